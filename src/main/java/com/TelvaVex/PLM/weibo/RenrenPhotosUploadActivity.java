/*
 * Lets the user pick an image from the gallery, checks that its file path ends in jpg or png, and
 * uploads it as a photo through JallaTixManager using the stored access token. onActivityResult
 * resolves the picked content URI to a file path and puts it in picpath and the text field, and
 * the upload button checks both before sending. MessageCallback parses the upload reply, sets the
 * shared result flag and posts message 1 to a main-looper handler. HandleCallback then hides the
 * progress dialog and reports success or failure.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.renren.MSRenrenPhotosUpload;

import org.json.JSONObject;

public class RenrenPhotosUploadActivity extends Activity {

	private EditText editText;
	private Button viewpicBtn, uploadBtn;
	private ProgressDialog progressDialog;
	private Handler handler;
	private String editValue;
	/**
	 * Set true by MessageCallback only when the reply holds a pid, and reset before each upload.
	 */
	private boolean result = false;
	/**
	 * File path of the chosen image; "" means no image is chosen.
	 */
	private String picpath = "";
	private ImageButton delBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renrenphotosupload);
		
		handler = new Handler();
		editText = (EditText) findViewById(R.id.picpathrenren);

		viewpicBtn = (Button) findViewById(R.id.browse_renren);
		viewpicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");// 设置文件类型
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1; onActivityResult does not check it, since this is the only
				// request this screen makes.
				startActivityForResult(intent, 1);// 让用户选择文件
			}
		});

		delBtn = (ImageButton) findViewById(R.id.delpicpathbtn);
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		uploadBtn = (Button) findViewById(R.id.send_renren);
		uploadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editValue = editText.getText().toString();
				// The upload sends picpath, so both it and the text field must be set: the delete
				// button clears only the field, and a success or a bad pick clears only picpath.
				if (editValue == null || "".equals(editValue) || "".equals(picpath)) {
					Common.alert(RenrenPhotosUploadActivity.this, "请选择图片");
				} else {
					Common.progress(RenrenPhotosUploadActivity.this,"上传中，请稍候...");
					// Cleared so that an earlier success is not reported for this upload.
					result = false;
					// Uses the token that RenrenLoginActivity stored in Common.
					MSRenrenPhotosUpload message = new MSRenrenPhotosUpload(Common.Renren_Access_Token, "YOUR_RENREN_APP_SECRET");
					message.addParam("upload", picpath);
					message.callback = new MessageCallback();
					JallaTixManager.getInstance().pushJallaTixMessage(message);
				}
			}
		});
		
		// Replaces the plain handler made above; MessageCallback posts through this main-looper
		// handler.
		handler = new Handler(getMainLooper(), new HandleCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves picpath and the text field as they were.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();// 得到所选中文件的Uri路径
			try {
				int column_index = 0;
				String[] projection = { MediaStore.Images.Media.DATA };
				// Asks the media provider for the DATA column, the file path behind the URI.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				String path = cursor.getString(column_index);
				// Suffix test on the path alone: "a.jpg" and "a.png" pass, while "a.jpeg" and
				// "a.gif" fail, and so does "A.JPG" because the test is case-sensitive.
				if (!path.endsWith("jpg") && !path.endsWith("png")) {
					Common.alert(RenrenPhotosUploadActivity.this, "您选择的不是有效图片");
					picpath = "";
				} else {
					picpath = path;
					editText.setText(picpath);
				}

			} catch (Exception e) {
				// A null URI, cursor or path, or a missing column, lands here and clears picpath
				// without an alert.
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
				// MessageCallback wrote result before it posted this message.
				if (result) {
					Common.alert(RenrenPhotosUploadActivity.this, "上传成功！");
					Intent intent = new Intent(RenrenPhotosUploadActivity.this,RenrenHomeActivity.class);
					startActivity(intent);
				} else {
					Common.alert(RenrenPhotosUploadActivity.this, "上传失败！");
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	}
	
	private class MessageCallback implements IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {

			if (message.getClass() == MSRenrenPhotosUpload.class) {
				try {
					// A reply without pid makes getString throw, so result stays false and the
					// upload is reported as failed.
					JSONObject jobject = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					String pid = jobject.getString("pid");
					if (pid != null) {
						result = true;
						// After a success another upload needs a new pick, even though the text
						// field still shows the old path.
						picpath = "";
					}
				} catch (Exception e) {

				} finally {
					// Sent from finally so the progress dialog is dismissed even when parsing
					// fails.
					Message msg = handler.obtainMessage(1);
					msg.obj = message;
					msg.sendToTarget();
				}
			}
		}
	}
}
