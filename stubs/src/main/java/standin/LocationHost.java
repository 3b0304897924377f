// Part of the stand-in web server (see StandInServer): the location look-ups that weather falls back
// on without a fix. POST www.google.com/loc/json (a JSON cell tower) and www.opencellid.org/cell/get
// (mcc, mnc, lac, cellid) answer the cell's position from weather/cells.txt; getip.jsp of
// ipservice.example and ip-lookup.example answers the caller's own address; api.geoio.com/q.php
// answers the place of address q from the ranges of weather/addresses.txt; and
// where.yahooapis.com/geocode answers q=lat,lng with the nearest place of weather/places.txt.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class LocationHost {

	static void handle(HttpExchange exchange, String host) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String[] row;
		String type = "text/xml", answer;
		switch (host + exchange.getRequestURI().getPath()) {
		case "www.google.com/loc/json":
			// Only the first cell tower is read, while the Gears geolocation protocol also takes
			// wifi towers, which are ignored here.
			JsonObject tower = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("cell_towers").get(0).getAsJsonObject();
			row = cell(tower.get("mobile_country_code").getAsString(), tower.get("mobile_network_code").getAsString(),
					tower.get("location_area_code").getAsString(), tower.get("cell_id").getAsString());
			type = "application/json";
			answer = row == null ? "{}" : "{\"location\":{\"latitude\":" + row[4] + ",\"longitude\":" + row[5]
					+ ",\"accuracy\":" + row[6] + "}}";
			break;
		case "www.opencellid.org/cell/get":
			row = cell(StandInServer.form(query, "mcc"), StandInServer.form(query, "mnc"),
					StandInServer.form(query, "lac"), StandInServer.form(query, "cellid"));
			answer = row == null ? "<rsp stat=\"fail\"><err info=\"cell not found\"/></rsp>"
					: "<rsp stat=\"ok\"><cell lat=\"" + row[4] + "\" lon=\"" + row[5] + "\" range=\"" + row[6] + "\"/></rsp>";
			break;
		case "ipservice.example/WebService/getip.jsp":
		case "ip-lookup.example/service/getip.jsp":
			type = "text/plain";
			answer = exchange.getRemoteAddress().getAddress().getHostAddress();
			break;
		case "api.geoio.com/q.php":
			row = null;
			long address = number(StandInServer.form(query, "q"));
			for (String[] range : StandInServer.rows("weather/addresses.txt")) {
				if (number(range[0]) <= address && address <= number(range[1])) {
					row = range;
				}
			}
			type = "application/json";
			answer = row == null ? "[]" : "[[\"" + String.join("\",\"", Arrays.copyOfRange(row, 2, 9)) + "\"]]";
			break;
		case "where.yahooapis.com/geocode":
			String q = StandInServer.form(query, "q");
			// Any q is matched as lat,lng or a city name, and the appid that PlaceFinder requires
			// is ignored.
			row = WeatherHost.nearest(q == null ? "" : q);
			// Gives only Found and one result with city, country and woeid, while PlaceFinder's
			// ResultSet also carries Error, coordinates and more.
			answer = "<ResultSet><Found>" + (row == null ? "0</Found>" : "1</Found><Result><city>" + row[0]
					+ "</city><country>" + row[1] + "</country><woeid>" + row[10] + "</woeid></Result>") + "</ResultSet>";
			break;
		default:
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StandInServer.reply(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
	}

	/** The row of weather/cells.txt for a cell, or null. */
	private static String[] cell(String mcc, String mnc, String lac, String cid) throws IOException {
		for (String[] row : StandInServer.rows("weather/cells.txt")) {
			if (Arrays.asList(row).subList(0, 4).equals(Arrays.asList(mcc, mnc, lac, cid))) {
				return row;
			}
		}
		return null;
	}

	/** An IPv4 address as a number, or -1 when it is none. */
	private static long number(String address) {
		long n = 0;
		try {
			for (String part : address.split("\\.", 4)) {
				n = n * 256 + Integer.parseInt(part);
			}
		} catch (RuntimeException e) {
			return -1;
		}
		return n;
	}
}
