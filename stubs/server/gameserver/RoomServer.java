// Stand-in for the game's room servers: room logon, tables and seats, ready, chat, game data, bank, match seating.
package gameserver;

import gameserver.Codec.Body;
import gameserver.GameServer.Account;
import gameserver.GameServer.Conn;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** One room (one port): gold (type 2), match (type 4) or other types of games.txt. */
final class RoomServer {
	static final int NONE = 65535;
	/** Match rooms arrange a seat for a while before confirming it (the client shows a progress box meanwhile). */
	static final long MATCH_ARRANGE_MS = 1000;

	final int serverId, kind, port, type, tables, chairs;
	final String name;
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Set<Long> matchJoined = new HashSet<>();

	private static final class User {
		final Account a;
		final Conn c;
		int table = NONE, chair = NONE, status = 1;

		User(Account a, Conn c) {
			this.a = a;
			this.c = c;
		}
	}

	RoomServer(int serverId, int kind, int port, int type, int tables, int chairs, String name) {
		this.serverId = serverId;
		this.kind = kind;
		this.port = port;
		this.type = type;
		this.tables = tables;
		this.chairs = chairs;
		this.name = name;
	}

	synchronized int online() {
		return users.size();
	}

	/** Registers a user for this match room (the web part's match register page). */
	synchronized void joinMatch(long userId) {
		matchJoined.add(userId);
	}

	synchronized boolean inMatch(long userId) {
		return matchJoined.contains(userId);
	}

	void serve(Conn c) throws IOException {
		User me = null;
		byte[] data;
		try {
			while ((data = c.read()) != null) {
				Body in = new Body(data);
				int main = c.cmd[0], sub = c.cmd[1];
				if (main == 201 && sub == 102)
					me = logon(c, me, in);
				else if (me == null)
					continue;
				else if (main == 202 && sub == 101)
					sit(me, in.r16(), in.r16());
				else if (main == 202 && (sub == 103 || sub == 104))
					standUp(me);
				else if (main == 401 && sub == 1) {
					c.send(401, 100, new Body().u8(0).u8(0).bytes());
					c.send(401, 101, scene(me));
					c.send(401, 300, message(0, "欢迎来到" + name + (me.table == NONE ? "" : "，第 " + (me.table + 1) + " 桌")));
				} else if (main == 401 && sub == 2) {
					if (me.status != 1)
						status(me, 3);
				} else if ((main == 401 && sub == 200) || main == 400)
					toTable(me, main, sub, data);
				else if (main == 403 && (sub == 450 || sub == 451)) {
					long amount = in.r64();
					in.r8();
					bank(me, sub, amount, in.rsz(33));
				}
			}
		} finally {
			if (me != null)
				leave(me);
		}
	}

	private User logon(Conn c, User old, Body in) throws IOException {
		in.r32();
		in.r32();
		long uid = in.r32();
		Account a = GameServer.byId(uid);
		if (a == null || !GameServer.passwordOk(a, in.rsz(33))) {
			c.send(206, 160, message(0x1000, a == null ? "用户不存在，登录房间失败" : "密码错误，登录房间失败"));
			return old;
		}
		if (type == 4 && !inMatch(uid)) {
			c.send(208, 101, new byte[0]);
			return old;
		}
		synchronized (this) {
			User same = users.get(uid);
			if (same != null)
				leave(same);
			if (old != null && old != same)
				leave(old);
			User me = new User(a, c);
			users.put(uid, me);
			c.send(203, 130, new Body().u16(kind).u16(tables).u16(chairs).u32(0).u16(type).u8(0).u8(0).u8(0).i64(1).i64(0).bytes());
			c.send(202, 110, userCome(me));
			for (User u : users.values())
				if (u != me) {
					c.send(202, 110, userCome(u));
					u.c.send(202, 110, userCome(me));
				}
			Body info = new Body().u16(tables);
			for (int t = 0; t < tables; t++)
				info.u8(0).u8(0).sz("", 16);
			c.send(204, 140, info.bytes());
			c.send(201, 112, new byte[0]);
			return me;
		}
	}

