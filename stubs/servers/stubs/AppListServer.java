// Stand-in for the maker's apps-list API, which can't be reached from here: a plain JDK HTTP server
// on loopback that answers GET /api/apps with the list of apps in apps.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class AppListServer {

	/** Starts the stand-in on a free loopback port and points the app's applist.url setting at it */
	public static HttpServer start() throws IOException {
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		try (InputStream in = AppListServer.class.getResourceAsStream("/apps.json")) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				json.write(buffer, 0, n);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/apps", (HttpExchange exchange) -> {
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, json.size());
			try (OutputStream out = exchange.getResponseBody()) {
				json.writeTo(out);
			}
		});
		server.start();
		System.setProperty("applist.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
		return server;
	}
}
