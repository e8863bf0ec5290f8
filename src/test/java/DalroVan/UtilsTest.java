/*
 * Checks Utils under Robolectric: day and weather name lookups, numeric and command matching, hex
 * codes, pinyin conversion, voice-name choice, and fetching a bitmap from the local server that
 * StandInServer starts.
 */
package DalroVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void weekAndWeatherNamesMatchExactlyOrGiveEmpty() {
		// Lookups are exact and case-sensitive; an unknown key such as "mon" gives the empty
		// string, not null.
		assertEquals("星期一", Utils.week("Mon"));
		assertEquals("星期日", Utils.week("Sunday"));
		assertEquals("", Utils.week("mon"));
		assertEquals("晴", Utils.weather("Clear"));
		assertEquals("多云", Utils.weather("partly_cloudy"));
		assertEquals("大雨", Utils.weather("heavyrain"));
		assertEquals("", Utils.weather("clear"));
	}

	@Test
	public void numbersCommandsAndCodes() {
		assertTrue(Utils.isNumeric("2024"));
		// An empty string counts as numeric.
		assertTrue(Utils.isNumeric(""));
		assertFalse(Utils.isNumeric("12a"));

		// The first argument is a regular expression searched for anywhere in the text unless
		// anchored, and an invalid pattern such as "(" yields false instead of throwing.
		assertTrue(Utils.IsCommand("天气", "今天天气怎么样"));
		assertTrue(Utils.IsCommand("^打开.*", "打开相机"));
		assertFalse(Utils.IsCommand("^打开", "请打开"));
		assertFalse(Utils.IsCommand("(", "("));

		// Each character becomes its hex code with no zero padding: 'a' gives "61" and the newline
		// (0x0A) gives "a".
		assertEquals("61a", Utils.getCnASCII("a\n"));
	}

	@Test
	public void pinyinConvertsOnlyIdeographs() {
		// Only ideographs are converted; letters, digits and spaces pass through unchanged, and
		// "绿" shows that ü is written as v.
		assertEquals("nihaoa", Utils.getPinYin("你好a"));
		assertEquals("lv", Utils.getPinYin("绿"));
		assertEquals("A1 ", Utils.getPinYin("A1 "));
	}

	@Test
	public void voiceNumbersMapToVoicesWithADefault() {
		// Numbers outside the mapped range, above or below it, fall back to "xiaoyan".
		assertEquals("vixm", Utils.getVoiceName(0));
		assertEquals("vixying", Utils.getVoiceName(6));
		assertEquals("vils", Utils.getVoiceName(9));
		assertEquals("xiaoyan", Utils.getVoiceName(10));
		assertEquals("xiaoyan", Utils.getVoiceName(-1));
	}

	@Test
	public void bitmapIsFetchedAndNullForAMalformedUrl() throws Exception {
		StandInServer.start();
		Bitmap bitmap = Utils.returnBitMap("http://api.map.baidu.com/images/weather/day/qing.png");
		assertEquals(16, bitmap.getWidth());
		assertEquals(12, bitmap.getHeight());
		// An address that cannot be parsed gives null, not an exception.
		assertNull(Utils.returnBitMap("not a url"));
	}
}
