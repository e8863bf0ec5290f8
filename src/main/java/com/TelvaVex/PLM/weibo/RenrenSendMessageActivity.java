/*
 * Builds a status post from text and an optional picture, and sends the text through
 * JallaTixManager as a status-set request using the stored access token. The starting text and
 * picture path come from intent extras, and tapping picView opens the gallery to replace the
 * picture, which is then drawn as picView's background. MessageCallback parses the reply, sets
 * sendSuccess and posts message 1 to a main-looper handler. HandleCallback hides the progress
 * dialog, reports the outcome, and closes the screen on success.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.renren.MSRenrenStatusSet;

import java.io.InputStream;

import org.json.JSONObject;

public class RenrenSendMessageActivity extends Activity {
	private EditText editText;
	/**
	 * An edit text used as an image holder: it shows the path as text and the picture as its
	 * background.
	 */
	private EditText picView;
	private Button sendBtn;
	/**
	 * Written by MessageCallback, then read and reset by HandleCallback.
	 */
	private boolean sendSuccess = false;
	private ProgressDialog progressDialog;
	private Handler handler;
	String weiboContent;
	/**
	 * Path of the picture from the extras or the gallery; "" when there is none.
	 */
	String picpath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);

		editText = (EditText)findViewById(R.id.content);
		picView = (EditText)findViewById(R.id.picView);
		sendBtn = (Button) findViewById(R.id.sendbtn);
		
		Intent intent = getIntent();
		weiboContent = intent.getStringExtra("WeiboContent");
		// RenrenHomeActivity opens this screen without extras: picpath then stays "" (no picture).
		if (intent.getStringExtra("WeiboPicture") != null)
			picpath = intent.getStringExtra("WeiboPicture");

		editText.setText(weiboContent);
		picView.setText(picpath);
		
		// Only paths ending in jpg or png are decoded, and decodeFile reads the file straight from
		// that path.
		if (picpath.endsWith("jpg") || picpath.endsWith("png")) {

			try {
				Bitmap bitmap = BitmapFactory.decodeFile(picpath);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				picView.setBackgroundDrawable(bd);

			} catch (Exception e) {
			}
		}
		
		picView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");// 设置文件类型
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);// 让用户选择文件
			}
		});
		
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sendContent = editText.getText().toString();
				// Only the text is required; the picture is optional.
				if (sendContent == null || "".equals(sendContent)) {
					Common.alert(RenrenSendMessageActivity.this, "消息内容不能为空");
				} else {
					
					Common.progress(RenrenSendMessageActivity.this,"上传中，请稍候...");
					
					MSRenrenStatusSet onlyTextPackage = new MSRenrenStatusSet(Common.Renren_Access_Token,"YOUR_RENREN_APP_SECRET");
					// The status text is the only parameter put into the request.
					onlyTextPackage.addParam("status", sendContent);
					onlyTextPackage.callback = new MessageCallback();
					JallaTixManager.getInstance().pushJallaTixMessage(onlyTextPackage);
				}
			}
		});
		
		handler = new Handler(getMainLooper(), new HandleCallback());
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();// 得到所选中文件的Uri路径
			ContentResolver cr = this.getContentResolver();
			try {
				int column_index = 0;
				String[] projection = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the DATA column.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				String path = cursor.getString(column_index);
				// The same suffix rule applies: "x.jpg" and "x.png" pass, "x.jpeg" fails.
				if (!path.endsWith("jpg") && !path.endsWith("png")) {
					Common.alert(RenrenSendMessageActivity.this, "您选择的不是有效图片");
					picpath = "";
				} else {
					// The bitmap is decoded from the URI stream, while picpath keeps the file path
					// read from the cursor.
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					picView.setBackgroundDrawable(bd);
					// picpath is set only after the image has been decoded and shown, so a failure
					// before this point is caught and leaves picpath cleared.
					picpath = path;
				}

			} catch (Exception e) {
				picpath = "";
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class HandleCallback implements Handler.Callback {

		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				Common.disprogress();
				if (sendSuccess) {
					Toast.makeText(getApplicationContext(), "发送成功！", Toast.LENGTH_LONG).show();
					Common.alert(RenrenSendMessageActivity.this, "发送成功！");
					finish();
					// finish() only asks for the activity to close, so this line still runs and
					// clears the flag for any later send.
					sendSuccess = false;
				} else {
					Common.alert(RenrenSendMessageActivity.this, "发送失败！");
				}
				// Returning true keeps the Handler's own handleMessage from running.
				return true;
			}
			return false;
		}
	}
	
	private class MessageCallback implements IJallaTixMessageCallback {
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {

			if (message.getClass() == MSRenrenStatusSet.class) {
				try {
					JSONObject jobject = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					// Success means "result" equals the string "1"; a missing key throws and
					// leaves sendSuccess false.
					String result = jobject.getString("result");
					if (result.equals("1")) {
						sendSuccess = true;
					}
				} catch (Exception e) {

				} finally {
					// Posted from finally so the progress dialog always closes, whatever the reply
					// held.
					Message msg = handler.obtainMessage(1);
					msg.obj = message;
					msg.sendToTarget();
				}
			}
		}
	}
}
