// Test/run stand-in for the app's backend: starts layers A, B, C on one HTTP port and D on a socket port.
package jdyg.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP routes: POST /ocr3/<action> -> EngineLayer, POST /api3/<action> -> DataLayer,
 * POST .../uploadFile.action (multipart) -> FileLayer, GET <stored path> -> the file (else an area's page, else 404).
 * Point the app at it with -Djdyg.server=127.0.0.1:<http port> -Djdyg.push=<push port> (ServerHost).
 */
public class ReplacementServer {
	private final Store store = new Store();
	private final PushLayer push;
	private final HttpServer http;
	private final ExecutorService pool;

	/** Usage: ReplacementServer [httpPort [pushPort]]; 0 or absent picks a free port. */
	public static void main(String[] args) throws InterruptedException {
		ReplacementServer s = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("http " + s.httpPort() + " push " + s.pushPort());
		System.out.flush();
		Thread.currentThread().join();
	}

	/** A server on free loopback ports, running in this process until stop(). */
	public static ReplacementServer start() {
		return new ReplacementServer(0, 0);
	}

	public ReplacementServer(int httpPort, int pushPort) {
		try {
			FindActions.pages(store);
			push = new PushLayer(store, pushPort);
			final EngineLayer engine = new EngineLayer(store, push);
			final DataLayer data = new DataLayer(store, push);
			final FileLayer files = new FileLayer(store);
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
			http.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					route(ex, engine, data, files);
				}
			});
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "http");
					t.setDaemon(true);
					return t;
				}
			});
			http.setExecutor(pool);
			http.start();
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the replacement server", e);
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int pushPort() {
		return push.port();
	}

	public Store store() {
		return store;
	}

	/** Empties the store, as a restarted server would have it. */
	public void reset() {
		synchronized (store) {
			store.clear();
			FindActions.pages(store);
		}
	}

	/** The push layer, for features that push to users (deliver) or ping them. */
	public PushLayer push() {
		return push;
	}

	public void stop() {
		http.stop(0);
		push.close();
		pool.shutdownNow();
	}

	private static void route(HttpExchange ex, EngineLayer engine, DataLayer data, FileLayer files) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = readAll(ex.getRequestBody());
			if ("GET".equals(method)) {
				byte[] b = files.get(path);
				byte[] page = b == null ? files.page(path, ex.getRequestURI().getRawQuery()) : null;
				if (page != null) {
					send(ex, 200, "text/html; charset=utf-8", page);
				} else if (b == null) {
					send(ex, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
				} else {
					send(ex, 200, FileLayer.contentType(path), b);
				}
			} else if (!"POST".equals(method)) {
				send(ex, 405, "text/plain", new byte[0]);
			} else if (path.startsWith("/ocr3/")) {
				send(ex, 200, "application/json; charset=utf-8", engine.handle(path.substring(6), body));
			} else if (path.startsWith("/api3/")) {
				send(ex, 200, "application/octet-stream", data.handle(path.substring(6), body));
			} else if (path.endsWith("/uploadFile.action")) {
				send(ex, 200, "application/json; charset=utf-8",
						files.uploadFile(ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else {
				send(ex, 404, "text/plain", ("no route " + path).getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			ex.getResponseBody().write(b);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}
}
