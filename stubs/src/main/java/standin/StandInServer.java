// Stand-in for the web hosts that the app talks to: the soothers download host, the news feeds,
// the weather service, the location look-ups and Twitter's API. None of them can be had here, so this small server answers
// for them on this machine; stubs/hosts (named by -Djdk.net.hosts.file) points their names at
// 127.0.0.1. HTTPS uses the key store that the build makes (-Dstandin.keystore), which the JVM
// also trusts (javax.net.ssl.trustStore).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static boolean started;

	/** Starts the server once per JVM; a port already taken on this machine is left as it is. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", StandInServer::handle);
			http.start();
		} catch (BindException e) {
		}
		// HTTPS is served only when standin.keystore is set, while the real hosts answer on both
		// ports.
		String store = System.getProperty("standin.keystore");
		if (store != null) {
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			try {
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", StandInServer::handle);
				https.start();
			} catch (BindException e) {
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		try {
			switch (host) {
			case "downloads.example":
				SoothersHost.handle(exchange);
				break;
			case "rss.cnn.com":
			case "feeds.bbci.co.uk":
				NewsHost.handle(exchange);
				break;
			case "free.worldweatheronline.com":
				WeatherHost.handle(exchange);
				break;
			case "api.twitter.com":
				TwitterHost.handle(exchange);
				break;
			case "www.google.com":
			case "www.opencellid.org":
			case "ipservice.example":
			case "ip-lookup.example":
			case "api.geoio.com":
			case "where.yahooapis.com":
				LocationHost.handle(exchange, host);
				break;
			default:
				reply(exchange, 404, "text/plain", "unknown host".getBytes("UTF-8"));
			}
		} finally {
			exchange.close();
		}
	}

	/** Sends a whole reply. */
	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A file of this folder's resources (stubs/src/main/resources/standin), or null. */
	static byte[] resource(String name) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** The lines of a data file of this folder's resources, split at "|", less its "#" comment lines. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(resource(name), StandardCharsets.UTF_8).split("\n")) {
			if (!line.startsWith("#") && !line.isBlank()) {
				rows.add(line.split("\\|"));
			}
		}
		return rows;
	}

	/** A value of a form-encoded string (a=b&c=d), or null. */
	static String form(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}
}