	private void sit(User me, int table, int chair) throws IOException {
		String fail = null;
		synchronized (this) {
			if (table == NONE && chair == NONE) {
				fail = "没有空闲的座位";
				for (int t = 0; t < tables && fail != null; t++)
					for (int ch = 0; ch < chairs && fail != null; ch++)
						if (t != me.table && at(t, ch) == null) {
							table = t;
							chair = ch;
							fail = null;
						}
			} else if (table >= tables || chair >= chairs)
				fail = "桌子或椅子号码错误";
			else if (at(table, chair) != null && at(table, chair) != me)
				fail = "该座位已经有人了";
			if (fail == null && type == 4) {
				// the seat is held now and confirmed after the arrangement time
				standUp(me);
				me.table = table;
				me.chair = chair;
				me.status = 2;
				me.c.send(401, 400, new byte[] {0});
			} else if (fail == null)
				seat(me, table, chair);
		}
		if (fail != null)
			me.c.send(202, 113, new Body().sz(fail, 256).bytes());
		else if (type == 4) {
			try {
				Thread.sleep(MATCH_ARRANGE_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (this) {
				if (users.get(me.a.id) == me && me.table == table && me.chair == chair)
					status(me, 2);
			}
		}
	}

	private synchronized void seat(User me, int table, int chair) {
		if (me.status != 1 && (me.table != table || me.chair != chair))
			standUp(me);
		me.table = table;
		me.chair = chair;
		status(me, 2);
	}

	private synchronized void standUp(User me) {
		if (me.status == 1)
			return;
		me.table = NONE;
		me.chair = NONE;
		status(me, 1);
	}

	private synchronized void leave(User me) {
		standUp(me);
		users.remove(me.a.id, me);
	}

	private synchronized User at(int table, int chair) {
		for (User u : users.values())
			if (u.status != 1 && u.table == table && u.chair == chair)
				return u;
		return null;
	}

	private synchronized void status(User me, int status) {
		me.status = status;
		byte[] body;
		try {
			body = new Body().u32(me.a.id).u16(me.table).u16(me.chair).u8(status).bytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (User u : users.values())
			u.c.send(202, 111, body);
	}

	/** Chat and game data go to everyone at the sender's table (to the sender alone when standing). */
	private synchronized void toTable(User me, int main, int sub, byte[] data) {
		for (User u : users.values())
			if (u == me || (me.status != 1 && u.status != 1 && u.table == me.table))
				u.c.send(main, sub, data);
	}

	/** The scene: the user id sitting on each chair of the table (0 = free). */
	private synchronized byte[] scene(User me) throws IOException {
		Body b = new Body();
		for (int ch = 0; ch < chairs; ch++) {
			User u = me.status == 1 ? null : at(me.table, ch);
			b.u32(u == null ? 0 : u.a.id);
		}
		return b.bytes();
	}

	/** Store (450) or take (451) gold: a ledger between the account's gold and bank. */
	private void bank(User me, int sub, long amount, String password) throws IOException {
		Account a = me.a;
		String text;
		synchronized (GameServer.class) {
			if (type != 2)
				text = "本房间不能使用银行";
			else if (sub == 451 && !GameServer.md5(a.bankPassword).equalsIgnoreCase(password))
				text = "银行密码错误";
			else if (amount <= 0 || amount > (sub == 450 ? a.gold : a.bank))
				text = sub == 450 ? "存入数量错误" : "取出数量错误";
			else {
				long move = sub == 450 ? amount : -amount;
				a.gold -= move;
				a.bank += move;
				text = (sub == 450 ? "成功存入 " : "成功取出 ") + amount + " 金币";
			}
		}
		byte[] score = score(new Body().u32(0).u32(a.id), a).bytes();
		synchronized (this) {
			for (User u : users.values())
				u.c.send(202, 112, score);
		}
		me.c.send(206, 160, message(2, text));
	}

	private Body score(Body b, Account a) throws IOException {
		return b.i64(type == 2 ? a.gold : a.score).i64(a.gold).i64(a.bank).u32(0).u32(0).u32(0).u32(0).u32(0);
	}

	private byte[] userCome(User u) throws IOException {
		Account a = u.a;
		Body b = new Body().u16(a.face).u32(a.id).u32(a.id).u32(0).u32(0).u32(0).u32(0).u8(a.gender).u8(a.member).u8(0)
				.u16(u.table).u16(u.chair).u8(u.status);
		score(b, a).u32(a.faceVer);
		for (int i = 0; i < 15; i++)
			b.u32(0);
		return b.u8(0).u32(0).u32(0).u8(0).u32(0).u8(0).u32(0).u32(0).block(3, a.name).bytes();
	}

	/** 206/160 and 401/300 body: type, length, text. */
	static byte[] message(int type, String text) throws IOException {
		int n = text.getBytes("GB2312").length + 1;
		return new Body().u16(type).u16(n).sz(text, n).bytes();
	}

	static RoomServer matchRoom(int kind, int serverId) {
		for (RoomServer r : GameServer.rooms)
			if (r.type == 4 && r.kind == kind && r.serverId == serverId)
				return r;
		return null;
	}
}
