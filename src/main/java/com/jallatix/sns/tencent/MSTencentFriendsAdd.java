/*
 * Builds a Tencent follow request as a signed POST. The caller adds "name" through addParam, and
 * it is signed along with "format".
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

/** Listens to (follows) the accounts in "name", comma-separated. The reply is JSON with "ret". */
public class MSTencentFriendsAdd extends MSTencentMessage {

	public MSTencentFriendsAdd(MSOAToken token, MSOAConsumer consumer) {
		super(token, consumer);
		urlPath = "http://open.t.qq.com/api/friends/add";
		httpMethod = "POST";

		// format=json enters the signature base string like any other param.
		paramMap.put("format", "json");
	}
}
