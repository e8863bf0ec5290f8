/*
 * Lets the user follow a Sina Weibo account given a uid and a screen name. The button rejects
 * empty input, shows a progress dialog, clears the static addSuc flag and queues an
 * MSSinaFriendshipsCreate request signed with Common.Sina_Access_Token. MessageCallback sets
 * addSuc when the reply JSON has an "id", then posts message 1 from its finally block.
 * HandleCallback, on the main looper, closes the progress dialog. On success it alerts, opens
 * SinaHomeActivity and finishes this screen.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.sina.MSSinaFriendshipsCreate;

import org.json.JSONObject;

public class SinaPayAttentionActivity extends Activity {
				
	private Handler handler;
	/**
	 * Reset before each follow request, so only that request's reply can set it.
	 */
	private static boolean addSuc = false;
	
	private EditText uid;
	private EditText name;
	private String uidValue;
	private String nameValue;
	
	private  Button addBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinapayatt);
		
		handler = new Handler();
		
		uid = (EditText)findViewById(R.id.uid);
		name = (EditText)findViewById(R.id.name);
		
		addBtn = (Button)findViewById(R.id.payattbtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uidValue = uid.getText().toString();
				nameValue = name.getText().toString();
				// If uid or name is empty, the method alerts and stops here; no request is queued
				// and no progress dialog is shown.
				if(uidValue.equals("") || uidValue==null || nameValue.equals("") || nameValue==null){
					Common.alert(SinaPayAttentionActivity.this,"uid或name不可为空");
				}else{
					Common.progress(SinaPayAttentionActivity.this, "正在处理，请稍侯...");
					addSuc = false;
					
					MSSinaFriendshipsCreate friendshipsCreate = new MSSinaFriendshipsCreate("YOUR_SINA_APP_KEY",
							Common.Sina_Access_Token);
					// Both uid and screen_name are sent, read again from the fields, which hold
					// the same text as uidValue and nameValue at this moment.
					friendshipsCreate.addParam("uid", uid.getText().toString());
					friendshipsCreate.addParam("screen_name", name.getText().toString());
					
					//设置回调函数
					friendshipsCreate.callback = new MessageCallback();
					JallaTixManager.getInstance().pushJallaTixMessage(friendshipsCreate);
				}
			}
		});
		// The fields are prefilled with fixed values, so the request can be sent without typing.
		uid.setText("1494848464");
		name.setText("宁财神");
		// This replaces the plain Handler made above; MessageCallback posts message 1 through this
		// field, so HandleCallback runs on the main thread.
		handler = new Handler(getMainLooper(), new HandleCallback());
	}

	private class HandleCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
				case 1:
				try{
					Common.disprogress();
					// On failure the dialog just closes with no alert, and the user stays here to
					// try again.
					if(addSuc){
						Common.alert(SinaPayAttentionActivity.this, "添加好友成功！");
						Intent intent = new Intent(SinaPayAttentionActivity.this,SinaHomeActivity.class);
						SinaPayAttentionActivity.this.startActivity(intent);
						SinaPayAttentionActivity.this.finish();
					}
					// If anything above throws, the catch falls through to return false.
					return true;
				}catch(Exception e){
					
				}
			}
			
			return false;
		}
	}
	
	private class MessageCallback implements IJallaTixMessageCallback{

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSSinaFriendshipsCreate.class) {
				try{
					JSONObject jsonObj = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					// getString throws when "id" is absent, so addSuc stays false; message 1 is
					// still sent from finally and the progress dialog is closed.
					String id = jsonObj.getString("id");
					if(id != null){
						addSuc = true;
					}
				}catch(Exception e){
					
				}finally {
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
				
			}
		}
	}
}
