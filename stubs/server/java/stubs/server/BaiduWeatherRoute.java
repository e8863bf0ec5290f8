/*
 * Stand-in for the Baidu weather API (api.map.baidu.com/telematics/v3/weather?location=CITY&output=json):
 * answers the JSON the app reads from the cities in weather.txt, dated from today; an unknown city
 * gets error -3. Its weather pictures (/images/weather/...) are small PNGs of a colour computed
 * from the picture's name.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduWeatherRoute implements StandInServer.Route {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		if (request.path.startsWith("/images/weather/")) {
			BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 12; y++) {
					image.setRGB(x, y, request.path.hashCode() & 0xffffff);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			request.reply(200, "image/png", png.toByteArray());
			return;
		}
		// Only location is read: no API key is checked and output is ignored, so the answer is
		// always JSON, where the real API also answers XML for output=xml.
		String city = request.query.get("location");
		Calendar day = Calendar.getInstance();
		JSONArray index = new JSONArray();
		JSONArray days = new JSONArray();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					BaiduWeatherRoute.class.getResourceAsStream("weather.txt"), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || !f[0].equals(city)) {
					continue;
				}
				if (f[1].equals("index")) {
					index.put(new JSONObject().put("tipt", f[2]).put("des", f[3]));
				} else {
					String date = WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]
							+ new SimpleDateFormat(" M月d日", Locale.CHINA).format(day.getTime());
					days.put(new JSONObject().put("date", date).put("weather", f[2]).put("wind", f[3])
							.put("temperature", f[4]));
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			in.close();
			JSONObject answer = new JSONObject()
					.put("date", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
			if (days.length() == 0) {
				answer.put("error", -3).put("status", "No result available");
			} else {
				answer.put("error", 0).put("status", "success").put("results", new JSONArray().put(
						new JSONObject().put("currentCity", city).put("index", index).put("weather_data", days)));
			}
			request.reply("application/json;charset=utf-8", answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
