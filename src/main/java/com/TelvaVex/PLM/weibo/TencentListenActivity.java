/*
 * Lets the user listen to a Tencent Weibo account by its name. The button rejects an empty name,
 * shows a progress dialog, clears the static addsuc flag and queues an MSTencentFriendsAdd request
 * built from Common.tencent_token and Common.tencent_consumer. MessageCallBack sets addsuc when
 * the reply's "ret" is "0", then posts message 1. HandlerCallback, on the main looper, closes the
 * progress dialog. On success it alerts, returns to TencentHomeActivity and finishes this screen;
 * otherwise it alerts failure.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.jallatix.sns.tencent.MSTencentFriendsAdd;

import org.json.JSONObject;

public class TencentListenActivity extends Activity {
			
	private Handler handler;
	/**
	 * Reset before each listen request, so only that request's reply can set it.
	 */
	private static boolean addsuc = false;
	
	private EditText editText;
	
	private  Button addPayBtn;
	private ProgressDialog progressDialog;
	private String uidValue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencentlisten);
		
		handler = new Handler();
		
		editText = (EditText) findViewById(R.id.tencentuid);
		
		addPayBtn = (Button) findViewById(R.id.tencentlistenbtn);
		addPayBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				uidValue = editText.getText().toString();
				// An empty name alerts and stops here; no request is queued.
				if(uidValue == null || "".equals(uidValue)){
					Common.alert(TencentListenActivity.this, "微博账号不可为空");
				}else{
					Common.progress(TencentListenActivity.this, "正在处理，请稍候...");
					addsuc = false;
					
					//添加收听
					MSTencentFriendsAdd tencentFriendsAdd = new MSTencentFriendsAdd(Common.tencent_token,
							Common.tencent_consumer);
					// The account is sent as the "name" param, taken from uidValue.
					tencentFriendsAdd.addParam("name", uidValue);
					
					//设置回调函数
					tencentFriendsAdd.callback = new MessageCallBack();
					JallaTixManager.getInstance().pushJallaTixMessage(tencentFriendsAdd);			
				
				}
			}
		});

		// This replaces the plain Handler made above; MessageCallBack posts through this field, so
		// HandlerCallback runs on the main thread.
		handler = new Handler(getMainLooper(), new HandlerCallback());
	}
	
	private class HandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
			case 1:
				Common.disprogress();
				//调用成功，处理结果
				if (addsuc) {
					Common.alert(TencentListenActivity.this, "收听成功！");
					//跳转到主界面
					Intent intent = new Intent(TencentListenActivity.this, TencentHomeActivity.class);
					TencentListenActivity.this.startActivity(intent);
					TencentListenActivity.this.finish();				
				} else {
					Common.alert(TencentListenActivity.this, "收听失败！");
				}
				
				return true;
			}
			
			return false;
		}
	}
	
	private class MessageCallBack implements IJallaTixMessageCallback {
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSTencentFriendsAdd.class) {
				try{
					JSONObject jsonObj = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					//判断返回的ret字段，收听成功时为0
					String ret = jsonObj.getString("ret");
					// getString turns a numeric ret into text; e.g. ret 0 gives "0" and counts as
					// success, while ret 1 leaves addsuc false.
					if(ret.equals("0")){
						addsuc = true;
					}
				}catch(Exception e){
					// Returning from catch still runs finally, so message 1 is posted and the
					// progress dialog closes.
					return;
				}finally {
					//发送消息，通知更新UI
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
		}
	}
}
