/* Stand-in for the JallaTix SNS SDK (not served): one tracking action and its parameters. */
package com.jallatix.android;

import android.os.Bundle;

public class JallaTixAction {
	public Bundle params = new Bundle();
}
