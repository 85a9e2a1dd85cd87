package com.misarel.backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, whose server can't be had: a JDK HttpServer on a loopback port with
 * in-memory state, used by the tests and the start command. Each part's endpoints live in their own file of
 * this folder and register here; routes are keyed by method and path (the query string is parsed, not
 * matched). Every request is recorded, so a test can see what the app sent.
 */
public class BackendStub implements AutoCloseable {

	/** Answers one request. */
	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	/** A request as the server received it. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet())
				if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
					return e.getValue().get(0);
			return null;
		}

		/** The user name of the Basic authorization header, or null. */
		public String user() {
			String auth = header("Authorization");
			if (auth == null || !auth.startsWith("Basic "))
				return null;
			String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			return decoded.substring(0, Math.max(0, decoded.indexOf(':')));
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JsonNode json() throws IOException {
			return MAPPER.readTree(body);
		}

		public <T> T json(Class<T> type) throws IOException {
			return MAPPER.readValue(body, type);
		}
	}

	/** A reply: a status, headers and a body that is sent as JSON unless it is a byte array or a string. */
	public static final class Response {
		public final int status;
		public final Object body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Response(int status, Object body) {
			this.status = status;
			this.body = body;
		}

		public static Response json(Object body) {
			return new Response(200, body);
		}

		public static Response status(int status) {
			return new Response(status, null);
		}

		public Response header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	public static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final HttpServer server;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	/** In-memory state the endpoint files share (the wallet the user endpoints hold and the shop debits, ...). */
	public final Map<String, Object> state = new ConcurrentHashMap<>();
	/** Every request received, oldest first. */
	public final List<Request> received = new CopyOnWriteArrayList<>();
	/** Told of each moment (telemetry session) the app uploads, so a part's endpoints can act on its events. */
	public final List<MomentListener> momentListeners = new CopyOnWriteArrayList<>();
	/**
	 * New credentials (user key, verification code) the server hands a user: that user's next request is answered
	 * 412 with them, as the backend does when it re-issues a user's credentials.
	 */
	public final Map<String, String[]> reissuedCredentials = new ConcurrentHashMap<>();

	/** Receives an uploaded moment and the request that carried it. */
	public interface MomentListener {
		void momentUploaded(Request request, JsonNode moment) throws Exception;
	}

	public BackendStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		SdkEndpoints.register(this);
		ContentEndpoints.register(this);
		UserEndpoints.register(this);
		ShopEndpoints.register(this);
		OfferEndpoints.register(this);
		server.start();
	}

	/** Credits POINTS to the wallet of USER (its user key), as a reward would; a negative amount debits. */
	public void credit(String user, int points, String description) {
		UserEndpoints.credit(this, user, points, description);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	/** Adds or replaces the handler of METHOD PATH; PATH is taken after the server's context path. */
	public void route(String method, String path, Handler handler) {
		routes.put(method + " " + path, handler);
	}

	/** The requests received on PATH (after the context path), oldest first. */
	public List<Request> received(String method, String path) {
		List<Request> found = new CopyOnWriteArrayList<>();
		for (Request r : received)
			if (r.method.equals(method) && r.path.endsWith(path))
				found.add(r);
		return found;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = new LinkedHashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null)
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			Request request = new Request(exchange.getRequestMethod(), path, query,
					exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
			received.add(request);
			Handler handler = find(request.method, path);
			String[] reissued = request.user() == null ? null : reissuedCredentials.remove(request.user());
			Response response;
			try {
				if (reissued != null)
					response = new Response(412, Map.of("userKey", reissued[0], "verificationCode", reissued[1]));
				else
					response = handler == null ? Response.status(404) : handler.handle(request);
			} catch (Exception e) {
				response = new Response(500, Map.of("message", String.valueOf(e)));
			}
			byte[] bytes;
			if (response.body == null)
				bytes = new byte[0];
			else if (response.body instanceof byte[])
				bytes = (byte[]) response.body;
			else if (response.body instanceof String)
				bytes = ((String) response.body).getBytes(StandardCharsets.UTF_8);
			else {
				bytes = MAPPER.writeValueAsBytes(response.body);
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
			exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
		} finally {
			exchange.close();
		}
	}

	/** The handler whose path ends the request path (the server's context path comes first). */
	private Handler find(String method, String path) {
		Handler best = null;
		int bestLength = -1;
		for (Map.Entry<String, Handler> e : routes.entrySet()) {
			String key = e.getKey();
			int space = key.indexOf(' ');
			String routePath = key.substring(space + 1);
			if (key.substring(0, space).equals(method) && path.endsWith(routePath) && routePath.length() > bestLength) {
				best = e.getValue();
				bestLength = routePath.length();
			}
		}
		return best;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
