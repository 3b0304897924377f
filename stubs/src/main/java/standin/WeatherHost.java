// Stand-in for World Weather Online's free feed (free.worldweatheronline.com/feed/weather.ashx): answers
// the query's location (q=lat,lng or city,country) with the weather of the nearest place in
// weather/places.txt, in the feed's JSON form. Part of the stand-in web server (see StandInServer).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class WeatherHost {

	static void handle(HttpExchange exchange) throws IOException {
		// Only q is read, and the key that the real feed requires is ignored; the answer is always
		// JSON.
		String q = StandInServer.form(exchange.getRequestURI().getRawQuery(), "q");
		String[] place = nearest(q == null ? "" : q.trim());
		// Has one day and far fewer fields than the real feed gives for each condition and day.
		String json = place == null
				? "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}"
				: "{\"data\":{\"current_condition\":[{\"temp_C\":\"" + place[4] + "\",\"weatherCode\":\"" + place[5]
						+ "\",\"weatherDesc\":[{\"value\":\"" + place[6] + "\"}],\"weatherIconUrl\":[{\"value\":"
						+ "\"http://www.worldweatheronline.com/images/wsymbols01_png_64/" + place[7] + ".png\"}]}],"
						+ "\"request\":[{\"query\":\"" + place[0] + ", " + place[1] + "\",\"type\":\"City\"}],"
						+ "\"weather\":[{\"tempMaxC\":\"" + place[8] + "\",\"tempMinC\":\"" + place[9] + "\"}]}}";
		StandInServer.reply(exchange, 200, "application/json", json.getBytes("UTF-8"));
	}

	/** The place named by a city query, or the one nearest to a lat,lng query; null when none matches. */
	static String[] nearest(String q) throws IOException {
		String[] parts = q.split(",");
		double lat = Double.NaN, lng = Double.NaN;
		try {
			lat = Math.toRadians(Double.parseDouble(parts[0]));
			lng = Math.toRadians(Double.parseDouble(parts[1]));
		} catch (RuntimeException e) {
		}
		String[] best = null;
		double bestAngle = Double.MAX_VALUE;
		for (String[] place : StandInServer.rows("weather/places.txt")) {
			if (Double.isNaN(lng)) {
				if (place[0].equalsIgnoreCase(parts[0].trim())) {
					return place;
				}
				continue;
			}
			double pLat = Math.toRadians(Double.parseDouble(place[2]));
			double pLng = Math.toRadians(Double.parseDouble(place[3]));
			double angle = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(pLat)
					+ Math.cos(lat) * Math.cos(pLat) * Math.cos(lng - pLng)));
			if (angle < bestAngle) {
				bestAngle = angle;
				best = place;
			}
		}
		return best;
	}
}
