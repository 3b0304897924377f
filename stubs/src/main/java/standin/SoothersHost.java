// Part of the stand-in web server (see StandInServer): the soothers download host, serving the
// .ogg files under standin/soothers/ (plain sox tones) at /soothers-123/<Name>.ogg.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class SoothersHost {

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.startsWith("/soothers-123/") ? path.substring(14) : "";
		byte[] body = name.endsWith(".ogg") && !name.contains("/") ? StandInServer.resource("soothers/" + name) : null;
		if (body == null) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			StandInServer.reply(exchange, 200, "audio/ogg", body);
		}
	}
}
