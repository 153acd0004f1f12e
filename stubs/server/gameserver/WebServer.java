// Stand-in for the game's web server: sign-up, card pay (billing, unpaid by default), shop pages, downloads, match register page, homepage.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import gameserver.GameServer.Account;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Codes: sign-up 0 stored, 1 account exists, 2 a field unusable; card pay 0 paid, 1 card refused, 2 wrong sign
 * (res/values/arrays.xml holds their texts).
 */
final class WebServer {
	static final Charset GB = Charset.forName("GB2312");

	private WebServer() {}

	static void start(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", WebServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gameserver-web");
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread, so that its dispatcher thread is a daemon too
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String path = ex.getRequestURI().getPath(), again = "?" + ex.getRequestURI().getRawQuery();
		switch (path) {
		case "/register" -> send(ex, 200, "text/plain", register(p).getBytes(GB));
		case "/pay" -> send(ex, 200, "text/plain", pay(p).getBytes(GB));
		case "/shop/userinfo", "/shop/exchangegold", "/shop/exchangemember" -> {
			Account a = GameServer.signed(p.get("userId"), p.get("sign"));
			if (a == null) {
				html(ex, 403, "错误", "<p>签名错误，无法显示用户信息</p>");
				return;
			}
			String body = "<p>用户：" + esc(a.name) + "</p><p>金币：" + a.gold + "</p>";
			if (path.equals("/shop/userinfo"))
				html(ex, 200, "用户信息", body + "<p>银行：" + a.bank + "</p>");
			else
				html(ex, 200, path.endsWith("gold") ? "兑换金币" : "兑换会员", body + (p.containsKey("item")
						? "<p>未付款，兑换未完成</p>" : "<p><a href=\"" + again + "&item=1\">兑换</a></p>"));
		}
		case "/download" -> {
			Path file = GameServer.dir.resolve("downloads").resolve(p.getOrDefault("kind", "") + ".apk");
			if (Files.isRegularFile(file))
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
			else
				html(ex, 404, "下载失败", "<p>没有这个游戏的安装包</p>");
		}
		case "/match/register" -> {
			Account a = GameServer.signed(p.get("userId"), p.get("sign"));
			RoomServer r = RoomServer.matchRoom(num(p.get("kind")), num(p.get("server")));
			if (a == null || r == null) {
				html(ex, a == null ? 403 : 404, "错误", a == null ? "<p>签名错误</p>" : "<p>比赛不存在</p>");
				return;
			}
			if ("1".equals(p.get("join")))
				r.joinMatch(a.id);
			html(ex, 200, r.name + " 报名", "<p>用户：" + esc(a.name) + "</p>" + (r.inMatch(a.id)
					? "<p>已报名，请进入房间</p>" : "<p><a href=\"" + again + "&join=1\">报名参加</a></p>"));
		}
		case "/" -> html(ex, 200, "游戏大厅", "<p>欢迎来到游戏大厅</p>");
		default -> html(ex, 404, "没有这个页面", "<p>" + esc(path) + "</p>");
		}
	}

	private static String register(Map<String, String> p) {
		String name = p.get("username"), pw = p.get("password");
		int face = num(p.get("faceid")), gender = num(p.get("gender"));
		synchronized (GameServer.class) {
			if (name == null || !name.matches("\\S+") || !GB.newEncoder().canEncode(name) || name.getBytes(GB).length > 31
					|| pw == null || !pw.matches("\\S{1,32}") || face < 0 || gender < 0)
				return "2";
			if (GameServer.byName(name) != null)
				return "1";
			Account a = new Account();
			a.name = name;
			a.password = pw;
			a.bankPassword = pw;
			a.face = face;
			a.gender = gender;
			GameServer.addAccount(a);
		}
		return "0";
	}

	/** Billing: a card pays only when a test registered it (GameServer.addPaidCard); then its gold is credited once. */
	private static String pay(Map<String, String> p) {
		Account a = GameServer.signed(p.get("userId"), p.get("sign"));
		if (a == null)
			return "2";
		synchronized (GameServer.class) {
			Long gold = GameServer.paidCards.remove(p.get("card") + "\n" + p.get("cardPwd"));
			if (gold == null)
				return "1";
			a.gold += gold;
		}
		return "0";
	}

	/** Query and form fields, decoded as GB2312. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), GB);
		for (String s : all.split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(s.substring(0, i), GB), URLDecoder.decode(s.substring(i + 1), GB));
		}
		return p;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
