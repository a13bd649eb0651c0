package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.msg.Msg;
import com.solvetec.platform.msg.SMS;

import org.junit.Test;

/**
 * 属性包、优先队列、消息与短信
 */
public class MsgTest {

	@Test
	public void configBagIsCaseInsensitiveWithDefaults() {
		Config c = new Config().set("MaxCount", 5).set("Name", "a").set("Num", "7").set("Big", 300).set("Nul", null);
		assertEquals(5, c.geti("maxcount"));
		assertTrue(c.has("MAXCOUNT"));
		assertEquals("a", c.gets("NAME", "d"));
		assertEquals("d", c.gets("none", "d"));
		assertNull(c.gets("nul", "d"));
		assertEquals(7, c.geti("num"));
		assertEquals(9, c.geti("none", 9));
		assertEquals(44, c.getb("big"));
		assertEquals(3, c.getb("none", (byte) 3));
		assertArrayEquals(new byte[] { 1 }, c.set("Bytes", new byte[] { 1 }).getba("bytes"));
		assertNull(c.getnode("none", null));
	}

	@Test
	public void msgAttributesAreCaseInsensitiveWithDocumentedDefaults() {
		Msg m = new Msg("src", "dst", "type", "data").set("LogPK", "pk").set("Count", 3).set("Nul", null);
		m.set("Flag", true);
		assertEquals("pk", m.gets("logpk"));
		assertEquals("d", m.gets("nul", "d"));
		assertEquals(3, m.geti("COUNT"));
		assertEquals(0, m.geti("none"));
		assertEquals(4, m.geti("none", 4));
		assertTrue(m.getbo("flag"));
		assertFalse(m.getbo("none"));
		assertEquals("'pk'", m.getss("logPK"));
		assertEquals("'null'", m.getss("none"));
		assertEquals("'x'", m.getss("none", "x"));
		assertEquals(3, m.getb("count"));
		assertEquals(1, m.getb("none", (byte) 1));
		m.setWhenNull("LOGPK", "other");
		m.setWhenNull("fresh", 1);
		assertEquals("pk", m.gets("logpk"));
		assertEquals(1, m.geti("fresh"));
		assertArrayEquals(new byte[] { 2 }, m.setba("B", new byte[] { 2 }).getba("b", null));
		assertTrue(m.toString().startsWith("src=src,dst=dst,srcorg=null,dstorg=null,type=type,data=data,other="));
	}

	@Test
	public void priorityQueueGivesLowestPriorityFirstThenOldestFirst() {
		PriorityQueue q = new PriorityQueue();
		Msg a = new Msg("a"), b = new Msg("b"), c = new Msg("c"), d = new Msg("d");
		a.priority = 0;
		b.priority = 5;
		c.priority = 1;
		d.priority = 5;
		q.put(a);
		q.put(b);
		q.put(null);
		q.put(c);
		q.put(d);
		assertSame(a, q.get());
		assertSame(c, q.get());
		assertSame(b, q.get());
		assertSame(d, q.get());
		assertNull(q.get());
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				PriorityQueue.main(new String[0]);
			}
		});
		assertTrue(out, out.contains("998877666555432100-----18\n0\n0\n1\n"));
	}

	@Test
	public void smsReplySwapsAndContentRules() throws Exception {
		Msg sms = SMS.create("1001", "1380000", "hi\u0001rest");
		assertEquals("sms", sms.type);
		assertEquals("hi", SMS.getContentText(sms));
		assertEquals(2, SMS.getMsgLen(sms));
		assertEquals("6869017265737", SMS.getContentHex(sms).substring(0, 13));
		assertTrue(SMS.toString(sms).startsWith("hi[src=1001,dst=1380000,format=15,priority=5,tp_pid=0,tp_udhi=0,sendtime="));
		Msg reply = SMS.reply(sms, "ok".getBytes());
		assertEquals("1380000", reply.gets("src"));
		assertEquals("1001", reply.gets("dst"));
		assertEquals("ok", SMS.getContentText(reply));
		assertEquals(3, SMS.reply(sms, (byte) 0x04, new byte[] { 1 }).geti("format"));
		assertEquals("", SMS.create("dst", "x").gets("src"));
		// 格式 0x0F 的内容是 GBK，与 JVM 的默认编码无关
		Msg gbk = SMS.create("1001", "138", "中文");
		assertArrayEquals("中文".getBytes("GBK"), gbk.getba("content"));
		assertEquals("中文", SMS.getContentText(gbk));
		assertArrayEquals("中文".getBytes("GBK"), SMS.create("138", "中文").getba("content"));

		Msg bin = SMS.reply(sms, (byte) 0x04, new byte[] { 1, 2 });
		assertTrue(SMS.isBinaryContent(bin));
		assertEquals("0102", SMS.getContentText(bin));
		assertEquals(2, SMS.getMsgLen(bin));
		assertTrue(SMS.isBinFormat((byte) 3));
		assertFalse(SMS.isBinFormat((byte) 8));

		assertEquals("4E2D65870041", SMS.EncodeUCS2("中文A"));
		assertEquals("中文A", SMS.DecodeUCS2("4e2d65870041"));
		assertEquals("861234", SMS.add86("1234"));
		assertEquals("+861234", SMS.add86("+861234"));
		assertEquals("1234", SMS.rm86("+861234"));
		assertEquals("1234", SMS.rm86("861234"));
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, SMS.intToByteArray1(258));
		assertArrayEquals(SMS.intToByteArray1(-7), SMS.intToByteArray2(-7));
		assertEquals(17, SMS.getTime().length());
		assertTrue(SMS.getTime1() >= 101000000);
	}
}
