/*
 * Stand-in for the app's back end (api.service.example:42011 and the other hosts the code names),
 * which cannot be had here. A small in-process server on the JDK's HttpServer, bound to
 * 127.0.0.1:42011: it serves direct requests and, as the HTTP proxy the tests and the start set,
 * absolute-URI requests for any host. Each action the app calls is registered by name (the path
 * without "mobile/"); an action it does not know answers an error in the app's result/reason form.
 * Its catalogue (goods, prizes, texts, ads, offers) is the data file stubs/server/catalogue.json, and
 * the images it names are served from stubs/server/files/ as http://api.service.example:42011/files/NAME.
 */
package com.dorrelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

	public static final int PORT = 42011;
	/** Where the catalogue and the served files lie, from the project's root (where the tests and the start run). */
	public static final String DATA = "stubs/server";
	/** The address under which the served files are fetched. */
	public static final String FILES = "http://api.service.example:42011/files/";

	/** One action of the back end: the request's parameters in, a JSONObject, String or byte[] out. */
	public interface Action {
		Object answer(Map<String, String> params) throws Exception;
	}

	private static ApiServer instance;

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	public final JSONObject catalogue;
	public final Accounts accounts;
	public final Mall mall;
	public final UserCentre userCentre;
	public final SignInLottery signInLottery;
	public final Recharge recharge;
	public final InviteShare inviteShare;
	public final News news;
	public final Credentials credentials;
	public final Calls calls;

	/** Starts the server once per JVM and answers the running one after that. */
	public static synchronized ApiServer start() throws IOException {
		if (instance == null) {
			instance = new ApiServer();
		}
		return instance;
	}

	private ApiServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		try {
			catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA, "catalogue.json")), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		accounts = new Accounts(this);
		mall = new Mall(this);
		userCentre = new UserCentre(this);
		signInLottery = new SignInLottery(this);
		recharge = new Recharge(this);
		inviteShare = new InviteShare(this);
		news = new News(this);
		credentials = new Credentials(this);
		calls = new Calls(this);
		http.start();
	}

	public void register(String name, Action action) {
		actions.put(name, action);
	}

	static JSONObject error(String result, String reason) {
		try {
			return new JSONObject().put("result", result).put("reason", reason);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String name = uri.getPath().replaceFirst("^/", "").replaceFirst("^mobile/", "");
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(uri.getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		}
		Object answer;
		try {
			Action action = actions.get(name);
			if (name.startsWith("files/")) {
				answer = Files.readAllBytes(Paths.get(DATA, name));
			} else {
				answer = action == null ? error("-99", "未知的请求: " + name) : action.answer(params);
			}
		} catch (Accounts.Refused e) {
			answer = error(e.result, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			answer = error("-98", String.valueOf(e));
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// the app sends some values unencoded; such a value is kept as it came
			}
			params.put(key, value);
		}
	}
}
