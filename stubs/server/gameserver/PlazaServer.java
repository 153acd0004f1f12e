// Stand-in for the game's plaza/logon server: logon, game list, version notice, custom face upload and download.
package gameserver;

import gameserver.Codec.Body;
import gameserver.GameServer.Account;
import gameserver.GameServer.Conn;
import gameserver.GameServer.Kind;
import gameserver.GameServer.Type;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

final class PlazaServer {
	private PlazaServer() {}

	static void serve(Conn c) throws IOException {
		ByteArrayOutputStream upload = null;
		byte[] data;
		while ((data = c.read()) != null) {
			Body in = new Body(data);
			int main = c.cmd[0], sub = c.cmd[1];
			if (main == 101 && sub == 101)
				logon(c, in);
			else if (main == 104 && sub == 140) {
				long uid = in.r32();
				int n = in.r16(), last = in.r8(), first = in.r8();
				if (first != 0 || upload == null)
					upload = new ByteArrayOutputStream();
				upload.write(in.rbytes(n));
				if (last != 0)
					c.send(104, 142, uploaded(uid, upload.toByteArray()));
			} else if (main == 104 && sub == 141)
				download(c, in.r32());
		}
	}

	private static void logon(Conn c, Body in) throws IOException {
		long version = in.r32();
		String name = in.rsz(32), pw = in.rsz(33);
		if (version < GameServer.plazaVersion) {
			c.send(103, 130, new Body().u8(1).u8(1).bytes());
			return;
		}
		Account a = GameServer.byName(name);
		if (a == null || !GameServer.passwordOk(a, pw)) {
			String text = a == null ? "帐号 " + name + " 不存在" : "帐号 " + name + " 的密码错误";
			c.send(101, 111, new Body().u32(a == null ? 1 : 3).sz(text, 128).bytes());
			return;
		}
		c.send(101, 110, new Body().u16(a.face).u8(a.gender).u8(a.member).u32(a.id).u32(a.id).u32(0).u32(0).u32(a.faceVer)
				.u8(0).u8(0).u32(0).u32(0).u32(0).u32(0).u8(0).u8(0).u32(0).u32(0).block(3, a.name).block(9, a.signature).bytes());
		Body types = new Body();
		for (Type t : GameServer.types)
			types.u16(t.sort()).u16(t.id()).sz(t.name(), 32);
		c.send(102, 120, types.bytes());
		Body kinds = new Body();
		for (Kind k : GameServer.kinds) {
			int online = 0;
			for (RoomServer r : GameServer.rooms)
				if (r.kind == k.id())
					online += r.online();
			kinds.u16(k.sort()).u16(k.type()).u16(k.id()).u32(k.version()).u32(online).sz(k.name(), 32).sz(k.process(), 32)
					.sz(k.androidInfo(), 128).u32(2);
		}
		c.send(102, 121, kinds.bytes());
		Body servers = new Body();
		for (RoomServer r : GameServer.rooms)
			servers.u16(r.serverId).u16(r.kind).u16(r.serverId).u16(0).u16(r.port).raw(new byte[] {127, 0, 0, 1}).u32(0)
					.u32(r.online()).sz(r.name, 32).u16(r.type).u16(r.tables * r.chairs);
		c.send(102, 123, servers.bytes());
		c.send(102, 124, new byte[0]);
		c.send(101, 112, new byte[0]);
	}

	/** Stores an uploaded face (gzip, zip or zlib data, as the client unpacks) under a new face version. */
	private static byte[] uploaded(long uid, byte[] face) throws IOException {
		Account a = GameServer.byId(uid);
		String fail = a == null ? "用户不存在" : packed(face) ? null : "头像数据格式错误";
		if (fail != null)
			return new Body().sz(fail, 128).u32(a == null ? 0 : a.faceVer).u8(0).bytes();
		synchronized (GameServer.class) {
			a.faceData = face;
			a.faceVer++;
		}
		return new Body().sz("头像上传成功", 128).u32(a.faceVer).u8(1).bytes();
	}

	private static boolean packed(byte[] b) {
		if (b.length < 4)
			return false;
		int b0 = b[0] & 0xFF, b1 = b[1] & 0xFF;
		return (b0 == 0x1F && b1 == 0x8B) || (b0 == 'P' && b1 == 'K' && b[2] == 3 && b[3] == 4)
				|| ((b0 & 0x0F) == 8 && (b0 * 256 + b1) % 31 == 0);
	}

	/** Sends a stored face in 104/141 chunks of at most 2048 bytes; a user without a face gets nothing. */
	private static void download(Conn c, long uid) throws IOException {
		Account a = GameServer.byId(uid);
		byte[] face = a == null ? null : a.faceData;
		if (face == null)
			return;
		for (int off = 0; off < face.length; off += 2048) {
			byte[] part = Arrays.copyOfRange(face, off, Math.min(face.length, off + 2048));
			c.send(104, 141, new Body().u32(face.length).u32(part.length).u32(uid).raw(part).bytes());
		}
	}
}
