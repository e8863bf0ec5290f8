/* Stand-in for the JallaTix SNS SDK (not served): splits a query such as a=1&b=2. */
package com.jallatix.android;

import java.net.URLDecoder;
import java.util.HashMap;

public class JallaTixURIUtility {

	public static HashMap<String, String> parserURIQuery(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.trim().split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i)),
						URLDecoder.decode(pair.substring(i + 1)));
			}
		}
		return map;
	}
}
