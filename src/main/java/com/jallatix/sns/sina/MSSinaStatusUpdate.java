/*
 * Builds a Sina Weibo text-post request: the constructor fixes the endpoint and POST method, and
 * records a send-weibo action for tracking.
 */
package com.jallatix.sns.sina;

import com.jallatix.sns.common.MSSNSCode;

/** Posts a text status ("status"). */
public class MSSinaStatusUpdate extends MSSinaMessage {

	public MSSinaStatusUpdate(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.weibo.com/2/statuses/update.json";
		httpMethod = "POST";
		track(MSSNSCode.SNSActionType.Action_Send_Weibo);
	}
}
