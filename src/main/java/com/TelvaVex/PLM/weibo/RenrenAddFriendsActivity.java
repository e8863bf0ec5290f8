/*
 * Lets the user follow a Renren public page by its id. A button click checks the entered id, shows
 * a progress dialog and queues an MSRenrenPagesBecomeFan request carrying it as page_id. When the
 * request finishes, MessageCallback reads the response body, sets the shared addSuc flag if its
 * result field is "1", and then posts message 1 to the handler. HandleCallback handles that
 * message on the main looper: it dismisses the dialog and, on success, alerts, opens
 * RenrenHomeActivity and closes this screen.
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
import android.widget.TextView;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.renren.MSRenrenPagesBecomeFan;

import org.json.JSONObject;

public class RenrenAddFriendsActivity extends Activity {

	private Button addBtn;
	private String uidValue;
	private EditText uid;
	private Handler handler;
	private TextView nameView;
	private EditText name;
	/**
	 * Static, so every instance shares it; each click resets it to false before sending, and only
	 * a response whose result is "1" sets it true.
	 */
	private static boolean addSuc = false;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renrenpayatt);
		handler = new Handler();
		uid = (EditText) this.findViewById(R.id.uid);
		nameView = (TextView) this.findViewById(R.id.nameviews);
		name = (EditText) this.findViewById(R.id.name);
		nameView.setVisibility(View.GONE);
		name.setVisibility(View.GONE);
		addBtn = (Button) this.findViewById(R.id.payattbtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uidValue = uid.getText().toString();
				// An empty id shows an alert and sends no request.
				if (uidValue.equals("") || uidValue == null) {
					Common.alert(RenrenAddFriendsActivity.this, "id不可为空");
				} else {
					Common.progress(RenrenAddFriendsActivity.this, "发送请求中，请稍候...");
					addSuc = false;
					MSRenrenPagesBecomeFan message = new MSRenrenPagesBecomeFan(
							Common.Renren_Access_Token,
							"YOUR_RENREN_SECRET_KEY");
					message.addParam("page_id", uidValue);
					message.callback = new MessageCallback();
					JallaTixManager.getInstance().pushJallaTixMessage(message);
				}
			}
		});
		// Replaces the plain handler created above; MessageCallback posts through this one, so
		// HandleCallback does the dialog and navigation work on the main looper.
		handler = new Handler(this.getMainLooper(), new HandleCallback());
	}

	private class MessageCallback implements IJallaTixMessageCallback {

		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSRenrenPagesBecomeFan.class) {
				try {
					JSONObject jsonObject = new JSONObject(new String(
							message.result.getByteArray("ResponseBody")));
					String result = jsonObject.getString("result");
					if (result.equals("1")) {
						addSuc = true;
					}
				} catch (Exception e) {
				} finally {
					// Posted from finally, so the progress dialog is dismissed even when the body
					// is missing or is not JSON; in that case addSuc stays false.
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
		}
	}

	private class HandleCallback implements Handler.Callback {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Common.disprogress();
				try {
					// On failure only the dialog is closed, and the user stays on this screen to
					// try again.
					if (addSuc) {
						Common.alert(RenrenAddFriendsActivity.this, "成功关注！");
						Intent intent = new Intent(
								RenrenAddFriendsActivity.this,
								RenrenHomeActivity.class);
						RenrenAddFriendsActivity.this.startActivity(intent);
						RenrenAddFriendsActivity.this.finish();
					}
					return true;
				} catch (Exception e) {
				}
			}
			// Any what other than 1 is reported as not handled.
			return false;
		}
	}

}
