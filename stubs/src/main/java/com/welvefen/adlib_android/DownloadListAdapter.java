/* Stand-in for the Welvefen ad SDK (not served): AdActivity's list of downloads, one title a row. */
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvefen.download.DownloadItem;

public class DownloadListAdapter extends BaseAdapter {

	private final AdActivity activity;
	private final Context context;

	public DownloadListAdapter(AdActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getCount() {
		return AdActivity.getDownloadItems(activity).size();
	}

	public Object getItem(int position) {
		return AdActivity.getDownloadItems(activity).get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setText(((DownloadItem) getItem(position)).title);
		return view;
	}
}
