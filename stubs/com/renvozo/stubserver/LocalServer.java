/*
 * Stand-in for every server the app talks to (the code's *.example hosts): the face app's ads, update, statistics,
 * feedback, materials store, share and upload hosts, and the shopping module's API and update hosts
 * (api.gou.example, update.gou.example, their test twins). Not a real server of the product: a small local HTTP
 * server on 127.0.0.1 that a test starts; start() points the JVM's proxy setting (http.proxyHost/http.proxyPort,
 * honoured by HttpURLConnection) at it, so the code's URLs stay as they are and it answers by host and path.
 * It works from data it keeps (FaceHosts, GouApi): stores what is posted, counts, pages and filters what it serves.
 */
package com.renvozo.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LocalServer {

	/** One request as the handlers see it. */
	static class Req {
		String host, path, method;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final Map<String, List<String>> all = new LinkedHashMap<String, List<String>>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		byte[] body = new byte[0];
		String range;

		String get(String key, String def) {
			String v = p.get(key);
			return v == null || v.length() == 0 ? def : v;
		}

		long num(String key, long def) {
			try {
				return Long.parseLong(get(key, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		void put(String key, String value) {
			if (!p.containsKey(key)) {
				p.put(key, value);
			}
			List<String> list = all.get(key);
			if (list == null) {
				all.put(key, list = new ArrayList<String>());
			}
			list.add(value);
		}
	}

	/** An answer: status, type, bytes. */
	static class Res {
		final int status;
		final String type;
		final byte[] data;

		Res(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	private ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/** Files it holds and serves, by "host/path". */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final FaceHosts face = new FaceHosts(this);
	final GouApi gou = new GouApi(this);
	private final List<Req> log = new ArrayList<Req>();

	/** Binds 127.0.0.1 on a free port, serves, and points the JVM's HTTP proxy setting at itself. */
	public static LocalServer start() throws IOException {
		final LocalServer s = new LocalServer();
		s.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("LocalServer-" + s.port()) {
			public void run() {
				while (!s.socket.isClosed()) {
					try {
						final Socket c = s.socket.accept();
						s.pool.execute(new Runnable() {
							public void run() {
								s.serve(c);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The parameters of every request received on this path (for example "/feedback_iphone.php"), oldest first. */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Req r : log) {
			if (r.path.equals(path)) {
				out.add(r.p);
			}
		}
		return out;
	}

	/** The bytes it holds at this URL (served files and uploads), or null. */
	public synchronized byte[] file(String url) {
		URI u = URI.create(url);
		return files.get(u.getHost() + u.getPath());
	}

	/** Statistics: the count the face app reported for an event key (action.php), or for "material:" + id (statistics.php). */
	public synchronized int count(String key) {
		Integer n = face.counts.get(key);
		return n == null ? 0 : n;
	}

	/** The SMS code last sent to this phone number (sendCode.do), or null. */
	public synchronized String smsCode(String phone) {
		return gou.codes.get(phone);
	}

	/** Changes a store material's price (the catalogue and materials/show answer the new one). */
	public synchronized void setMaterialPrice(int id, String price) {
		face.material(id).put("price", price);
	}

	/** The face app's banners serve only this ad from now on, with its click action (3 an intent, 4 the app appid) and appid (or null). */
	public synchronized void setAd(int id, int action, String appid) {
		face.setAd(id, action, appid);
	}

	/** Sets the version the update checks announce (face app and shopping module). */
	public synchronized void setLatestVersion(int versionCode) {
		face.update.put("version", String.valueOf(versionCode));
		gou.latestVersion = versionCode;
	}

	/** Adds a developer reply to a feedback thread; feedback.do hands it to the app on its next sync. */
	public synchronized void replyFeedback(String feedbackId, String content) {
		gou.feedback(feedbackId, content);
	}

	/** Sets a shopping-module config key that getConfig.do hands out. */
	public synchronized void setConfig(String key, Object value) {
		gou.config.put(key, value);
	}

	/** Adds n products to the home feed, each an hour older than the oldest (copies of the first ones under new ids). */
	public synchronized void addProducts(int n) {
		int size = gou.products.size();
		for (int i = 0; i < n; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>(gou.products.get(i % size));
			p.put("id", "taobao" + (10001 + size + i));
			p.put("time", time(gou.products.get(size + i - 1)) - 3600000L);
			gou.products.add(p);
		}
	}

	/** One exchange per connection: reads the request (proxy form "GET http://host/path?query"), answers, closes. */
	private void serve(Socket c) {
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			Req r = read(in);
			Res res;
			String contentRange = null;
			if (r == null) {
				return;
			}
			try {
				synchronized (this) {
					log.add(r);
					res = dispatch(r);
					if (res == null) {
						res = fileOr404(r);
					}
				}
				if (res.status == 200 && r.range != null && res.type.startsWith("application/octet")) {
					long from = Long.parseLong(r.range.replaceAll("bytes=(\\d+)-.*", "$1"));
					int size = res.data.length;
					if (from >= size) {
						res = new Res(416, "text/plain", new byte[0]);
					} else {
						contentRange = "bytes " + from + "-" + (size - 1) + "/" + size;
						res = new Res(206, res.type, java.util.Arrays.copyOfRange(res.data, (int) from, size));
					}
				}
			} catch (Exception e) {
				res = text(500, String.valueOf(e));
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + (res.status < 300 ? " OK" : " Error"));
			head.append("\r\nContent-Type: ").append(res.type).append("\r\nContent-Length: ").append(res.data.length);
			if (contentRange != null) {
				head.append("\r\nContent-Range: ").append(contentRange);
			}
			head.append("\r\nConnection: close\r\n\r\n");
			OutputStream out = c.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!r.method.equals("HEAD")) {
				out.write(res.data);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				c.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private Res dispatch(Req r) throws IOException {
		String h = r.host;
		if (h.endsWith("gou.example")) {
			return h.contains("update") ? gou.update(r) : gou.api(r);
		}
		return face.handle(r);
	}

	private Res fileOr404(Req r) {
		byte[] b = files.get(r.host + r.path);
		if (b == null) {
			return text(404, "not found: " + r.host + r.path);
		}
		String type = r.path.endsWith(".html") ? "text/html; charset=utf-8"
				: r.path.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
		return new Res(200, type, b);
	}

	private static Req read(InputStream in) throws IOException {
		String line = line(in);
		if (line == null || line.indexOf(' ') < 0) {
			return null;
		}
		Req r = new Req();
		r.method = line.substring(0, line.indexOf(' '));
		String target = line.substring(r.method.length() + 1, Math.max(r.method.length() + 1, line.lastIndexOf(' ')));
		Map<String, String> headers = new HashMap<String, String>();
		for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
		}
		String host = headers.get("host");
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			host = target.substring(7, slash < 0 ? target.length() : slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		r.range = headers.get("range");
		if (q >= 0) {
			form(r, target.substring(q + 1));
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (headers.containsKey("content-length")) {
			copy(in, bos, Long.parseLong(headers.get("content-length")));
		} else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (long n; (n = Long.parseLong(line(in).replaceAll(";.*", "").trim(), 16)) > 0; line(in)) {
				copy(in, bos, n);
			}
		}
		r.body = bos.toByteArray();
		String type = headers.get("content-type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (r.body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
			form(r, new String(r.body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n'; ) {
			if (b < 0) {
				return bos.size() == 0 ? null : bos.toString("ISO-8859-1");
			}
			bos.write(b);
		}
		return bos.toString("ISO-8859-1").replaceAll("\r$", "");
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
		byte[] buf = new byte[8192];
		for (int got; n > 0 && (got = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= got) {
			out.write(buf, 0, got);
		}
	}

	private static void form(Req r, String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				r.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				r.put(k, v);
			}
		}
	}

	/** multipart/form-data: text parts become parameters, parts with a file name become files. */
	private static void multipart(Req r, String boundary) {
		String s = new String(r.body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				r.files.put(name, bytes);
			} else {
				r.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- answers ----

	static Res text(int status, String s) {
		return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Res json(Object o) {
		return new Res(200, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(comma);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				comma = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String comma = "";
			for (Object item : (Collection<?>) o) {
				sb.append(comma);
				write(sb, item);
				comma = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	// ---- paging and filtering, shared by every list ----

	/**
	 * One page of items (newest first by "time"): by minTimeStamp/maxTimeStamp (or maxts/tm, seconds allowed; a
	 * maximum of 0 is "from the newest") with limit; by start+limit; or by page+limit|pageSize (firstPage is the number
	 * of the first page). The answer holds the page under listKey plus total, hasMore, nextStart and its time window.
	 */
	static Map<String, Object> page(List<Map<String, Object>> items, Req r, String listKey, int firstPage) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(items);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(time(b), time(a));
			}
		});
		long limit = r.num("limit", r.num("pageSize", r.num("size", r.num("num", 20))));
		int from = 0;
		String max = r.get("maxTimeStamp", r.get("maxts", r.get("tm", r.get("endDate", null))));
		String min = r.get("minTimeStamp", r.get("startDate", null));
		if (max != null || min != null) {
			long hi = max == null || Long.parseLong(max) <= 0 ? Long.MAX_VALUE : ms(Long.parseLong(max));
			long lo = min == null ? Long.MIN_VALUE : ms(Long.parseLong(min));
			List<Map<String, Object>> window = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : sorted) {
				if (time(m) < hi && time(m) > lo) {
					window.add(m);
				}
			}
			sorted = window;
		} else if (r.p.containsKey("start")) {
			from = (int) r.num("start", 0);
		} else if (r.p.containsKey("page")) {
			from = (int) ((r.num("page", firstPage) - firstPage) * limit);
		}
		from = Math.max(0, Math.min(from, sorted.size()));
		int to = (int) Math.min(sorted.size(), from + limit);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(sorted.subList(from, to));
		Map<String, Object> out = obj(listKey, list, "total", sorted.size(), "size", list.size(),
				"hasMore", to < sorted.size(), "nextStart", to);
		out.put("maxTimeStamp", list.isEmpty() ? 0 : time(list.get(0)));
		out.put("minTimeStamp", list.isEmpty() ? 0 : time(list.get(list.size() - 1)));
		out.put("timestamp", list.isEmpty() ? 0 : time(list.get(list.size() - 1)) / 1000);
		return out;
	}

	private static long ms(long t) {
		return t > 0 && t < 100000000000L ? t * 1000 : t;
	}

	static long time(Map<String, Object> m) {
		Object t = m.get("time");
		return t instanceof Number ? ((Number) t).longValue() : 0;
	}

	/** The items whose key holds the value (any value when the value is empty). */
	static List<Map<String, Object>> where(List<Map<String, Object>> items, String key, String value) {
		if (value == null || value.isEmpty()) {
			return items;
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items) {
			if (value.equals(String.valueOf(m.get(key)))) {
				out.add(m);
			}
		}
		return out;
	}

	// ---- files it makes for its data ----

	/** A w x h PNG filled with one colour. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16 & 255);
					raw.write(rgb >> 8 & 255);
					raw.write(rgb & 255);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			byte[] buf = new byte[raw.size() + 64];
			byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", idat);
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** A zip of name, bytes, name, bytes, ... */
	static byte[] zip(Object... entries) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(bos);
			for (int i = 0; i + 1 < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry((String) entries[i]));
				Object e = entries[i + 1];
				zos.write(e instanceof byte[] ? (byte[]) e : String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				zos.closeEntry();
			}
			zos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Holds a file at this URL. */
	void hold(String url, byte[] data) {
		URI u = URI.create(url);
		files.put(u.getHost() + u.getPath(), data);
	}
}
