// Stand-in for the game's servers: start, shared data (accounts, game list) and the API the tests use.
package gameserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plaza/logon server on 9100, room servers on the ports of games.txt, web part on 9180; loopback only.
 * Data folder: system property "gameserver.dir", default stubs/server (relative to the working directory).
 */
public final class GameServer {
	public static final int PLAZA_PORT = 9100, WEB_PORT = 9180;
	/** The sign's secret prefix; the app's string key_url holds the same text. */
	static final String KEY = "standin-key";

	static final class Account {
		long id;
		String name, password, bankPassword, signature = "";
		long gold, bank, score;
		int member, face, gender = 1;
		int faceVer;
		byte[] faceData;
	}

	record Type(int id, int sort, String name) {}
	record Kind(int id, int type, int sort, long version, String name, String process, String androidInfo) {}

	static final List<Account> accounts = new ArrayList<>();
	static final List<Type> types = new ArrayList<>();
	static final List<Kind> kinds = new ArrayList<>();
	static final List<RoomServer> rooms = new ArrayList<>();
	static final Map<String, Long> paidCards = new HashMap<>();
	static volatile long plazaVersion = 196624;
	static Path dir;
	private static boolean started;

	private GameServer() {}

	/** Starts every part once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			dir = Paths.get(System.getProperty("gameserver.dir", "stubs/server"));
			load();
			listen(PLAZA_PORT, PlazaServer::serve);
			for (RoomServer room : rooms)
				listen(room.port, room::serve);
			WebServer.start(WEB_PORT);
		} catch (IOException e) {
			throw new IllegalStateException("game server stand-in: " + e, e);
		}
		started = true;
	}

	/** The plaza version the server holds; a client sending a lower one gets the new-version notice. */
	public static void setPlazaVersion(long version) {
		plazaVersion = version;
	}

	/** Lets one card (number and password) be paid once, crediting gold to the paying user. */
	public static synchronized void addPaidCard(String card, String password, long gold) {
		paidCards.put(card + "\n" + password, gold);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("game server stand-in: plaza 127.0.0.1:" + PLAZA_PORT + ", web http://127.0.0.1:" + WEB_PORT + "/, data " + dir.toAbsolutePath());
		Thread.currentThread().join();
	}

	private static void load() throws IOException {
		for (String line : lines("accounts.txt")) {
			String[] f = line.split("\\s+", 8);
			Account a = new Account();
			a.name = f[0];
			a.password = f[1];
			a.bankPassword = f[2];
			a.gold = Long.parseLong(f[3]);
			a.bank = Long.parseLong(f[4]);
			a.score = Long.parseLong(f[5]);
			a.member = Integer.parseInt(f[6]);
			if (f.length > 7)
				a.signature = f[7];
			addAccount(a);
		}
		for (String line : lines("games.txt")) {
			String[] f = line.split("\\s+");
			switch (f[0]) {
			case "type" -> types.add(new Type(num(f[1]), num(f[2]), f[3]));
			case "kind" -> kinds.add(new Kind(num(f[1]), num(f[2]), num(f[3]), Long.parseLong(f[4]), f[5], f[6], f[7]));
			case "room" -> rooms.add(new RoomServer(num(f[1]), num(f[2]), num(f[3]), num(f[4]), num(f[5]), num(f[6]), f[7]));
			default -> throw new IOException("games.txt: " + line);
			}
		}
	}

	private static List<String> lines(String file) throws IOException {
		List<String> out = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				out.add(line.trim());
		return out;
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	static synchronized void addAccount(Account a) {
		a.id = 1001 + accounts.size();
		accounts.add(a);
	}

	static synchronized Account byName(String name) {
		for (Account a : accounts)
			if (a.name.equals(name))
				return a;
		return null;
	}

	static synchronized Account byId(long id) {
		for (Account a : accounts)
			if (a.id == id)
				return a;
		return null;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes, as the app's MD5.StrToHash. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean passwordOk(Account a, String md5) {
		return a != null && md5(a.password).equalsIgnoreCase(md5);
	}

	/** The sign of the web URLs: MD5(key + userId + MD5(password)). */
	static Account signed(String userId, String sign) {
		try {
			Account a = byId(Long.parseLong(userId));
			return a != null && sign != null && md5(KEY + a.id + md5(a.password)).equalsIgnoreCase(sign) ? a : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	interface Handler {
		void serve(Conn c) throws IOException;
	}

	/** One client connection: its codec and a send lock (rooms send from other connections' threads). */
	static final class Conn {
		final Codec codec = new Codec();
		final InputStream in;
		final OutputStream out;
		final int[] cmd = new int[2];

		Conn(Socket s) throws IOException {
			in = s.getInputStream();
			out = s.getOutputStream();
		}

		/** The next packet's body (command in cmd), null at end of stream. */
		byte[] read() throws IOException {
			return codec.read(in, cmd);
		}

		synchronized void send(int main, int sub, byte[] body) {
			try {
				codec.write(out, main, sub, body);
			} catch (IOException e) {
				System.out.println("gameserver: send failed: " + e);
			}
		}
	}

	private static void listen(int port, Handler h) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					daemon(() -> {
						try (s) {
							h.serve(new Conn(s));
						} catch (IOException e) {
							System.out.println("gameserver: connection on " + port + " ended: " + e);
						}
					});
				} catch (IOException e) {
					System.out.println("gameserver: accept on " + port + ": " + e);
				}
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "gameserver");
		t.setDaemon(true);
		t.start();
	}
}
