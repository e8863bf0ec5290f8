/*
 * Drives the weather screen against the answers of StandInServer, which is started before each
 * test opens the screen from the start list. The helpers type a city and search, read the text
 * shared through a chooser, and return what the speech engine says once its init callback is
 * fired. The tests cover the shown weather, indices and introduction, the rows kept in tCityInfo,
 * the default city saved in the PLMCC preferences, stepping through stored cities, and an unknown
 * city leaving the view unchanged.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import EntitySql.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherChangeTest {

	/**
	 * 南京's indices text as the screen shows it; the same string is expected in the stored row, in
	 * the spoken text and in the shared text.
	 */
	private static final String NANJING_INDICES = "南京--穿衣指数:\n天气较冷，建议着厚外套加毛衣等服装。\n\n"
			+ "洗车指数:\n不宜洗车，未来24小时内有雨。\n\n";

	private WeatherChange screen;

	@Before
	public void open() throws Exception {
		StandInServer.start();
		screen = StartTest.openEntry("天气城市信息", WeatherChange.class);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void search(String city) {
		screen.edtCity.setText(city);
		screen.findViewById(R.id.btn_Search).performClick();
	}

	private String sharedText(int button) {
		screen.findViewById(button).performClick();
		// The next started activity is the chooser, and its EXTRA_INTENT holds the shared text.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Clicks a read button; the speech engine then reports ready, as a device's would. */
	private String spokenAfter(int button) {
		screen.findViewById(button).performClick();
		// The last speech instance is the one this click just created.
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts.getLastSpokenText();
	}

	@Test
	public void searchShowsWeatherIndicesAndIntroductionAndStoresOneRowPerCity() {
		// With no default saved, the screen opens with 南京 already in the city field.
		assertEquals("南京", screen.edtCity.getText().toString());
		search("南京");
		// Night is decided by comparing HH:mm strings: 18:00 or later, or 05:00 or earlier. For
		// example 04:30 counts as night and 12:00 as day, so the expected icon depends on the
		// clock when the test runs.
		boolean night = new SimpleDateFormat("HH:mm").format(new Date()).compareTo("18:00") >= 0
				|| new SimpleDateFormat("HH:mm").format(new Date()).compareTo("05:00") <= 0;

		assertEquals("10 ~ 4℃", text(R.id.temperature));
		assertEquals("小雨转多云", text(R.id.weatherType));
		// The regex needs today's date followed by 周 and any one character for the weekday.
		assertTrue(text(R.id.dateWeek), text(R.id.dateWeek).matches(
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 周."));
		ImageView icon = (ImageView) screen.findViewById(R.id.weatherIv);
		// day: "小雨" gives ico07; night: "多云" holds "云" after its start, ico33
		assertEquals(night ? R.drawable.wether_ico33 : R.drawable.wether_ico07,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Each of the three forecast blocks starts with a weekday and month/day digits, which the
		// regex matches loosely so the test passes on any run date.
		assertTrue(text(R.id.txtvWeather), text(R.id.txtvWeather).matches("南京--"
				+ "周. \\d+月\\d+日:\n小雨转多云,东北风3-4级,10 ~ 4℃\n\n"
				+ "周. \\d+月\\d+日:\n晴,微风,12 ~ 3℃\n\n"
				+ "周. \\d+月\\d+日:\n阴转小雨,东风微风,9 ~ 5℃\n\n"));
		assertEquals(NANJING_INDICES, text(R.id.txtvIndicator));
		assertEquals("南京，江苏省省会，六朝古都，长江下游的历史文化名城。", text(R.id.txtvCityBriefIntroduction));

		// Searching 南京 a second time and then 北京 still leaves two rows, so a repeated search does
		// not add a second row for the same city.
		search("南京");
		search("北京");
		assertEquals("5 ~ -6℃", text(R.id.temperature));
		// ORDER BY city puts 北京 before 南京, so the second row is 南京's and its indicator is
		// compared.
		Cursor rows = new DatabaseHelper(screen, "PLMCC").getReadableDatabase().rawQuery(
				"SELECT city, indicator FROM tCityInfo ORDER BY city", null);
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		assertEquals("北京", rows.getString(0));
		rows.moveToNext();
		assertEquals(NANJING_INDICES, rows.getString(1));
		rows.close();
	}

	@Test
	public void unknownCityLeavesTheShownWeather() {
		// After 上海 is shown, searching 火星 gets no weather and leaves 上海's text, temperature and
		// weather type in place.
		search("上海");
		String weather = text(R.id.txtvWeather);
		search("火星");
		assertEquals(weather, text(R.id.txtvWeather));
		// and stores nothing under the unknown city
		assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(screen, "PLMCC").getReadableDatabase(),
				"tCityInfo", "city = ?", new String[] { "火星" }));
		assertEquals("13 ~ 8℃", text(R.id.temperature));
		assertEquals("阵雨", text(R.id.weatherType));
	}

	@Test
	public void defaultCityIsStoredAndShownAgainAndLastCityStepsThroughRows() {
		search("北京");
		String beijing = text(R.id.txtvWeather);
		search("上海");
		String shanghai = text(R.id.txtvWeather);
		// btnSetCity saves the city now shown and an hour stamp, the current time formatted
		// yyyyMMddHH and stored as an int.
		screen.findViewById(R.id.btnSetCity).performClick();
		SharedPreferences prefs = screen.getSharedPreferences("PLMCC", 0);
		assertEquals("上海", prefs.getString("City", ""));
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMddHH").format(new Date())),
				prefs.getInt("FreshTime", 0));

		// Reopening the screen loads the saved city and shows its stored weather, indices and
		// introduction without a search.
		screen = StartTest.openEntry("天气城市信息", WeatherChange.class);
		assertEquals("上海", screen.edtCity.getText().toString());
		assertEquals(shanghai, text(R.id.txtvWeather));
		assertEquals("上海--穿衣指数:\n天气凉，建议着夹衣或薄毛衣。\n\n", text(R.id.txtvIndicator));
		assertEquals("上海，中国最大的经济中心城市，位于长江入海口。", text(R.id.txtvCityBriefIntroduction));

		// btnLastCityInfo steps through the stored rows: first to 北京, then back to 上海, and a third
		// click stays on 上海.
		screen.findViewById(R.id.btnLastCityInfo).performClick();
		assertEquals(beijing, text(R.id.txtvWeather));
		assertTrue(text(R.id.txtvCityBriefIntroduction).startsWith("北京，中国首都"));
		screen.findViewById(R.id.btnLastCityInfo).performClick();
		assertEquals(shanghai, text(R.id.txtvWeather));
		screen.findViewById(R.id.btnLastCityInfo).performClick();
		assertEquals(shanghai, text(R.id.txtvWeather));
	}

	@Test
	public void readButtonsSpeakAndShareButtonsSendTheTexts() {
		search("南京");
		String weather = text(R.id.txtvWeather);
		// The read-weather button speaks only the text before the first blank line, which is the
		// city and today's forecast.
		assertEquals(weather.substring(0, weather.indexOf("\n\n")), spokenAfter(R.id.btnReadWeather));
		assertTrue(weather.substring(0, weather.indexOf("\n\n")).endsWith("小雨转多云,东北风3-4级,10 ~ 4℃"));
		assertEquals(NANJING_INDICES, spokenAfter(R.id.btnReadIndicator));

		// Each share button sends the full text of its view with the fixed source suffix appended.
		assertEquals(weather + "(来自：e动秘书)", sharedText(R.id.btnShareWeather));
		assertEquals(NANJING_INDICES + "(来自：e动秘书)", sharedText(R.id.btnShareIndicator));
		assertEquals("南京，江苏省省会，六朝古都，长江下游的历史文化名城。(来自：e动秘书)",
				sharedText(R.id.btnShareCityBriefIntroduction));
	}
}
