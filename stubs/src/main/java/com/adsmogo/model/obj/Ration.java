/* Stand-in for the AdsMogo mediation SDK (not served): one ad network's entry (its key and name). */
package com.adsmogo.model.obj;

public class Ration {
	public String key;
	public String name;
	public boolean testmodel;
}
