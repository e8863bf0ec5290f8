/*
 * Shows the Renren friends list, from which the other Renren screens are reached. onCreate queues
 * an MSRenrenFriendsGetFriends request. MessageCallback parses its response body into friendsarray
 * and posts message 1, and HandleCallback binds each friend's name and id into the list on the
 * main looper. The options menu opens the page-follow, status and album screens. Pressing back
 * asks for confirmation before closing the screen and clearing the access token.
 */
package com.TelvaVex.PLM.weibo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.renren.MSRenrenFriendsGetFriends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RenrenHomeActivity extends ListActivity {
	private Handler handler;
	/**
	 * Empty until the response parses, so getData yields an empty list if it never does.
	 */
	private JSONArray friendsarray;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		friendsarray = new JSONArray();
		MSRenrenFriendsGetFriends message = new MSRenrenFriendsGetFriends(Common.Renren_Access_Token,
				"YOUR_RENREN_SECRET_KEY");
		message.callback = new MessageCallback();
		// Replaces the handler created above before the request is queued, so the callback's
		// message 1 always reaches HandleCallback.
		handler = new Handler(this.getMainLooper(), new HandleCallback());
		JallaTixManager.getInstance().pushJallaTixMessage(message);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "关注公共主页");
		menu.add(1, 1, 1, "发布状态");
		menu.add(2, 2, 2, "相册");
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known id starts its screen and consumes the event; any other id is passed to the
		// superclass.
		switch (item.getItemId()) {
		case 0:
			Intent itent = new Intent(RenrenHomeActivity.this,
					RenrenAddFriendsActivity.class);
			startActivity(itent);
			break;
		case 1:
			Intent intent = new Intent(RenrenHomeActivity.this,
					RenrenSendMessageActivity.class);
			startActivity(intent);
			break;
		case 2:
			Intent intents = new Intent(RenrenHomeActivity.this,
					RenrenAlbumActivity.class);
			startActivity(intents);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	/**
	 * One map per friend, with name and id. A malformed entry ends the loop early, keeping only
	 * the friends already added.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			for (int i = 0; i < friendsarray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", friendsarray.getJSONObject(i).getString("name"));
				map.put("id", friendsarray.getJSONObject(i).getString("id"));
				list.add(map);
			}
		} catch (Exception e) {
		}
		return list;
	}
	private class MessageCallback implements IJallaTixMessageCallback {

		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSRenrenFriendsGetFriends.class) {
				try {
					friendsarray = new JSONArray(new String(message.result.getByteArray("ResponseBody")));
				} catch (Exception e) {
				} finally {
					// Posted in finally, so the list is bound even when parsing fails and
					// friendsarray keeps its earlier contents.
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
		}
	}
	private class HandleCallback implements Handler.Callback {

		/**
		 * Returns true only once the adapter is set; if building it throws, or what is not 1, the
		 * message is reported as unhandled.
		 */
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					SimpleAdapter adapter = new SimpleAdapter(RenrenHomeActivity.this, getData(), R.layout.renrenlistfriends,
							new String[] { "name", "id" }, new int[] { R.id.username,
									R.id.userid });
					RenrenHomeActivity.this.setListAdapter(adapter);
					return true;
				} catch (Exception e) {
				}
			}
			return false;
		}
	}
	@Override
    public void onBackPressed() {

        // Replaces the default back behaviour: cancelling does nothing, and confirming finishes
        // this activity.
        new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定要退出人人网吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	RenrenHomeActivity.this.finish();
            	// Clears the shared token that the Renren requests in these screens read from
            	// Common when they are built.
            	Common.Renren_Access_Token = "";
            }

        }).show();
    }
}
