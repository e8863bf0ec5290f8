/*
 * Builds a Tencent text-post request as a signed POST. Callers add the post fields through
 * addParam before createHttpRequest signs and sends them.
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

/** Posts a text microblog: "content", "clientip", "jing", "wei". The reply is JSON with "ret". */
public class MSTencentAdd extends MSTencentMessage {

	public MSTencentAdd(MSOAToken token, MSOAConsumer consumer) {
		super(token, consumer);
		urlPath = "http://open.t.qq.com/api/t/add";
		httpMethod = "POST";

		// "format" is an ordinary param, so it enters the signature base string along with the
		// caller's fields.
		paramMap.put("format", "json");
	}
}
