/* Stand-in for the Welvefen ad SDK (not served): the checked error of JsonBundle. */
package com.welvefen.adlib_android;

public class CheckedWrapper extends Exception {
	public CheckedWrapper(Throwable cause) {
		super(cause);
	}
}
