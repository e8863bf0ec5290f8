/*
 * Lists the current user's Renren albums. onCreate queues an MSRenrenPhotosGetAlbums request for
 * Common.Renren_UID. MessageCallback parses the response body into array and posts message 1, and
 * HandleCallback then binds each album name into the list. The options menu opens
 * RenrenPhotosUploadActivity.
 */
package com.TelvaVex.PLM.weibo;

import android.app.ListActivity;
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
import com.jallatix.sns.renren.MSRenrenPhotosGetAlbums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RenrenAlbumActivity extends ListActivity {
	private Handler handler;
	/**
	 * Starts empty, so getData yields an empty list if the response never parses.
	 */
	private JSONArray array; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		array = new JSONArray();
		MSRenrenPhotosGetAlbums message = new MSRenrenPhotosGetAlbums(
				Common.Renren_Access_Token, "YOUR_RENREN_SECRET_KEY");
		message.callback = new MessageCallback();
		message.addParam("uid", Common.Renren_UID);
		// Set before the request is queued, so the callback always posts through this main-looper
		// handler, which routes message 1 to HandleCallback.
		handler = new Handler(this.getMainLooper(), new HandleCallback());
		JallaTixManager.getInstance().pushJallaTixMessage(message);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "上传照片");
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent itent = new Intent(RenrenAlbumActivity.this,
					RenrenPhotosUploadActivity.class);
			startActivity(itent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Builds one map per album holding its name and aid. A bad entry ends the loop but keeps the
	 * maps already built, so with three albums where the second lacks aid, the list holds only the
	 * first.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", array.getJSONObject(i).getString("name"));
				map.put("aid", array.getJSONObject(i).getString("aid"));
				list.add(map);
			}
		} catch (Exception e) {
		}
		return list;
	}

	private class MessageCallback implements IJallaTixMessageCallback {

		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSRenrenPhotosGetAlbums.class) {
				try {
					// If parsing fails, array keeps its previous contents, and the finally block
					// still posts message 1, so the list is bound anyway.
					array = new JSONArray(new String(
							message.result.getByteArray("ResponseBody")));
				} catch (Exception e) {
				} finally {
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
				try {
					// Only name is shown, in the renrenalbum view; aid is stored in each map but
					// is not bound to any view.
					SimpleAdapter adapter = new SimpleAdapter(
							RenrenAlbumActivity.this, getData(),
							R.layout.renrenalbum, new String[] { "name" },
							new int[] { R.id.renrenalbum });
					RenrenAlbumActivity.this.setListAdapter(adapter);
				} catch (Exception e) {
				}
				return true;
			}
			return false;
		}
	}
}
