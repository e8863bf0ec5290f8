/*
 * Stand-in for bulo.yeshj.com, the daily-sentence server: mobile_BuloDaySentence.ashx answers the
 * day's sentence of a language as JSON (picked by the date from daily_sentences.txt), with an audio
 * URL on this same host, which serves that audio's bytes (here the sentence's own UTF-8 bytes).
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailySentenceRoute implements StandInServer.Route {

	/** Every request served, as path?query, in order. */
	public static final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		served.add(request.path + "?" + request.exchange.getRequestURI().getRawQuery());
		if (request.path.equals("/app/api/mobile_BuloDaySentence.ashx")) {
			String lang = request.query.get("lang");
			String date = request.query.get("pubdate");
			List<String[]> rows = sentences(lang);
			if (rows.isEmpty() || date == null || !"get".equals(request.query.get("action"))) {
				request.reply(404, "text/plain", "no sentence".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// Rows are not looked up by date: the hash of the pubdate string, taken modulo the
			// language's row count, picks one, so any date string, even a malformed one, gets a
			// sentence, and the same string always gets the same row.
			int n = Math.floorMod(date.hashCode(), rows.size());
			String[] row = rows.get(n);
			request.reply("application/json; charset=utf-8", "{\"sentence\":" + quote(row[1])
					+ ",\"trans\":" + quote(row[2]) + ",\"sentencepoint\":" + quote(row[3])
					+ ",\"date\":" + quote(date) + ",\"lang\":" + quote(lang)
					+ ",\"audioUri\":\"http://bulo.yeshj.com/app/audio/" + lang + "/" + n + ".mp3\"}");
		} else if (request.path.startsWith("/app/audio/")) {
			String[] parts = request.path.split("/");
			List<String[]> rows = sentences(parts[3]);
			int n = Integer.parseInt(parts[4].replace(".mp3", ""));
			request.reply(200, "audio/mpeg", rows.get(n)[1].getBytes(StandardCharsets.UTF_8));
		} else {
			request.reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The lines of daily_sentences.txt for the language: lang|sentence|translation|key points. */
	private static List<String[]> sentences(String lang) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				DailySentenceRoute.class.getResourceAsStream("daily_sentences.txt"), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] row = line.split("\\|");
				if (row.length == 4 && row[0].equals(lang)) {
					rows.add(row);
				}
			}
		} finally {
			in.close();
		}
		return rows;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
