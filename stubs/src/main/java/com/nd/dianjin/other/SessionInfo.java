/* Stand-in for the DianJin offer-wall SDK (not served): the app's id and session token for the market page; none until set. */
package com.nd.dianjin.other;

public class SessionInfo {

	private static final SessionInfo instance = new SessionInfo();

	public String appId = "";
	public String token = "";

	public static SessionInfo getInstance() {
		return instance;
	}
}
