/* Stand-in for the JallaTix SNS SDK (not served): the callback a pushed message reports to. */
package com.jallatix.android;

public interface IJallaTixMessageCallback {
	void onJallaTixMessageFinish(JallaTixMessage message);
}
