/*
 * Tests SocketManager against a local peer that answers in deliberately split pieces, and
 * OutStream, which copies a child process's output. peer binds a free loopback port, waits for one
 * 4-byte request, then writes each piece with a pause, so reads see partial frames. The tests
 * check ASCII and binary length headers and a raw read mode, the rejection of lengths under 4, and
 * that children are destroyed once heartbeat lines stop or report Stop.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.pubfunc.OutStream;
import com.solvetec.platform.pubfunc.SocketManager;
import com.solvetec.platform.pubfunc.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * socket 客户端与子进程输出
 */
public class PubfuncTest {

	/** 本机对端：收到 4 字节请求后，依次写出 replies 中的各段（每段之间稍停，长度头也可分段） */
	static ServerSocket peer(final byte[]... replies) throws IOException {
		// Port 0 picks a free port, and the backlog of 5 applies only to the loopback address.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					// Blocks until the four bytes of ping have arrived.
					new DataInputStream(s.getInputStream()).readFully(new byte[4]);
					OutputStream out = s.getOutputStream();
					for (byte[] r : replies) {
						out.write(r);
						out.flush();
						// The 50 ms pause makes each piece arrive separately, so the reader must
						// join partial headers and bodies.
						Thread.sleep(50);
					}
					s.close();
					server.close();
				} catch (Exception e) {
				}
			}
		}.start();
		return server;
	}

	@Test
	public void framedRepliesComeBackWhole() throws Exception {
		// The pieces form three frames: ASCII header 0005 with hello, a four-byte binary header
		// holding 9 with world, and 0009abcde for the raw read.
		ServerSocket server = peer("00".getBytes(), "05hel".getBytes(), "lo".getBytes(), new byte[] { 0 }, new byte[] { 0, 0, 9 },
				"wor".getBytes(), "ld".getBytes(), "00".getBytes(), "09abcde".getBytes());
		SocketManager sm = new SocketManager("c", "127.0.0.1", server.getLocalPort());
		assertTrue(sm.checkSocket());
		sm.send("ping".getBytes());
		// Both read modes return a four-byte binary length of 9, the header plus five body bytes,
		// even though the first frame arrived with the ASCII header 0005.
		byte[] ascii = sm.read(), binary = sm.read(1);
		assertArrayEquals(Tools.int2byte(9), Arrays.copyOf(ascii, 4));
		assertEquals("hello", new String(ascii, 4, 5));
		assertArrayEquals(Tools.int2byte(9), Arrays.copyOf(binary, 4));
		assertEquals("world", new String(binary, 4, 5));
		// read(2) returns the frame exactly as sent, ASCII header included.
		assertEquals("0009abcde", new String(sm.read(2)));
		sm.freeSocket();
		// After freeSocket, the socket no longer checks as connected and getIsRun is false.
		assertFalse(sm.checkSocket());
		assertFalse(sm.getIsRun());
	}

	@Test
	public void lengthUnderFourThrows() throws Exception {
		// A binary length of 2 and the ASCII length 0002 are both shorter than a 4-byte header.
		ServerSocket server = peer(Tools.int2byte(2), "0002".getBytes());
		SocketManager sm = new SocketManager("127.0.0.1", server.getLocalPort(), "c");
		assertFalse(sm.checkSocket());
		assertTrue(sm.Conenct());
		sm.send("ping".getBytes());
		assertThrows(IOException.class, () -> sm.read());
		assertThrows(IOException.class, () -> sm.read(2));
		sm.freeSocket();
	}

	/**
	 * stderr is merged into stdout so OutStream sees all child output in one stream.
	 */
	static Process child(String script) throws IOException {
		return new ProcessBuilder("sh", "-c", script).redirectErrorStream(true).start();
	}

	@Test
	public void childIsDestroyedOnStopOrHeartbeatTimeout() throws Exception {
		// exec replaces the shell with sleep, so destroying the process ends it; without a destroy
		// after the Stop line, waitFor would time out.
		final Process p = child("echo line1; echo HeartBeatThread Run; echo HeartBeatThread Stop; exec sleep 30");
		// After one heartbeat, q prints only late and then stays silent, so its OutStream, created
		// with 100, must still end it within the 5 s wait below.
		final Process q = child("echo HeartBeatThread Run; sleep 0.3; echo late; exec sleep 30");
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				try {
					OutStream a = new OutStream(p, p.getInputStream());
					OutStream b = new OutStream(q, q.getInputStream(), "child", 100);
					a.start();
					b.start();
					// The join limits keep a stuck reader from hanging the test.
					a.join(5000);
					b.join(5000);
				} catch (InterruptedException e) {
				}
			}
		});
		assertTrue(p.waitFor(5, TimeUnit.SECONDS));
		assertTrue(q.waitFor(5, TimeUnit.SECONDS));
		// Ordinary lines, including late, are copied to System.out, while heartbeat lines are
		// filtered out.
		assertTrue(out, out.contains("line1\n") && out.contains("late\n"));
		assertFalse(out, out.contains("HeartBeatThread"));
		assertTrue(Tools.isRun());
	}
}
