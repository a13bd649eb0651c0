/*
 * Load-tests LogCvt from many threads at once. After the system configuration is loaded, test()
 * starts 1000 rounds of three threads, 3000 in all, and each thread writes 100 log entries. One
 * kind logs a fixed info message, one logs the text of a filled IdxEntity, and one logs a caught
 * exception at error level. Each thread times every logging call in milliseconds and prints the
 * elapsed time to standard error, tagged by kind, so slow writes under contention show up.
 */
package com.solvetec.platform.test;

import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.logback.IdxEntity;
import com.solvetec.platform.logback.LogCvt;

public class TestLogBack {

	public static void main(String[] args) {
		// Configuration is loaded first, before any logging thread is started.
		SystemConfigUtil.LoadSystemConfig();
		TestLogBack t = new TestLogBack();
		t.test();
	}

	public void test() {

		for (int i = 0; i < 1000; i++) {
			new Thread(new TestSTKLog()).start();
			new Thread(new TestIDXLog()).start();
			new Thread(new TestErrLog()).start();
		}
	}

	class TestSTKLog implements Runnable {

		@Override
		public void run() {
			Thread.currentThread().setName("STK" + Thread.currentThread().getId());
			for (int i = 0; i < 100; i++) {
				long t = System.currentTimeMillis();
				LogCvt.info("初始化服务  添加服务到GCL  Type servlet Service Name:com.solvetec.gcl.cifservice.sp.MasterServlet");
				System.err.println("TestSTKLog=====" + (System.currentTimeMillis() - t));
			}

		}

	}

	class TestIDXLog implements Runnable {

		@Override
		public void run() {
			Thread.currentThread().setName("STK" + Thread.currentThread().getId());
			for (int i = 0; i < 100; i++) {
				IdxEntity idx = new IdxEntity();
				idx.setJym("00000122");
				idx.setMobile("13800000000");
				idx.setMoney("10000");
				idx.setOther("压力测试");
				idx.setPayAcct("121313465464646");
				idx.setPayeeAcct("4545212154512121");
				idx.setRespCode("0");
				idx.setRespMsg("xxxxxMsg");
				idx.setUserId("2012042911111111");
				long t = System.currentTimeMillis();
				LogCvt.info(idx.toString());
				System.err.println("TestIDXLog=====" + (System.currentTimeMillis() - t));
			}

		}

	}

	class TestErrLog implements Runnable {

		@Override
		public void run() {
			Thread.currentThread().setName("STK" + Thread.currentThread().getId());
			for (int i = 0; i < 100; i++) {
				try {
					String xx = "xx";
					// substring(100) on a two-character string always throws, so every pass
					// reaches the error-logging branch.
					xx.substring(100);
				} catch (Exception e) {
					long t = System.currentTimeMillis();
					LogCvt.error(e.getMessage(), e);
					System.err.println("TestErrLog=====" + (System.currentTimeMillis() - t));
				}
			}

		}

	}
}
