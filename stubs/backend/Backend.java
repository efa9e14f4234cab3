// Stand-in for the app's backend at www.farmaci.example, which can't be had: a small working
// replacement on 127.0.0.1, port 80 (stubs/hosts points the name here). It answers getxml.php,
// add.php, addpref.php and gestString.php from the drugs, reviews and message of farmaci.txt,
// and keeps what it is sent in memory while it runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
	static final String[] CAMPI = { "id", "nome", "indicazioni", "posologia", "avvertenze",
			"controindicazioni", "principi", "interazioni", "effetti_indesiderati" };
	static final String[] CAMPI_RECENSIONE = { "id", "sesso", "eta", "sintomo" };
	static final List<String[]> farmaci = new ArrayList<>();
	static final List<String[]> recensioni = new ArrayList<>();
	static final Map<String, Integer> cercati = new HashMap<>();
	/** Suggestions about the app (add.php with id -1). */
	public static final List<String> suggerimenti = new ArrayList<>();
	/** "DEVICE NAME" for each addpref.php call. */
	public static final List<String> preferiti = new ArrayList<>();
	static String messaggio;
	private static HttpServer server;

	/** Starts it once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		for (String line : Files.readAllLines(Paths.get("stubs/backend/farmaci.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			String[] valori = Arrays.copyOfRange(f, 1, f.length);
			if (f[0].equals("farmaco"))
				farmaci.add(valori);
			else if (f[0].equals("recensione"))
				recensioni.add(valori);
			else if (f[0].equals("messaggio"))
				messaggio = f[1];
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", Backend::handle);
		server.start();
	}

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String p : query == null ? new String[0] : query.split("&")) {
			int i = p.indexOf('=');
			if (i > 0)
				q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		String path = ex.getRequestURI().getPath();
		String reply = answer(path, q);
		byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				(path.equals("/getxml.php") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static synchronized String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/gestString.php":
			return messaggio;
		case "/add.php":
			if (q.get("id").equals("-1"))
				suggerimenti.add(q.get("motivazione"));
			else
				recensioni.add(new String[] { q.get("id"), "", "", q.get("motivazione") });
			return "OK";
		case "/addpref.php":
			preferiti.add(q.get("id") + " " + q.get("motivazione"));
			return "OK";
		case "/getxml.php":
			List<String[]> rows = new ArrayList<>();
			String[] campi = { "id", "nome" };
			if (q.containsKey("d")) {
				campi = CAMPI;
				for (String[] f : farmaci)
					if (f[0].equals(q.get("d")))
						rows.add(f);
			} else if (q.containsKey("valore")) {
				for (String[] f : farmaci)
					if (f[1].toLowerCase().contains(q.get("valore").toLowerCase())) {
						rows.add(f);
						cercati.put(f[0], cercati.getOrDefault(f[0], 0) + 1);
					}
			} else if (q.containsKey("cercati")) {
				rows.addAll(farmaci);
				rows.sort(Comparator.comparing((String[] f) -> -cercati.getOrDefault(f[0], 0)));
				rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(q.get("cercati"))));
			} else if (q.containsKey("mostr")) {
				for (String[] f : farmaci)
					if (numeroRecensioni(f[0]) > 0)
						rows.add(f);
				rows.sort(Comparator.comparing((String[] f) -> -numeroRecensioni(f[0])));
			} else if (q.containsKey("r")) {
				campi = CAMPI_RECENSIONE;
				for (String[] r : recensioni)
					if (r[0].equals(q.get("r")))
						rows.add(r);
			}
			return xml(campi, rows);
		}
		return null;
	}

	static int numeroRecensioni(String id) {
		int n = 0;
		for (String[] r : recensioni)
			if (r[0].equals(id))
				n++;
		return n;
	}

	static String xml(String[] campi, List<String[]> rows) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><results count=\"")
				.append(rows.size()).append("\">");
		for (String[] r : rows) {
			s.append("<result>");
			for (int i = 0; i < campi.length; i++)
				s.append('<').append(campi[i]).append('>')
						.append(r[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</").append(campi[i]).append('>');
			s.append("</result>");
		}
		return s.append("</results>").toString();
	}
}
