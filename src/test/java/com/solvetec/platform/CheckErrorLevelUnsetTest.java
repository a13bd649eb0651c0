/*
 * Gives CheckErrorLevel a Config without peerip and checks that reporting a string opens no
 * connection to the listening port.
 */
package com.solvetec.platform;

import com.solvetec.platform.catcherror.CheckErrorLevel;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;

/**
 * 异常报文设置不全时不发送
 */
public class CheckErrorLevelUnsetTest {

	@Test(expected = SocketTimeoutException.class)
	public void missingSettingsSendNothing() throws Exception {
		ServerSocket monitor = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		try {
			// If no connection comes in within 300 ms, accept throws SocketTimeoutException, the
			// outcome this test expects.
			monitor.setSoTimeout(300);
			// 没有 peerip
			CheckErrorLevel.getInstance(new Config().set("svrName", "s").set("peerport", "" + monitor.getLocalPort()).set("timeout", "1000"));
			CheckErrorLevel.checkThrowable("x");
			monitor.accept();
		} finally {
			monitor.close();
		}
	}
}
