/*
 * Lists the friends of the signed-in Sina user and lets the user unfollow one from a long-press
 * menu. onCreate asks JallaTixManager for the friends of Common.Sina_UID. MessageCallback stores
 * the reply's users array in friendsarray and posts message 1, and HandleCallback turns that array
 * into list rows. Unfollowing sends a destroy request for the pressed row's user, sets
 * DestroyResult from the reply and posts message 2; on success an alert is followed by a fresh
 * friends request that refills the list. The options menu opens the follow and post screens, and
 * confirming Back clears the Sina access token.
 */
package com.TelvaVex.PLM.weibo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.SimpleAdapter;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.sina.MSSianFriendshipsDestory;
import com.jallatix.sns.sina.MSSinaFriendshipsFriends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinaHomeActivity extends ListActivity {
	private Handler handler;
	/**
	 * Users array from the latest friends reply; list positions index into it, so it must match
	 * the adapter's rows.
	 */
	private JSONArray friendsarray;
	/**
	 * Set by MessageCallback from a destroy reply and cleared before each destroy request.
	 */
	private boolean DestroyResult = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		
		// Starts empty, so getData and the context menu see zero rows until the first reply
		// arrives.
		friendsarray = new JSONArray();
		MSSinaFriendshipsFriends friendshipspackage = new MSSinaFriendshipsFriends("YOUR_SINA_APP_KEY", Common.Sina_Access_Token);
		friendshipspackage.callback = new MessageCallback();
		friendshipspackage.addParam("uid", Common.Sina_UID);
		// Created before the request is pushed, so MessageCallback has this main-looper handler to
		// post to.
		handler = new Handler(getMainLooper(), new HandleCallback());
		JallaTixManager.getInstance().pushJallaTixMessage(friendshipspackage);
		
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "加关注");
		menu.add(1, 1, 1, "发微博");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0: {
			Intent itentAdd = new Intent(SinaHomeActivity.this,SinaPayAttentionActivity.class);
			startActivity(itentAdd);
			// The follow screen replaces this one, while the post screen below opens on top of it.
			finish();
		}
			break;

		case 1: {
			Intent intentSend = new Intent(SinaHomeActivity.this,SinaSendMicroblogActivity.class);
			startActivity(intentSend);
		}
			break;
		}
		return true;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, "取消关注");
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			try {
				AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
				// menuInfo.position is the row index, which matches friendsarray because getData
				// builds the rows in array order.
				JSONObject jsonObject = friendsarray.getJSONObject(menuInfo.position);
				MSSianFriendshipsDestory friendshipsDestroy = new MSSianFriendshipsDestory("YOUR_SINA_APP_KEY", Common.Sina_Access_Token);
				// The pressed friend's id and name are both sent.
				friendshipsDestroy.addParam("uid", jsonObject.getString("id"));
				friendshipsDestroy.addParam("screen_name",jsonObject.getString("name"));
				friendshipsDestroy.callback = new MessageCallback();
				// Cleared so that message 2 reflects only this request's reply.
				DestroyResult = false;
				JallaTixManager.getInstance().pushJallaTixMessage(friendshipsDestroy);
			} catch (Exception e) {

			}
			break;
		}
		return true;
	}
	
	/**
	 * Builds one map per friend holding "name" and "id", the keys bound to R.id.username and
	 * R.id.userid. If an entry lacks either key, getString throws, the loop stops, and the rows
	 * built so far are returned.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		try {
			for (int i = 0; i < friendsarray.length(); i++) {
				map = new HashMap<String, Object>();
				map.put("name", friendsarray.getJSONObject(i).getString("name"));
				map.put("id", friendsarray.getJSONObject(i).getString("id"));
				data.add(map);
			}
			
		} catch (Exception e) {

		}
		return data;
	}
	
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定要退出新浪微博吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				SinaHomeActivity.this.finish();
				// finish() only asks for the close, so the token is still cleared after it.
				Common.Sina_Access_Token = "";
			}
		}).show();
	}

	private class HandleCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				try {
					SimpleAdapter adapter = new SimpleAdapter(SinaHomeActivity.this,getData(), R.layout.sinalistfriends,
							new String[] { "name", "id" }, new int[] {R.id.username, R.id.userid });
					setListAdapter(adapter);
					return true;
				} catch (Exception e) {
				}

			case 2:
				if (DestroyResult) {
					Common.alert(SinaHomeActivity.this, "已取消关注！");
					// Re-fetches the friends so the unfollowed user leaves the list; that reply
					// comes back as message 1.
					MSSinaFriendshipsFriends friendshipspackage = new MSSinaFriendshipsFriends("YOUR_SINA_APP_KEY", Common.Sina_Access_Token);
					friendshipspackage.callback = new MessageCallback();
					friendshipspackage.addParam("uid", Common.Sina_UID);
					JallaTixManager.getInstance().pushJallaTixMessage(friendshipspackage);

				} else {
					Common.alert(SinaHomeActivity.this, "取消关注失败！");
				}
				return false;
			}
			return false;
		}
	}

	private class MessageCallback implements IJallaTixMessageCallback {
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {

			if (message.getClass() == MSSinaFriendshipsFriends.class) {
				try {
					JSONObject jobject = new JSONObject(new String(	message.result.getByteArray("ResponseBody")));
					// If parsing fails, friendsarray keeps its previous contents and message 1
					// redraws them.
					friendsarray = jobject.getJSONArray("users");
				} catch (Exception e) {

				} finally {
					Message msg = handler.obtainMessage(1);
					msg.obj = message;
					msg.sendToTarget();
				}
			}

			if (message.getClass() == MSSianFriendshipsDestory.class) {
				try {
					JSONObject jobject = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					// A reply without id makes getString throw, leaving DestroyResult false.
					String id = jobject.getString("id");
					if (id != null) {
						DestroyResult = true;
					}
				} catch (Exception e) {
				} finally {
					// Posted from finally so every destroy reply ends in a success or failure
					// alert.
					Message msg = handler.obtainMessage(2);
					msg.obj = message;
					msg.sendToTarget();
				}
			}
		}
	}
}
