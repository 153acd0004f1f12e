// Stand-in for the game's servers: the server side of the project's TCP packet codec (byte maps, xor key chain, first-packet key).
package gameserver;

import com.soltavan.common.struct.NetworkStreamStruct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One connection's cipher state: rounds and keys per direction, started by the client's first packet. */
final class Codec {
	// the client's send map (ClientSocket.m_nSendByteMap, package-private there); the receive map is its inverse
	static final int[] SEND_MAP = {
		0x1A,0x3E,0xEC,0x3A,0x18,0x65,0xC6,0x7C,0xA6,0xA0,0xD2,0x63,0x96,0xBD,0xB2,0xEB,
		0x5D,0x4D,0xE0,0x9B,0x29,0xB6,0x3D,0xFD,0x8C,0x1F,0x37,0x4E,0x23,0x66,0x21,0x49,
		0xE1,0x22,0xDA,0xFA,0xED,0xFB,0xCC,0xBB,0x11,0x2F,0x88,0xC7,0x58,0x61,0x17,0x50,
		0x13,0xF8,0x71,0x73,0xF4,0x89,0x78,0x97,0x5A,0x74,0x81,0x2A,0x4F,0x85,0x93,0x1D,
		0x5F,0x46,0x3B,0xB7,0x5E,0xF3,0xFF,0x52,0xEE,0xB1,0x48,0x38,0xC0,0xC4,0x6D,0xA2,
		0x34,0x24,0xE2,0xCF,0xB0,0xDE,0xB9,0xC1,0x56,0xE3,0xDC,0x7E,0xFC,0xC5,0x6B,0x2B,
		0x9C,0x62,0x7B,0x84,0x77,0x4C,0x41,0x45,0x0A,0xC2,0x75,0xB3,0x1B,0x07,0x92,0xF6,
		0x27,0x8E,0x30,0x4B,0x08,0xFE,0xD5,0x42,0x0F,0xA1,0x1E,0x2D,0xA8,0x95,0x82,0xBF,
		0xDF,0xA5,0x99,0x10,0xA4,0x4A,0x7D,0x43,0x8B,0x25,0x06,0xE8,0x2C,0x64,0xF9,0x19,
		0xBE,0xCD,0x9D,0x6F,0xAD,0x9F,0x31,0xF0,0x72,0x39,0x33,0xCE,0x68,0x69,0x8A,0x6E,
		0x14,0x80,0x60,0xD0,0x26,0x83,0x90,0xE6,0x28,0xAC,0x15,0x3F,0x0B,0xC9,0xE9,0x20,
		0xB5,0xC8,0xEF,0x55,0x79,0xD1,0x57,0x01,0x91,0x94,0xF7,0x0C,0x02,0x7F,0xAB,0xC3,
		0xBA,0xA3,0x6C,0x16,0xBC,0x98,0xF5,0x2E,0x00,0x9E,0xCB,0xEA,0x04,0x76,0x86,0xE5,
		0x32,0x0E,0x09,0x12,0xA7,0x44,0x67,0x5B,0x8F,0xDB,0xD4,0x9A,0x51,0x36,0x3C,0x6A,
		0xF2,0xD6,0xAA,0x35,0x0D,0xCA,0x54,0x1C,0xD7,0x8D,0xAF,0xAE,0xD9,0x5C,0xD3,0xF1,
		0xD8,0xE7,0x05,0x03,0xB4,0x53,0xA9,0x59,0x87,0xDD,0x47,0xE4,0xB8,0x70,0x40,0x7A,
	};
	static final int[] RECV_MAP = new int[256];
	static {
		for (int i = 0; i < 256; i++)
			RECV_MAP[SEND_MAP[i]] = i;
	}

	private int sendRound, recvRound;
	private long sendKey, recvKey;
	private boolean gotKey;

	static long seed(long w) {
		return ((w * 241103L + 2533101L) >> 16) & 0xFFFF;
	}

	static long next(long c) {
		return (seed(c & 0xFFFF) | seed(c >>> 16) << 16) ^ 0x99ABC321L;
	}

	static long u32(byte[] b, int o) {
		return (b[o] & 0xFFL) | (b[o + 1] & 0xFFL) << 8 | (b[o + 2] & 0xFFL) << 16 | (b[o + 3] & 0xFFL) << 24;
	}

	static void put(byte[] b, int o, long v, int n) {
		for (int i = 0; i < n; i++)
			b[o + i] = (byte) (v >>> (8 * i));
	}

