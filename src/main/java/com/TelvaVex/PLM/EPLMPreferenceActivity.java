/*
 * Shows the settings screen from preference_eplm, stored in a private shared-preferences file
 * named after the package, and opens a web page in the browser when the learn-more entry is
 * tapped.
 */
package com.TelvaVex.PLM;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class EPLMPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager preferenceManager = getPreferenceManager();
		// The name and mode are set before addPreferencesFromResource, so the loaded preferences
		// read and write the package-named private file instead of the default one.
		preferenceManager.setSharedPreferencesName(getPackageName());
		preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);

		getListView().setCacheColorHint(Color.TRANSPARENT);

		try {
			addPreferencesFromResource(R.xml.preference_eplm);
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}

		Preference btnLearnMore = findPreference("pref_learn_more");
		btnLearnMore
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startBrowser("http://www.product-site.example/info.asp");
						return true;
					}
				});
	}

	private void startBrowser(String url) {
		Uri uri = Uri.parse(url);
		// 创建基于URI的Intent
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		// 调用startActivity()方法打开指定URL
		startActivity(browserIntent);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof ListPreference) {

		}
		return true;

	}
}
