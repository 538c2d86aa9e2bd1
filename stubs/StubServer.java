// StubServer: a stand-in for the portal app's servers - the content API (moshi.php lists and votes),
// the live-image lists, the version/download server and the usage-report server - serving the sample
// data in DATADIR. It is NOT the real servers. Run: java stubs/StubServer.java PORT DATADIR
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.*;

public class StubServer {
	static final String TEXT = "text/plain; charset=utf-8";
	static final Map<String, List<String>> KEYS = Map.of( // exactly the keys the app reads; hit, commentcount are ints
		"videos", List.of("title", "image", "thum_image", "content", "type", "time", "keyword", "location", "link"),
		"news", List.of("blurb", "title", "image", "content", "type", "time", "keyword", "location", "link", "hit", "commentcount"),
		"player", List.of("title", "avatar", "link", "address", "age", "voteNumber", "hobby", "dream", "enounce", "type",
			"time", "id", "classid", "work", "number"));
	static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4",
		"apk", "application/vnd.android.package-archive", "json", "application/json");
	static final Pattern LIVE = Pattern.compile("/live(\\d+)/list\\.jason");
	static final Properties users = new Properties();
	static final Set<String> voted = ConcurrentHashMap.newKeySet(); // "id\nusername"
	static final Map<String, Long> votes = new ConcurrentHashMap<>(); // player id -> votes counted here
	static Path dir;
	static String base;

	public static void main(String[] args) throws Exception {
		dir = Path.of(args[1]).toAbsolutePath().normalize();
		Path uf = dir.resolve("users.properties");
		if (Files.isRegularFile(uf)) try (Reader r = Files.newBufferedReader(uf)) { users.load(r); }
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		base = "http://127.0.0.1:" + s.getAddress().getPort();
		s.createContext("/", StubServer::handle);
		s.setExecutor(Executors.newFixedThreadPool(8));
		s.start();
		System.out.println("ready " + s.getAddress().getPort());
		System.out.flush();
	}

	static void handle(HttpExchange x) {
		try {
			String p = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			Matcher m = LIVE.matcher(p);
			if (!x.getRequestMethod().equals("GET")) send(x, 405, TEXT, "GET only");
			else if (p.equals("/3/e/api/moshi.php")) moshi(x, q);
			else if (p.equals("/3/player/moshiVote.php")) json(x, Map.of("success", vote(q)));
			else if (p.equals("/3/player/voteNumber.php")) send(x, 200, TEXT, (String) player(q.get("id")).get("voteNumber"));
			else if (m.matches()) live(x, m.group(1));
			else if (p.equals("/show/checkVersion")) json(x, version());
			else if (p.equals("/androidAPI/getmethod.php")) json(x, Map.of("success", account(q)));
			else file(x, p);
		} catch (Exception e) {
			e.printStackTrace();
			try { send(x, 500, TEXT, e.toString()); } catch (Exception ignored) {}
		} finally {
			x.close();
		}
	}

	static void moshi(HttpExchange x, Map<String, String> q) throws IOException {
		boolean total = "pagetotal".equals(q.get("type"));
		String kind = total ? q.getOrDefault("model", "videos") : q.getOrDefault("type", "");
		if (!KEYS.containsKey(kind)) { send(x, 404, TEXT, "unknown type/model"); return; }
		List<Map<String, Object>> all = items(kind);
		long n = 1, from; // missing or bad pageNum: page 1
		try { n = Math.min(Math.max(1, Long.parseLong(q.get("pageNum").trim())), 1L << 40); } catch (Exception e) {}
		from = (n - 1) * 20;
		if (total) json(x, Map.of("pagetotal", String.valueOf(Math.max(1, (all.size() + 19) / 20))));
		else json(x, from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + 20)));
	}

	// The items of a kind, read from its data file at every request, with exactly the keys of KEYS.
	static List<Map<String, Object>> items(String kind) throws IOException {
		List<Map<String, Object>> out = new ArrayList<>();
		Path f = dir.resolve(kind.equals("player") ? "players.json" : kind + ".json");
		if (Files.exists(f))
			for (Map<String, Object> raw : parse(Files.readString(f).replace("{base}", base))) {
				Map<String, Object> o = new LinkedHashMap<>();
				for (String k : KEYS.get(kind)) o.put(k, k.matches("hit|commentcount") ? num(raw.get(k)) : String.valueOf(raw.getOrDefault(k, "")));
				if (kind.equals("player")) o.put("voteNumber", String.valueOf(num(o.get("voteNumber")) + votes.getOrDefault(o.get("id"), 0L)));
				out.add(o);
			}
		return out;
	}

	static long num(Object v) {
		try { return Long.parseLong(String.valueOf(v).trim()); } catch (NumberFormatException e) { return 0; }
	}

	static Map<String, Object> player(String id) throws IOException { // with its current voteNumber
		return items("player").stream().filter(p -> p.get("id").equals(id)).findFirst().orElse(Map.of("voteNumber", "0"));
	}

	static String vote(Map<String, String> q) throws IOException {
		String id = q.get("id");
		if (player(id).get("id") == null) return "0";
		if (!voted.add(id + "\n" + q.getOrDefault("username", ""))) return "2";
		votes.merge(id, 1L, Long::sum);
		return "1";
	}

	static void live(HttpExchange x, String n) throws IOException {
		Path d = dir.resolve("live").resolve(n);
		if (!Files.isDirectory(d)) { send(x, 404, TEXT, "no channel " + n); return; }
		try (var s = Files.list(d)) {
			json(x, s.map(f -> f.getFileName().toString()).filter(f -> f.matches("(?i).+\\.(png|jpe?g|gif)")).sorted()
				.map(f -> base + "/live/" + n + "/" + f).toList());
		}
	}

	static Map<String, Object> version() {
		Properties v = new Properties();
		try (Reader r = Files.newBufferedReader(dir.resolve("version.properties"))) {
			v.load(r);
			Map<String, Object> o = new LinkedHashMap<>(Map.of("success", true));
			o.put("versionCode", Integer.parseInt(v.getProperty("versionCode").trim()));
			o.put("versionName", v.getProperty("versionName").trim());
			o.put("msg", v.getProperty("msg").trim());
			o.put("path", List.of(base + "/" + v.getProperty("apk").replaceFirst("^/+", "")));
			return o;
		} catch (IOException | RuntimeException e) { // missing file or key, bad versionCode
			return Map.of("success", false);
		}
	}

	static String account(Map<String, String> q) throws IOException {
		String a = q.getOrDefault("action", ""), u = q.getOrDefault("username", ""), pw = q.get("password");
		if (a.equals("login")) return pw != null && pw.equals(users.getProperty(u)) ? "1" : "0";
		if (a.equals("register"))
			synchronized (users) {
				if (u.isEmpty() || pw == null || users.containsKey(u)) return "0";
				Properties one = new Properties();
				one.setProperty(u, pw);
				StringWriter w = new StringWriter();
				one.store(w, null);
				append("users.properties", w.toString().replaceAll("(?m)^#.*\\R", ""));
				users.setProperty(u, pw);
				return "1";
			}
		StringJoiner line = new StringJoiner("&", "", "\n"); // a usage report: sorted key=value pairs
		q.forEach((k, v) -> line.add(k + "=" + v));
		append("reports.log", line.toString());
		return "1";
	}

	static synchronized void append(String name, String text) throws IOException {
		Files.writeString(dir.resolve(name), text, UTF_8, CREATE, APPEND);
	}

	static void file(HttpExchange x, String p) throws IOException {
		Path f = dir.resolve(p.substring(1)).normalize();
		String name = f.getFileName() == null ? "" : f.getFileName().toString();
		if (!f.startsWith(dir)) send(x, 403, TEXT, "outside the data folder");
		else if (!Files.isRegularFile(f) || name.matches("users\\.properties|reports\\.log")) send(x, 404, TEXT, "not found");
		else {
			long len = Files.size(f);
			x.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(name.replaceAll(".*\\.", "").toLowerCase(), "application/octet-stream"));
			x.sendResponseHeaders(200, len == 0 ? -1 : len);
			if (len > 0) try (OutputStream o = x.getResponseBody()) { Files.copy(f, o); }
		}
	}

	static void json(HttpExchange x, Object o) throws IOException {
		send(x, 200, "application/json; charset=utf-8", js(o));
	}

	static void send(HttpExchange x, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length); // -1: "Content-Length: 0"
		if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	static Map<String, String> query(String raw) { // decoded parameters, sorted by key; the last one wins
		Map<String, String> q = new TreeMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return q;
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	// Reads a JSON array of flat objects whose values are strings or integers.
	static List<Map<String, Object>> parse(String s) {
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> m = null;
		String key = null;
		for (int i = 0; i < s.length();) {
			char c = s.charAt(i);
			Object v;
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"';)
					if (c != '\\') b.append(c);
					else if ((c = s.charAt(i++)) == 'u') b.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
					else b.append("ntr".indexOf(c) < 0 ? c : "\n\t\r".charAt("ntr".indexOf(c))); // or \" \\ \/
				v = b.toString();
			} else if (c == '-' || Character.isDigit(c)) {
				int st = i++;
				while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
				v = Long.parseLong(s.substring(st, i));
			} else if (" \t\r\n[]:,}{".indexOf(c) >= 0) {
				if (c == '{') list.add(m = new LinkedHashMap<>());
				i++;
				continue;
			} else v = null;
			if (v == null || m == null || key == null && !(v instanceof String)) throw new IllegalArgumentException("bad JSON at " + i);
			if (key == null) key = (String) v;
			else { m.put(key, v); key = null; }
		}
		return list;
	}

	static String js(Object o) {
		if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> js(e.getKey()) + ":" + js(e.getValue())).collect(Collectors.joining(",", "{", "}"));
		if (o instanceof Collection<?> l) return l.stream().map(StubServer::js).collect(Collectors.joining(",", "[", "]"));
		if (!(o instanceof String s)) return String.valueOf(o);
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}
}
