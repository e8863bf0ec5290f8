/* Stand-in for the Youmi ad SDK (not served): banner sizes. */
package net.youmi.android.banner;

public enum AdSize {
	SIZE_320x50
}
