/*
 * Stand-in for the publisher's promo and analytics web services, which can't be had: a small HTTP
 * server on 127.0.0.1 port 80 (stubs/hosts points promo.example and analytics.example here). Its
 * answers are made from the request and stubs/promo/apps.json, keyed by the app's managed id.
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PromoServer {

	private static final Path DATA = Paths.get("stubs", "promo");
	/** Launches reported to analysis.php, by app id. */
	public static final Map<String, Integer> launches = new ConcurrentHashMap<>();
	/** The data file, as loaded: the apps by managed id. */
	public static JSONObject apps;
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		apps = new JSONObject(new String(Files.readAllBytes(DATA.resolve("apps.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ad/get-app-sspad.php", handler(exchange -> {
			JSONObject app = apps.optJSONObject(query(exchange).get("i"));
			if (app == null)
				return json(1, null);
			return json(0, app.getJSONArray("ads"));
		}));
		server.createContext("/ad/get-ad-new158.php", handler(exchange -> {
			JSONObject app = apps.optJSONObject(query(exchange).get("i"));
			if (app == null)
				return json(1, null);
			JSONObject promotion = app.getJSONObject("promotion");
			StringBuilder result = new StringBuilder("http://promo.example/ad/" + promotion.getString("image"));
			for (int i = 0; i < promotion.getJSONArray("urls").length(); i++)
				result.append(',').append(promotion.getJSONArray("urls").getString(i));
			return json(0, result.toString());
		}));
		server.createContext("/ad/analysis.php", handler(exchange -> {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			launches.merge(form.get("appID"), Integer.parseInt(form.get("cachePlayTimes")), Integer::sum);
			return "ok".getBytes(StandardCharsets.UTF_8);
		}));
		server.createContext("/ad/", handler(exchange -> {
			Path file = DATA.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
			return Files.exists(file) ? Files.readAllBytes(file) : null;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	interface Answer {
		byte[] answer(HttpExchange exchange) throws Exception;
	}

	private static HttpHandler handler(final Answer answer) {
		return exchange -> {
			try {
				byte[] body = answer.answer(exchange);
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				}
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		};
	}

	private static byte[] json(int errorCode, Object result) throws Exception {
		JSONObject answer = new JSONObject().put("errorCode", errorCode);
		if (result != null)
			answer.put("result", result);
		return answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		return parse(exchange.getRequestURI().getRawQuery());
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}
}
