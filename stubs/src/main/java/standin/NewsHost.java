// Part of the stand-in web server (see StandInServer): the news hosts rss.cnn.com and
// feeds.bbci.co.uk. It serves the RSS 2.0 files held under resources standin/news/<host>/<path>.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class NewsHost {

	static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		byte[] feed = path.contains("..") ? null : StandInServer.resource("news/" + host + path);
		if (feed == null) {
			StandInServer.reply(exchange, 404, "text/plain", "no such feed".getBytes("UTF-8"));
		} else {
			StandInServer.reply(exchange, 200, "application/rss+xml; charset=UTF-8", feed);
		}
	}
}
