// Part of the replacement server standing in for the app's backend (the real one can't be had).
// This main class binds 127.0.0.1:80, routes the JSON API under any /v<digits>/ prefix, wraps every
// answer in the {result, description, data} envelope, takes the multipart upload and serves the
// uploaded files back.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UXueServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final List<Route> ROUTES = new ArrayList<Route>();
	private static HttpServer running;

	/** Serves until the process is killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("UXue replacement server listening on http://127.0.0.1:80");
	}

	/**
	 * Starts the server in this JVM once, from a daemon thread so that it never keeps the JVM
	 * alive, and returns when it is listening. Later calls do nothing.
	 */
	public static synchronized void startOnce() {
		if (running != null) {
			return;
		}
		final Exception[] failure = new Exception[1];
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					start();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "uxue-server");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (failure[0] != null) {
			throw new RuntimeException("the replacement server did not start", failure[0]);
		}
	}

	static void start() throws IOException {
		if (running != null) {
			return;
		}
		State.get();
		if (ROUTES.isEmpty()) {
			AccountApi.register();
			CatalogApi.register();
			ClassApi.register();
			WorkApi.register();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "uxue-server-worker");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		running = server;
	}

	// ---- routing ----------------------------------------------------------------------------

	interface Handler {
		/** Returns the envelope's data (null: none), or throws ApiError for a failure answer. */
		Object handle(Req r) throws Exception;
	}

	static class Route {
		String method;
		Pattern pattern;
		Handler handler;
	}

	static class ApiError extends Exception {
		final int code;

		ApiError(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	static ApiError err(int code, String description) {
		return new ApiError(code, description);
	}

	/**
	 * Adds a route; regex is matched against the path without the /v<digits>/ prefix, e.g. "api/me/childs".
	 * The app's HTTP client drops empty path segments, so a "/([^/]*)" segment may be missing.
	 */
	static void route(String method, String regex, Handler handler) {
		Route r = new Route();
		r.method = method;
		r.pattern = Pattern.compile(regex.replace("/([^/]*)", "(?:/([^/]*))?"));
		r.handler = handler;
		ROUTES.add(r);
	}

	static void serve(HttpExchange ex) {
		try {
			String path = decode(ex.getRequestURI().getRawPath()).replaceFirst("^/+", "/");
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				byte[] file = AccountApi.fileBytes(path);
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(path), file);
				}
				return;
			}
			Req r = new Req(ex, path);
			Map<String, Object> out;
			synchronized (State.get()) {
				out = dispatch(r);
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 200, "application/json; charset=utf-8",
						GSON.toJson(envelope(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, Object> dispatch(Req r) {
		String p = r.path.replaceFirst("^/v\\d+/", "/").replaceFirst("^/", "");
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		for (Route route : ROUTES) {
			if (!route.method.equals(r.method)) {
				continue;
			}
			Matcher m = route.pattern.matcher(p);
			if (!m.matches()) {
				continue;
			}
			r.m = m;
			try {
				Object data = route.handler.handle(r);
				Map<String, Object> env = envelope(0, "");
				if (data != null) {
					env.put("data", data);
				}
				return env;
			} catch (ApiError e) {
				return envelope(e.code, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				return envelope(500, "服务器错误");
			}
		}
		System.out.println("no such path: " + r.method + " " + r.path);
		return envelope(404, "接口不存在");
	}

	static Map<String, Object> envelope(int result, String description) {
		return m("result", result, "description", description);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	// ---- requests ---------------------------------------------------------------------------

	static class Req {
		final String method;
		final String path;
		final String contentType;
		final String hostHeader;
		final int localPort;
		final String authorization;
		final Map<String, String> query;
		final byte[] raw;
		final JsonObject body;
		Matcher m;

		Req(HttpExchange ex, String path) throws IOException {
			this.method = ex.getRequestMethod();
			this.path = path;
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			this.contentType = ct == null ? "" : ct;
			this.hostHeader = ex.getRequestHeaders().getFirst("Host");
			this.localPort = ex.getLocalAddress().getPort();
			this.authorization = ex.getRequestHeaders().getFirst("Authorization");
			this.query = parseQuery(ex.getRequestURI().getRawQuery());
			this.raw = readAll(ex.getRequestBody());
			JsonObject b = new JsonObject();
			if (raw.length > 0 && !contentType.startsWith("multipart/")) {
				try {
					JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
					if (e.isJsonObject()) {
						b = e.getAsJsonObject();
					}
				} catch (RuntimeException ignored) {
				}
			}
			this.body = b;
		}

		/** Path group i as text. */
		String p(int i) {
			return m.group(i) == null ? "" : m.group(i);
		}

		/** Path group i as a number (-1 if not numeric). */
		int pi(int i) {
			return State.num(p(i));
		}

		/** A field as text: the body first, then the query string; "" when absent. */
		String s(String key) {
			if (body.has(key)) {
				return text(body.get(key));
			}
			String q = query.get(key);
			return q == null ? "" : q;
		}

		boolean has(String key) {
			return body.has(key) || query.containsKey(key);
		}

		int i(String key, int def) {
			int v = State.num(s(key));
			return v == -1 && !"-1".equals(s(key).trim()) ? def : v;
		}

		JsonArray arr(String key) {
			JsonElement e = body.get(key);
			if (e != null && e.isJsonArray()) {
				return e.getAsJsonArray();
			}
			if (e != null && e.isJsonPrimitive()) {
				try {
					JsonElement parsed = JsonParser.parseString(e.getAsString());
					if (parsed.isJsonArray()) {
						return parsed.getAsJsonArray();
					}
				} catch (RuntimeException ignored) {
				}
			}
			return new JsonArray();
		}

		/** The user of the "Authorization: Token<token>" header, or null. */
		State.User userOrNull() {
			if (authorization == null) {
				return null;
			}
			String token = authorization.trim();
			if (token.startsWith("Token")) {
				token = token.substring(5).trim();
			}
			Integer id = State.get().tokens.get(token);
			return id == null ? null : State.get().user(id);
		}

		State.User user() throws ApiError {
			State.User u = userOrNull();
			if (u == null) {
				throw err(401, "请先登录");
			}
			return u;
		}

		/** The host name the client used, from the Host header. */
		String host() {
			if (hostHeader == null || hostHeader.trim().isEmpty()) {
				return "127.0.0.1";
			}
			String h = hostHeader.trim();
			int colon = h.lastIndexOf(':');
			return colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h;
		}

		/** The port the client used: the Host header's, else the one it reached. */
		int port() {
			if (hostHeader != null) {
				String h = hostHeader.trim();
				int colon = h.lastIndexOf(':');
				if (colon > 0 && h.indexOf(']') < colon) {
					int port = State.num(h.substring(colon + 1));
					if (port > 0) {
						return port;
					}
				}
			}
			return localPort;
		}
	}

	static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonPrimitive()) {
			return e.getAsString();
		}
		return e.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	/** Percent-decodes UTF-8; characters below 0x100 stand for the bytes of the request line. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * The first file part of a multipart body: {file name, bytes}. A part with a filename wins;
	 * otherwise the first part not named "filename" (the app names the file part after the file).
	 */
	static Object[] firstFilePart(byte[] raw, String contentType) {
		int at = contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new ArrayList<Integer>();
		for (int i = indexOf(raw, delim, 0); i >= 0; i = indexOf(raw, delim, i + delim.length)) {
			marks.add(i);
		}
		String textName = null;
		Object[] fallback = null;
		for (int k = 0; k + 1 < marks.size(); k++) {
			int start = marks.get(k) + delim.length + 2;
			int end = marks.get(k + 1) - 2;
			int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				continue;
			}
			String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, end - headEnd - 4)];
			System.arraycopy(raw, headEnd + 4, content, 0, content.length);
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			if (fileName != null) {
				return new Object[] { fileName, content };
			}
			if ("filename".equals(name)) {
				textName = new String(content, StandardCharsets.UTF_8);
			} else if (fallback == null) {
				fallback = new Object[] { name, content };
			}
		}
		if (fallback != null && textName != null) {
			fallback[0] = textName;
		}
		return fallback;
	}

	static String headerParam(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- answers ----------------------------------------------------------------------------

	/** An ordered map from key/value pairs. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** {total_cnt, key: the requested page}; page_num <= 0 counts as 1, no page_size gives all. */
	static Map<String, Object> page(Req r, String key, List<?> all) {
		Map<String, Object> d = m("total_cnt", all.size());
		d.put(key, slice(r, all));
		return d;
	}

	static List<Object> slice(Req r, List<?> all) {
		int size = r.i("page_size", 0);
		if (size <= 0) {
			return new ArrayList<Object>(all);
		}
		int num = Math.max(1, r.i("page_num", 1));
		long from = (long) (num - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<Object>();
		}
		return new ArrayList<Object>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}
}
