/*
 * A token-carrying POST like the destroy request, but building it also pushes a follow action to
 * the tracking module, before any request is sent.
 */
package com.jallatix.sns.sina;

import com.jallatix.sns.common.MSSNSCode;

/** Follows the user given by "uid" and "screen_name". */
public class MSSinaFriendshipsCreate extends MSSinaMessage {

	public MSSinaFriendshipsCreate(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.weibo.com/2/friendships/create.json";
		httpMethod = "POST";
		track(MSSNSCode.SNSActionType.Action_Follow);
	}
}
