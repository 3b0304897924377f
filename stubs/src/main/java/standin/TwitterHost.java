// Part of the stand-in web server (see StandInServer): Twitter's REST API v1 at api.twitter.com.
// POST /1/statuses/update.json keeps the status of its form body; GET
// /1/statuses/home_timeline.json answers the kept statuses, newest first (at most count), in
// Twitter's JSON form. Calls without an OAuth Authorization header are refused with 401.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TwitterHost {

	private static final List<String> statuses = new ArrayList<String>();

	static void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String token = auth == null ? null : param(auth, "oauth_token");
		String path = exchange.getRequestURI().getPath();
		// Only checks that these OAuth fields are present, while Twitter also verifies the
		// request's signature.
		if (token == null || param(auth, "oauth_signature") == null || param(auth, "oauth_consumer_key") == null) {
			json(exchange, 401, "{\"errors\":[{\"message\":\"Could not authenticate you\",\"code\":32}]}");
		} else if (path.equals("/1/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String text = StandInServer.form(body, "status");
			// Only an empty or missing status is refused; unlike Twitter, texts over 140
			// characters and repeated statuses are kept.
			if (text == null || text.isEmpty()) {
				json(exchange, 403, "{\"errors\":[{\"message\":\"Missing status\",\"code\":170}]}");
				return;
			}
			SimpleDateFormat created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			created.setTimeZone(TimeZone.getTimeZone("UTC"));
			String status;
			synchronized (statuses) {
				status = "{\"id\":" + (statuses.size() + 1) + ",\"text\":\"" + escape(text) + "\",\"created_at\":\""
						+ created.format(new Date()) + "\",\"user\":{\"id\":" + (token.hashCode() & 0x7fffffff)
						+ ",\"name\":\"Me\",\"screen_name\":\"me\"}}";
				statuses.add(status);
			}
			json(exchange, 200, status);
		} else if (path.equals("/1/statuses/home_timeline.json") && exchange.getRequestMethod().equals("GET")) {
			String count = StandInServer.form(exchange.getRequestURI().getRawQuery(), "count");
			// Any count is taken as given, while Twitter caps home_timeline at 200.
			int max = count == null ? 20 : Integer.parseInt(count);
			StringBuilder out = new StringBuilder("[");
			synchronized (statuses) {
				// Every token sees the same statuses here, while Twitter answers each user's own
				// home timeline.
				for (int i = statuses.size() - 1; i >= 0 && statuses.size() - i <= max; i--) {
					out.append(out.length() > 1 ? "," : "").append(statuses.get(i));
				}
			}
			json(exchange, 200, out.append("]").toString());
		} else {
			json(exchange, 404, "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
		}
	}

	private static void json(HttpExchange exchange, int status, String body) throws IOException {
		StandInServer.reply(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** A value of the OAuth header (name="percent-encoded value"), or null. */
	private static String param(String auth, String name) {
		Matcher m = Pattern.compile("[ ,]" + name + "=\"([^\"]*)\"").matcher(auth);
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.toString();
	}
}
