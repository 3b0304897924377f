// Part of the stand-in web server (see StandInServer).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class WeatherHost {

	static void handle(HttpExchange exchange) throws IOException {
		StandInServer.reply(exchange, 404, "text/plain", "not here yet".getBytes("UTF-8"));
	}
}