	/** Reads one packet: {main, sub} in cmd, the body returned; null at end of stream. */
	byte[] read(InputStream in, int[] cmd) throws IOException {
		byte[] hdr = in.readNBytes(4);
		if (hdr.length < 4)
			return null;
		int size = (int) (u32(hdr, 0) & 0xFFFF), n = size;
		if (size < 8 || size > 8192)
			throw new IOException("bad packet size " + size);
		byte[] buf = new byte[size + 4];
		System.arraycopy(hdr, 0, buf, 0, 4);
		if (in.readNBytes(buf, 4, size - 4) < size - 4)
			return null;
		if (!gotKey) {
			recvKey = sendKey = u32(buf, 8);
			gotKey = true;
			System.arraycopy(buf, 12, buf, 8, n - 12);
			n -= 4;
		}
		int snap = (4 - (n - 4) % 4) % 4, count = (n - 4 + snap) / 4;
		for (int i = 0; i < count; i++) {
			int off = 4 + 4 * i;
			if (i == count - 1)
				for (int j = 0; j < snap; j++)
					buf[n + j] = (byte) (recvKey >>> (8 * (4 - snap + j)));
			long c = u32(buf, off);
			put(buf, off, c ^ recvKey, 4);
			recvKey = next(c);
		}
		int sum = hdr[2];
		for (int i = 4; i < n; i++) {
			buf[i] = (byte) (RECV_MAP[buf[i] & 0xFF] - recvRound);
			recvRound = (recvRound + 3) & 0xFF;
			sum += buf[i];
		}
		if ((sum & 0xFF) != 0)
			System.out.println("gameserver: packet check error");
		cmd[0] = (int) (u32(buf, 4) & 0xFFFF);
		cmd[1] = (int) (u32(buf, 6) & 0xFFFF);
		byte[] body = new byte[n - 8];
		System.arraycopy(buf, 8, body, 0, n - 8);
		return body;
	}

	/** Encodes one packet to the client; its pad bytes are not sent. */
	byte[] encode(int main, int sub, byte[] body) {
		int n = 8 + body.length, snap = (4 - (n - 4) % 4) % 4;
		byte[] buf = new byte[n + snap];
		put(buf, 4, main, 2);
		put(buf, 6, sub, 2);
		System.arraycopy(body, 0, buf, 8, body.length);
		int sum = 0;
		for (int i = 4; i < n; i++) {
			sum += buf[i] & 0xFF;
			buf[i] = (byte) SEND_MAP[(buf[i] + sendRound) & 0xFF];
			sendRound = (sendRound + 3) & 0xFF;
		}
		put(buf, 0, n, 2);
		buf[2] = (byte) -sum;
		buf[3] = 65;
		for (int off = 4; off < n + snap; off += 4) {
			long c = u32(buf, off) ^ sendKey;
			put(buf, off, c, 4);
			sendKey = next(c);
		}
		byte[] out = new byte[n];
		System.arraycopy(buf, 0, out, 0, n);
		return out;
	}

	void write(OutputStream out, int main, int sub, byte[] body) throws IOException {
		out.write(encode(main, sub, body));
		out.flush();
	}

	/** Message bodies, field by field through the project's NetworkStreamStruct. */
	static final class Body extends NetworkStreamStruct {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Body() {
			attachOutputStream(out);
		}

		Body(byte[] data) {
			attachInputStream(new ByteArrayInputStream(data));
		}

		Body u8(int v) throws IOException { writeByte(v); return this; }
		Body u16(int v) throws IOException { writeWord(v); return this; }
		Body u32(long v) throws IOException { writeUint(v); return this; }
		Body i64(long v) throws IOException { writeLonglong(v); return this; }
		Body sz(String s, int n) throws IOException { writeString(s, n); return this; }
		Body raw(byte[] b) throws IOException { writeByte(b); return this; }

		/** A {size, describe, text + NUL} block. */
		Body block(int describe, String s) throws IOException {
			int n = s.getBytes("GB2312").length + 1;
			return u16(n).u16(describe).sz(s, n);
		}

		byte[] bytes() { return out.toByteArray(); }

		int r8() throws IOException { return readByte() & 0xFF; }
		int r16() throws IOException { return readWord(); }
		long r32() throws IOException { return readLong(); }
		long r64() throws IOException { return readLonglong(); }
		String rsz(int n) throws IOException { return readString(n); }
		byte[] rbytes(int n) throws IOException { return readBytes(n); }
	}
}
