/*
 * Checks the settings screen through its list rows, as a user would. tap idles the main looper so
 * the preference list is filled, clicks the row whose key matches, and idles again so the click is
 * handled. One test writes the video settings and reads them back from
 * ChangePLM.mSharedPreferences. The other checks that the learn-more row launches an ACTION_VIEW
 * intent.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EPLMPreferenceActivityTest {

	/** Taps the row of the preference with this key, as the user would. */
	private static void tap(EPLMPreferenceActivity settings, String key) {
		// The list is filled through the main looper, so it is idled before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Only Preference rows whose key matches count, and the first match is the one
			// clicked.
			if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
				shadowOf(list).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing key fails the test instead of passing silently.
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void videoSettingsAreStoredWhereVideoReadsThem() {
		EPLMPreferenceActivity settings = StartTest.openEntry("设置", EPLMPreferenceActivity.class);
		// Tapping this row opens its edit dialog. The typed text is stored only when the dialog's
		// positive button is clicked.
		tap(settings, "eVideoIp");
		((EditTextPreference) settings.findPreference("eVideoIp")).getEditText().setText("127.0.0.1");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each of these rows is tapped once and is expected to read true afterwards.
		tap(settings, "isVideoFront");
		tap(settings, "isAutomaticVideo");
		shadowOf(Looper.getMainLooper()).idle();

		// VideoActivity reads them from ChangePLM.mSharedPreferences, the package-named file.
		assertEquals("127.0.0.1", ChangePLM.mSharedPreferences.getString(settings.getString(R.string.eVideoIp), ""));
		assertTrue(ChangePLM.mSharedPreferences.getBoolean(settings.getString(R.string.isVideoFront), false));
		assertTrue(ChangePLM.mSharedPreferences.getBoolean(settings.getString(R.string.isAutomaticVideo), false));
	}

	@Test
	public void learnMoreOpensThePageInTheBrowser() {
		EPLMPreferenceActivity settings = StartTest.openEntry("设置", EPLMPreferenceActivity.class);
		tap(settings, "pref_learn_more");
		// The row starts the browser through an ACTION_VIEW intent whose data string is the page
		// address.
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.product-site.example/info.asp", browser.getDataString());
	}
}
