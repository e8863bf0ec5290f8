/*
 * Builds a GET request for the current user's own data and sends the token only as access_token.
 * On construction it pushes a login-success tracking action with the app key under code 2008.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

public class MSKaixinFriendsMe extends MSKaixinMessage {
	public MSKaixinFriendsMe(String appKey,String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.kaixin001.com/friends/me.json";
		httpMethod = "GET";

		paramMap.put("access_token", accessToken);
		JallaTixAction action = new JallaTixAction();
		action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Kaixin);
		action.params.putString("actiontype",MSSNSCode.SNSActionType.Action_Login_Suc);
		action.params.putString("appkey",appKey);
		JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);
		
	}

}
