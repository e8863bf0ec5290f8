/*
 * Checks JsonDataGetApi's three fetchers against StandInServer. getJString returns the raw body,
 * getObject parses a JSON object, and getArray parses a JSON array. An authorize call with
 * redirects off yields a code, the code is exchanged for a token, and the token is used to fetch
 * an array. A body that is not JSON must make getObject throw JSONException.
 */
package com.TelvaVex.PLM.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JsonDataGetApiTest {

	@Test
	public void fetchesTextObjectsAndArraysAndRefusesNonJson() throws Exception {
		StandInServer.start();
		JsonDataGetApi api = new JsonDataGetApi();

		String text = api.getJString("http://bulo.yeshj.com/app/api/mobile_BuloDaySentence.ashx?lang=en&pubdate=2026-12-01&action=get");
		assertTrue(text, text.startsWith("{\"sentence\":"));
		HttpURLConnection page = (HttpURLConnection) new URL(
				"http://graph.renren.com/oauth/authorize?response_type=code&redirect_uri=x").openConnection();
		// Redirects are turned off so the Location header can be read. Because redirect_uri is x,
		// the code is whatever follows the fixed prefix x?code=.
		page.setInstanceFollowRedirects(false);
		String code = page.getHeaderField("Location").substring("x?code=".length());
		String token = api.getObject("http://graph.renren.com/oauth/token?code=" + code).getString("access_token");
		// The token is expected to be rr- followed by the code.
		assertEquals("rr-" + code, token);
		JSONArray friends = api.getArray("http://api.renren.com/restserver.do?method=friends.getFriends&access_token=" + token);
		// The friends array is expected to hold three entries.
		assertEquals(3, friends.length());
		assertEquals("李娜", friends.getJSONObject(1).getString("name"));

		try {
			// This path answers with a body that is not JSON, so getObject must throw instead of
			// returning.
			api.getObject("http://bulo.yeshj.com/app/audio/en/0.mp3");
			throw new AssertionError("no JSONException");
		} catch (JSONException expected) {
		}
	}
}
