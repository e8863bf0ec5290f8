/*
 * Shows NAMES as a list and, on a tap, opens the activity at the same index in SCREENS, so the two
 * arrays must keep the same order and length. It also loads the package-named preferences into a
 * static field that other screens can read once this activity has run.
 */
package com.TelvaVex.PLM;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Live.Video.VideoActivity;

/**
 * The launcher: one list of the app's screens, each opening its activity.
 */
public class ChangePLM extends Activity {

	/** The package-named preferences that EPLMPreferenceActivity writes. */
	public static SharedPreferences mSharedPreferences;

	private static final String[] NAMES = {
			"每日英语",
			"天气城市信息",
			"生活查询",
			"知识库管理",
			"视频",
			"设置",
	};

	private static final Class<?>[] SCREENS = {
			DailyLearn.class,
			WeatherChange.class,
			LifeInquires.class,
			KnowledgeManage.class,
			VideoActivity.class,
			EPLMPreferenceActivity.class,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the list is shown, so the field is ready before any listed screen can open.
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		setContentView(R.layout.change_plm);

		ListView lstv = (ListView) findViewById(R.id.listView);
		lstv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, NAMES));
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes SCREENS directly, relying on both arrays matching.
				startActivity(new Intent(ChangePLM.this, SCREENS[position]));
			}
		});
	}
}
