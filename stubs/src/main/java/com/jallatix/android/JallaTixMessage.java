/* Stand-in for the JallaTix SNS SDK (not served): a message, its callback and its result. */
package com.jallatix.android;

import android.os.Bundle;

public class JallaTixMessage {
	public IJallaTixMessageCallback callback;
	/** After the request: the reply's body under "ResponseBody" (a byte array). */
	public Bundle result = new Bundle();
}
