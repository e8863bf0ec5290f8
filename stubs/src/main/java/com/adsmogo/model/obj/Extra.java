/* Stand-in for the AdsMogo mediation SDK (not served): the banner colours of the config. */
package com.adsmogo.model.obj;

public class Extra {
	public int bgRed, bgGreen, bgBlue;
	public int fgRed, fgGreen, fgBlue;
}
