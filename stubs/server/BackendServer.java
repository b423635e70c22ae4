/*
 * Stand-in for the app's backend server, which cannot be had. A small in-memory HTTP server on the
 * JDK's com.sun.net.httpserver that answers the paths the app calls, with state seeded from
 * stubs/server/seed.json and built up by the requests. JDK + fastjson only.
 * Requests: POST form field "info" (a JSON object), multipart for the avatar upload; replies are
 * JSON with errCode (0 = success) and msg. Images and help pages are served by plain GET.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String CONFIG = "src/main/assets/AppConfig.json";
	static final String SEED = "stubs/server/seed.json";
	static final String UPLOAD_DIR = "/zhidianzhuang/upload/";
	static final String NOTIFY_PATH = "/zhidianzhuang/app/pay/notify.do";

	/** Base address the server answers on, e.g. "http://127.0.0.1:18080". */
	public final String address;

	// State. Requests change it while holding this server's lock; tests may read it directly.
	public final Map<Integer, User> users = new ConcurrentHashMap<>();
	public final List<Lot> lots = new CopyOnWriteArrayList<>();
	public final List<Space> spaces = new CopyOnWriteArrayList<>();
	public final List<Order> orders = new CopyOnWriteArrayList<>();
	public final List<Bill> bills = new CopyOnWriteArrayList<>();
	public final List<Message> messages = new CopyOnWriteArrayList<>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
	public final List<Shared> shared = new CopyOnWriteArrayList<>();
	public final List<Strategy> strategies = new CopyOnWriteArrayList<>();
	public final Map<String, Recharge> recharges = new ConcurrentHashMap<>();
	final List<int[]> collects = new CopyOnWriteArrayList<>(); // {uid, lotId, collType}
	final Map<String, Code> captchas = new ConcurrentHashMap<>();
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	final Map<String, JSONObject> stockLocks = new HashMap<>(); // lock serial -> seed lock not yet installed
	public final JSONObject seed;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Api api = new Api(this);

	/** Binds 127.0.0.1 at the port that AppConfig.json's serverAddress names, and seeds the state. */
	public static BackendServer start() throws IOException {
		URL url = new URL(JSON.parseObject(read(CONFIG)).getString("serverAddress"));
		return new BackendServer(url.getPort() == -1 ? 80 : url.getPort());
	}

	/** Starts the server alone and blocks. */
	public static void main(String[] args) throws Exception {
		BackendServer server = start();
		System.out.println("Backend stand-in listening on " + server.address);
		Thread.currentThread().join();
	}

	private BackendServer(int port) throws IOException {
		address = "http://127.0.0.1:" + port;
		seed = JSON.parseObject(read(SEED));
		lots.addAll(JSON.parseArray(seed.getString("lots"), Lot.class));
		spaces.addAll(JSON.parseArray(seed.getString("spaces"), Space.class));
		for (Object o : seed.getJSONArray("locks")) {
			stockLocks.put(((JSONObject) o).getString("lockSerial"), (JSONObject) o);
		}
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-server");
				t.setDaemon(true);
				return t;
			}
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- test API ----

	/** The login/registration code last sent to this mobile and not yet used or expired, else null. */
	public synchronized String captchaFor(String mobile) {
		Code c = captchas.get(mobile);
		return c == null || c.until < now() ? null : c.code;
	}

	public User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** Sets the wallet balance of the (existing) user with this mobile, e.g. "100.00". */
	public synchronized void setMoney(String mobile, String money) {
		userByMobile(mobile).money = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
	}

	/** The space whose lock has this serial (its lockStatus/power hold what locks.do reported). */
	public Space spaceByLock(String lockSerial) {
		for (Space s : spaces) {
			if (s.lockSerial.equals(lockSerial)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Wall-clock time. Taken through Date so that it stays real time when the server runs inside a
	 * Robolectric sandbox, which fakes System.currentTimeMillis() for the classes it loads.
	 */
	static long now() {
		return new Date().getTime();
	}

	// ---- state classes ----

	/** Lots, spaces, orders, shared spaces and rental strategies are found by id. */
	public static class Entity {
		public int id;
	}

	public static class User {
		public int uid;
		public String mobile, nickname = "", sex = "", age = "", img = "", realname = "", idcard = "";
		public String pwd = "", payPwd = "", regTime;
		/** 0 none, 1 under review, 2 rejected, 3 verified. */
		public int isBind;
		public BigDecimal money = new BigDecimal("0.00"), income = new BigDecimal("0.00");
		public final List<String> plates = new CopyOnWriteArrayList<>();
	}

	public static class Lot extends Entity {
		public int type, appraisal;
		public String name, address;
		public double lat, lng;
		public BigDecimal bookingFee;
		public final List<Float> ratings = new CopyOnWriteArrayList<>();
	}

	public static class Space extends Entity {
		/** lotId 0: a user's space outside the seeded lots. owner 0: the lot operator's. */
		public int lotId, positionType, chargeType, owner;
		public String serialno, lockSerial, simCard, mangerCode;
		public BigDecimal fee;
		/** The open order (status 2 or 1, not ended) holding this space, or null. */
		public Order booking;
		/** Last report from locks.do: lockStatus -1 unknown, 1 raised, 0 lowered; power as sent. */
		public int lockStatus = -1;
		public String power = "";
	}

	public static class Order extends Entity {
		/** status: 2 unpaid booking, 1 in progress (ended once end is set), 8 settled, 3 rated, 0 cancelled. */
		public int uid, spaceId, status;
		public String plate, appraisal = "";
		public BigDecimal appointMoney, feePerHour, payMoney;
		public Date created, begin, plannedEnd, end;
		public boolean deleted, endNoticeSent;
	}

	public static class Bill {
		/** type "1" booking/parking, "2" recharge, "3" withdrawal, "4" income; paytype "1" money in, "0" out. */
		public int id, uid;
		public String type, paytype, orderId, bankname;
		public BigDecimal money;
		public Date time;
	}

	public static class Message {
		/** type "0" paid, "2" ends in 30 min, "3" cancelled. */
		public int id, uid;
		public String type, entityid, content;
		public Date date;
	}

	public static class Feedback {
		public String userId, content;
		public Date date;
	}

	public static class Shared extends Entity {
		/** depositStatus 0 under review, 1 idle, 2 offered (shown as 3 while a paid booking runs). */
		public int uid, depositStatus;
		public String lotName;
		public Space space;
	}

	public static class Strategy extends Entity {
		/** start/end "HHmmss", weeks codes "1,3,0," (Mon=1 … Sun=0). */
		public int uid, spaceId, isChoosen;
		public String start, end, weeks;
		public BigDecimal fee;
	}

	public static class Recharge {
		public String orderNo, sign, channel;
		public int uid;
		public BigDecimal money;
		public boolean paid;
	}

	static class Code {
		String code;
		long until;
	}

	static class Part {
		String filename;
		byte[] data;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().trim();
		byte[] image = uploads.get(path);
		if (image == null) {
			image = bannerImage(path);
		}
		if (image != null) {
			send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
			return;
		}
		if (path.startsWith("/zhidianzhuang/app/question/")) {
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
			String html = seed.getJSONObject("help").getString(name);
			send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
					+ (html == null ? "<p>页面不存在</p>" : html) + "</body></html>").getBytes(UTF8));
			return;
		}
		JSONObject out;
		try {
			Map<String, String> form = new HashMap<>();
			Part file = null;
			decodeForm(ex.getRequestURI().getRawQuery(), form);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.startsWith("multipart/form-data") && b.find()) {
				file = multipart(body, b.group(1), form);
			} else {
				decodeForm(new String(body, UTF8), form);
			}
			String info = form.get("info");
			JSONObject in = info == null || info.trim().isEmpty() ? new JSONObject() : JSON.parseObject(info);
			synchronized (this) {
				out = api.call(path, in, form, file);
			}
			if (out == null) {
				out = Api.fail(404, "接口不存在：" + path);
			}
		} catch (Exception e) {
			out = Api.fail(1, "请求参数错误");
		}
		send(ex, out.getIntValue("errCode") == 404 ? 404 : 200, "application/json; charset=utf-8",
				out.toJSONString().getBytes(UTF8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void decodeForm(String s, Map<String, String> form) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Puts the plain fields of a multipart body into form and returns the first file part (or null). */
	private static Part multipart(byte[] body, String boundary, Map<String, String> form) {
		byte[] delim = ("\r\n--" + boundary).getBytes(UTF8);
		Part file = null;
		int pos = indexOf(body, ("--" + boundary).getBytes(UTF8), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			if (start + 1 >= body.length || body[start] == '-') {
				break;
			}
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			int next = indexOf(body, delim, headEnd + 4);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (filename.find()) {
				if (file == null) {
					file = new Part();
					file.filename = filename.group(1);
					file.data = data;
				}
			} else if (name.find()) {
				form.put(name.group(1), new String(data, UTF8));
			}
			pos = next + 2;
		}
		return file;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(file)), UTF8);
	}

	/** A banner's url path answers with a solid PNG in the banner's colour. */
	private byte[] bannerImage(String path) throws IOException {
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			if (path.equals(b.getString("url"))) {
				return png(640, 240, Integer.parseInt(b.getString("color").substring(1), 16));
			}
		}
		return null;
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(row);
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(UTF8);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	JSONArray banners() {
		JSONArray a = new JSONArray();
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			a.add(Api.obj("id", b.getString("id"), "title", b.getString("title"), "url", b.getString("url")));
		}
		return a;
	}
}
