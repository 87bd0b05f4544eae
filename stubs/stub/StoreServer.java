/*
 * Stand-in for the store server, not the real one: it serves homeRequest.php, productRequest.php,
 * setReview.php and broadcast.php on loopback from the catalogue in stubs/catalogue.json, and the
 * images and files that the catalogue names from stubs/files. Start it alone with
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.StoreServer [-Dexec.args=PORT]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreServer {
	private static final String API = "/neoappsworld/mobile/";
	private static final File FILES = new File("stubs/files");

	private final JSONObject catalogue;
	private final Map<String, Integer> broadcastsSent = new HashMap<String, Integer>();

	private StoreServer(String base) throws Exception {
		String text = new String(Files.readAllBytes(new File("stubs/catalogue.json").toPath()), StandardCharsets.UTF_8);
		catalogue = new JSONObject(text.replace("{base}", base));
	}

	/**
	 * Starts the stand-in once per JVM on a free loopback port and points the app at it through
	 * the neo.server property; later calls give the same address.
	 */
	public static synchronized String start() throws Exception {
		if (System.getProperty("neo.server") == null) {
			System.setProperty("neo.server", start(0));
		}
		return System.getProperty("neo.server");
	}

	static String start(int port) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		final StoreServer store = new StoreServer(base);
		http.createContext("/", exchange -> store.handle(exchange));
		http.start();
		return base;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Store server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith(API)) {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				body = answer(path.substring(API.length()), request).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
			} else {
				File file = new File(FILES, new File(path).getName());
				body = Files.readAllBytes(file.toPath());
			}
		} catch (Exception e) {
			status = 404;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	JSONObject answer(String endpoint, JSONObject request) throws Exception {
		if (endpoint.equals("homeRequest.php")) {
			boolean served = false;
			JSONArray operators = catalogue.getJSONArray("operators");
			for (int i = 0; i < operators.length(); i++) {
				served |= operators.getString(i).equals(request.optString("mccmnc"));
			}
			if (!served) {
				return refuse("Operator anda belum didukung oleh Neo Apps World.").put("apps", new JSONArray());
			}
			JSONObject answer = success();
			answer.put("isUpdate", request.getInt("versionCode") < catalogue.getInt("versionCode") ? "1" : "0");
			for (String key : new String[] {"updateMessage", "updateUrl", "shareSubject", "shareMessage", "ads", "category", "apps"}) {
				answer.put(key, catalogue.get(key));
			}
			return answer;
		}
		if (endpoint.equals("broadcast.php")) {
			JSONArray broadcasts = catalogue.getJSONArray("broadcasts");
			String imei = request.optString("imei");
			int sent = broadcastsSent.containsKey(imei) ? broadcastsSent.get(imei) : 0;
			if (sent >= broadcasts.length()) {
				return refuse("Tidak ada pemberitahuan baru.");
			}
			broadcastsSent.put(imei, sent + 1);
			return new JSONObject(broadcasts.getJSONObject(sent).toString()).put("isSuccess", "1");
		}
		String id = request.optString(endpoint.equals("setReview.php") ? "productId" : "itemId");
		JSONObject product = catalogue.getJSONObject("products").optJSONObject(id);
		if (product == null) {
			return refuse("Produk " + id + " tidak ditemukan.");
		}
		if (endpoint.equals("productRequest.php")) {
			JSONObject answer = new JSONObject(product.toString());
			return answer.put("isSuccess", "1").put("message", "");
		}
		if (endpoint.equals("setReview.php")) {
			String review = request.optString("review").trim();
			if (review.isEmpty()) {
				return refuse("Ulasan tidak boleh kosong.");
			}
			product.getJSONArray("reviews").put(new JSONObject()
					.put("url", catalogue.getString("reviewAvatar")).put("hash", "avatar")
					.put("name", request.optString("model")).put("review", review)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return success();
		}
		throw new IOException("Tidak ada " + endpoint);
	}

	private static JSONObject success() throws Exception {
		return new JSONObject().put("isSuccess", "1").put("message", "");
	}

	private static JSONObject refuse(String message) throws Exception {
		return new JSONObject().put("isSuccess", "0").put("message", message);
	}
}
