/*
 * Builds a POST request that makes the user a fan of a page, sending the token as access_token in
 * the form body and in the Authorization header. On construction it pushes a follow tracking
 * action under code 2008.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

public class MSKaixinPageAddFan extends MSKaixinMessage {
	public MSKaixinPageAddFan(String appKey,String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.kaixin001.com/page/add_fan.json";
		httpMethod = "POST";

		paramMap.put("access_token", accessToken);
		
		JallaTixAction action = new JallaTixAction();
		action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Kaixin);
		action.params.putString("actiontype",MSSNSCode.SNSActionType.Action_Follow);
		action.params.putString("appkey",appKey);
		JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);
	}

}
