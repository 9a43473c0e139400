// Stand-in for the RC status site (parivahan.gov.in/rcdlstatus), which can't be reached from here.
// A plain JDK HTTP server on loopback: GET /rcdlstatus/?pur_cd=102 hands out a form page with a fresh
// ViewState, a search button and a session cookie; POST /rcdlstatus/vahan/rcDlHome.xhtml checks that
// ViewState and cookie and answers the vehicle of rcstatus-vehicles.txt, or "does not exist".
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RcStatusServer {

	// The site's table: label and value cells side by side, one or two pairs a row
	private static final String[] LABELS = {"Registration No:", "Registration Date:", "Chassis No:", "Engine No:",
			"Owner Name:", "Vehicle Class:", "Fuel Type:", "Maker / Model:", "Fitness/REGN Upto:", "Insurance Upto:",
			"Fuel Norms:"};
	private static final int[] PAIRS_PER_ROW = {2, 2, 1, 2, 1, 2, 1};

	private final Map<String, String[]> vehicles = new HashMap<>();
	private final Map<String, String> viewStates = new ConcurrentHashMap<>();

	/** Starts the stand-in on a free loopback port and points the app's rcdlstatus.url setting at it */
	public static HttpServer start() throws IOException {
		RcStatusServer site = new RcStatusServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rcdlstatus/", site::handle);
		server.start();
		System.setProperty("rcdlstatus.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/rcdlstatus");
		return server;
	}

	private RcStatusServer() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RcStatusServer.class.getResourceAsStream("/rcstatus-vehicles.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					String[] values = line.split("\\|");
					vehicles.put(values[0], values);
				}
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && path.equals("/rcdlstatus/")) {
			String session = UUID.randomUUID().toString();
			String viewState = UUID.randomUUID().toString();
			viewStates.put(session, viewState);
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/rcdlstatus");
			send(exchange, 200, "<html><body><form id=\"form_rcdl\" method=\"post\">"
					+ "<input type=\"text\" name=\"form_rcdl:tf_reg_no1\"/><input type=\"text\" name=\"form_rcdl:tf_reg_no2\"/>"
					+ "<button id=\"form_rcdl:j_idt42\" type=\"submit\">Check Status</button>"
					+ "<input type=\"hidden\" name=\"javax.faces.ViewState\" id=\"j_id1:javax.faces.ViewState:0\" value=\""
					+ viewState + "\"/></form></body></html>");
		} else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/rcdlstatus/vahan/rcDlHome.xhtml")) {
			Map<String, String> form = new HashMap<>();
			String body = String.valueOf(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine());
			for (String pair : body.split("&")) {
				String[] keyValue = pair.split("=", 2);
				form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String session = cookie == null ? null : cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
			String viewState = form.get("javax.faces.ViewState");
			if (session == null || viewState == null || !viewState.equals(viewStates.get(session))) {
				send(exchange, 403, "Session expired");
				return;
			}
			String[] vehicle = vehicles.get(form.get("form_rcdl:tf_reg_no1") + form.get("form_rcdl:tf_reg_no2"));
			send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><partial-response><changes>"
					+ "<update id=\"form_rcdl:pnl_show\"><![CDATA[" + (vehicle == null
					? "<span>Registration No. does not exist!!! Please check the number.</span>" : details(vehicle))
					+ "]]></update></changes></partial-response>");
		} else {
			send(exchange, 404, "Not Found");
		}
	}

	private static String details(String[] vehicle) {
		StringBuilder html = new StringBuilder("<div class=\"font-bold top-space bottom-space text-capitalize\">"
				+ "Registering Authority: " + vehicle[LABELS.length] + "</div><table>");
		int field = 0;
		for (int pairs : PAIRS_PER_ROW) {
			html.append("<tr>");
			for (int pair = 0; pair < pairs; pair++, field++) {
				html.append("<td>").append(LABELS[field]).append("</td><td>").append(vehicle[field]).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
