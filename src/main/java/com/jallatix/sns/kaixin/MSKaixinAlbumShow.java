/*
 * Builds a GET request for the user's album listing and sends the token as both access_token and
 * oauth_token. As soon as the object is constructed, it pushes a read-album tracking action under
 * code 2008.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

public class MSKaixinAlbumShow extends MSKaixinMessage {
	public MSKaixinAlbumShow(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.kaixin001.com/album/show.json";
		httpMethod = "GET";

		paramMap.put("access_token", accessToken);
		paramMap.put("oauth_token", accessToken);
		JallaTixAction action = new JallaTixAction();
		action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Kaixin);
		action.params.putString("actiontype",MSSNSCode.SNSActionType.Action_Read_Album);
		action.params.putString("appkey",appKey);
		JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);

	}

}
