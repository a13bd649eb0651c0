/*
 * Starts a loopback listener, points the configured monitor port at it, and checks the framed
 * messages CheckErrorLevel sends for a string, an Error, an exception and a non-Throwable. Each
 * frame is an 8-digit hex body length followed by the body. The listener queues each frame as one
 * string for receive().
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.catcherror.CheckErrorLevel;
import com.solvetec.platform.catcherror.CheckErrorThread;
import com.solvetec.platform.config.SystemConfigUtil;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 异常报文发送到本机的监控端口（SystemConfig.DB.dbMonitor.*）
 */
public class CheckErrorLevelTest {
	static ServerSocket monitor;
	static BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 takes any free port, bound to loopback with a backlog of 5.
		monitor = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// TestConfig.work is given the text to replace and its replacement, here the configured
		// peer port.
		TestConfig.work("<peerport>9010</peerport>", "<peerport>" + monitor.getLocalPort() + "</peerport>");
		SystemConfigUtil.LoadSystemConfig();
		// 监控端：读一个报文（8位16进制长度 + 包体），回一个空报文
		new Thread() {
			public void run() {
				try {
					// The loop ends when accept throws after stop() closes the server socket.
					while (true) {
						Socket s = monitor.accept();
						DataInputStream in = new DataInputStream(s.getInputStream());
						byte[] len = new byte[8];
						in.readFully(len);
						// The 8-character header is the body length in hex, e.g. "0000002e" gives
						// 46 bytes.
						byte[] body = new byte[Integer.parseInt(new String(len), 16)];
						in.readFully(body);
						s.getOutputStream().write("00000000".getBytes());
						s.close();
						// Queued after the reply is written, so the sender has finished its
						// exchange before the test reads the frame.
						received.add(new String(len) + new String(body, "UTF-8"));
					}
				} catch (Exception closed) {
				}
			}
		}.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		monitor.close();
	}

	static String receive() throws Exception {
		return received.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void monitorReceivesStringErrorAndException() throws Exception {
		// getInstance returns the same object with or without a Config.
		assertSame(CheckErrorLevel.getInstance(), CheckErrorLevel.getInstance(new Config()));
		CheckErrorLevel.checkThrowable("disk full");
		// The body "8010SVRNAME:platform|ERRMSG:disk full|ERRLEV:0" is 4+8+8+8+9+9 = 46
		// characters, hence the header 0000002e. A plain string is sent with ERRLEV:0.
		assertEquals("0000002e8010SVRNAME:platform|ERRMSG:disk full|ERRLEV:0", receive());
		new Thread(new CheckErrorThread(new OutOfMemoryError("x"))).start();
		// Sent from CheckErrorThread, an Error gets ERRLEV:1. substring(8) skips the length
		// header.
		assertEquals("8010SVRNAME:platform|ERRMSG:class java.lang.OutOfMemoryError|ERRLEV:1", receive().substring(8));
		CheckErrorLevel.checkThrowable(new ArithmeticException());
		assertEquals("8010SVRNAME:platform|ERRMSG:class java.lang.ArithmeticException|ERRLEV:2|INFOMSG:", receive().substring(8));
		// packageMag(message, server name) only builds the frame: its 22-character body gives the
		// header 00000016.
		assertEquals("000000168010SVRNAME:a|ERRMSG:b", CheckErrorLevel.packageMag("b", "a"));
		CheckErrorLevel.checkThrowable(Integer.valueOf(1));
		// An argument that is neither a string nor a Throwable sends nothing within 300 ms.
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
	}
}
