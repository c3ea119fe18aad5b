/*
 * A stand-in for the Kite Connect REST server, which cannot be reached here. It serves the order
 * calls that TriggerOrder makes, over HTTPS on 127.0.0.1:443 (stubs/hosts maps api.kite.trade
 * there), from an order book read from a JSON file such as stubs/book.json. Every reply is
 * computed from that book and the requests.
 */
package kite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class KiteServer {

	/**
	 * Each order id with its history, oldest first.
	 */
	private final Map<String, JSONArray> book = new LinkedHashMap<>();
	private final String authorization;
	private final String userId;

	private KiteServer(String apiKey, String accessToken, String userId) {
		this.authorization = "token " + apiKey + ":" + accessToken;
		this.userId = userId;
	}

	/**
	 * Arguments: the book file, the API key, the access token and the user id it accepts.
	 */
	public static void main(String[] args) throws Exception {
		start(args[0], args[1], args[2], args[3]);
		System.out.println("Kite stand-in serving https://api.kite.trade on 127.0.0.1:443");
	}

	public static HttpsServer start(String bookFile, String apiKey, String accessToken, String userId) throws Exception {
		KiteServer kite = new KiteServer(apiKey, accessToken, userId);
		JSONArray orders = new JSONArray(Files.readString(Path.of(bookFile)));
		for (int i = 0; i < orders.length(); i++) {
			kite.book.put(orders.getJSONObject(i).getString("order_id"), new JSONArray().put(orders.getJSONObject(i)));
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/orders", kite::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		// "/orders", "/orders/{order_id}", "/orders/{variety}" or "/orders/{variety}/{order_id}"
		String[] path = exchange.getRequestURI().getPath().split("/");
		int code = 200;
		JSONObject reply = new JSONObject().put("status", "success");
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			code = 403;
			reply = error("TokenException", "Incorrect `api_key` or `access_token`.");
		} else if (method.equals("GET") && path.length == 2) {
			JSONArray latest = new JSONArray();
			book.values().forEach(history -> latest.put(last(history)));
			reply.put("data", latest);
		} else if (method.equals("GET") && path.length == 3 && book.containsKey(path[2])) {
			reply.put("data", book.get(path[2]));
		} else if (method.equals("POST") && path.length == 3) {
			reply.put("data", new JSONObject().put("order_id", place(form(exchange))));
		} else if (method.equals("PUT") && path.length == 4 && book.containsKey(path[3])) {
			JSONObject entry = new JSONObject(last(book.get(path[3])).toMap());
			form(exchange).forEach(entry::put);
			book.get(path[3]).put(entry.put("exchange_timestamp", now()));
			reply.put("data", new JSONObject().put("order_id", path[3]));
		} else {
			code = 400;
			reply = error("InputException", "Unknown order or route: " + method + " " + exchange.getRequestURI());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Adds a new order and returns its id. It is REJECTED without a positive quantity, or as SL or
	 * SL-M without a positive trigger price. A stop order whose trigger the stock's last traded
	 * price (its latest COMPLETE order here) has already crossed is COMPLETE at that price; other
	 * stop orders are TRIGGER PENDING, the rest OPEN.
	 */
	private String place(Map<String, String> fields) {
		JSONObject order = new JSONObject().put("price", 0).put("trigger_price", 0).put("average_price", 0)
				.put("placed_by", userId).put("exchange_timestamp", now());
		fields.forEach(order::put);
		boolean stop = order.optString("order_type").startsWith("SL");
		double trigger = order.optDouble("trigger_price", 0);
		double lastPrice = 0;
		for (JSONArray history : book.values()) {
			JSONObject entry = last(history);
			if ("COMPLETE".equals(entry.optString("status")) && order.optString("exchange").equals(entry.optString("exchange"))
					&& order.optString("tradingsymbol").equals(entry.optString("tradingsymbol"))) {
				lastPrice = entry.getDouble("average_price");
			}
		}
		String status = order.optDouble("quantity", 0) <= 0 || stop && trigger <= 0 ? "REJECTED" : stop ? "TRIGGER PENDING" : "OPEN";
		if (status.equals("TRIGGER PENDING") && lastPrice > 0
				&& (order.optString("transaction_type").equals("SELL") ? lastPrice <= trigger : lastPrice >= trigger)) {
			status = "COMPLETE";
			order.put("average_price", lastPrice);
		}
		String orderId = String.valueOf(book.size() + 1);
		while (book.containsKey(orderId)) {
			orderId += "1";
		}
		book.put(orderId, new JSONArray().put(order.put("order_id", orderId).put("status", status)));
		return orderId;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] field = pair.split("=", 2);
			if (field.length == 2) {
				fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static JSONObject last(JSONArray history) {
		return history.getJSONObject(history.length() - 1);
	}

	private static JSONObject error(String type, String message) {
		return new JSONObject().put("status", "error").put("error_type", type).put("message", message);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
