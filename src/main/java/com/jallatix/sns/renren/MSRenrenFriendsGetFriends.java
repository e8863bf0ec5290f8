/*
 * Adds only the method name to the token constructor's params; it posts to restserver.do with
 * nothing else unless params are added.
 */
package com.jallatix.sns.renren;

/** Lists the friends of the token's user: a JSON array of {"id", "name"}. */
public class MSRenrenFriendsGetFriends extends MSRenrenMessage {

	public MSRenrenFriendsGetFriends(String accessToken, String secretKey) {
		super(accessToken, secretKey);
		paramMap.put("method", "friends.getFriends");
	}

}
