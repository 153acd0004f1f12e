package com.soltavan.network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

/** The receive loop's end: a connection that ends on the server's side is reported once. */
public class ClientSocketTest {

	private final ClientSocket socket = new ClientSocket();
	private final AtomicInteger closes = new AtomicInteger();

	@After
	public void close() {
		socket.close();
	}

	/** Connects to a loopback server that sends these bytes and closes the connection. */
	private void connectToServerSending(byte[] bytes) throws IOException {
		// Port 0 takes any free port. The backlog of 1 is enough for the single client, and the
		// server listens on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Both sockets close after the write, so the server ends the connection right after
			// its bytes.
			try (server; Socket s = server.accept()) {
				s.getOutputStream().write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		// The sink is set before connecting so a close that comes at once is still counted.
		socket.setCloseSink((target, byLocal, reason) -> closes.incrementAndGet() > 0);
		socket.connect("127.0.0.1", server.getLocalPort());
	}

	private void assertEndedAndReportedOnce() throws InterruptedException {
		// Waits up to 5 s for the first report, then 200 ms more so that a second report would
		// show in the count.
		for (int i = 0; i < 500 && closes.get() == 0; i++)
			Thread.sleep(10);
		Thread.sleep(200);
		assertEquals(0, socket.getConnectState());
		assertEquals(1, closes.get());
	}

	@Test
	public void aConnectionTheServerClosesEnds() throws Exception {
		connectToServerSending(new byte[0]);
		assertEndedAndReportedOnce();
	}

	@Test
	public void aPacketHeaderWithABadSizeEndsTheConnection() throws Exception {
		connectToServerSending(new byte[] { 4, 0, 0, 65, 0, 0, 0, 0 }); // size 4, below the 8-byte header
		assertEndedAndReportedOnce();
	}
}
