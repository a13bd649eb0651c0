/*
 * Exercises the actor runtime against one shared ActorRunner that start() sets up once before any
 * test. Recorder actors queue one text line per message, including the handling thread's name, so
 * tests can check routing, order and which executor ran the handler. The timer tests use their own
 * MTimerController to cover one-shot, repeating, stopped and self-restarting timers. Other tests
 * cover a two-worker pool's load choice and broadcast, and MEvent's behaviour when fired before a
 * wait.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.actor.Actor;
import com.solvetec.platform.actor.ActorRunner;
import com.solvetec.platform.callback.Callback;
import com.solvetec.platform.callback.MsgCallback;
import com.solvetec.platform.msg.Msg;
import com.solvetec.platform.timer.MTimer;
import com.solvetec.platform.timer.MTimerController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * actor、定时器、worker 与信号
 */
public class ActorTest {
	/**
	 * Every Recorder appends its init phases here from its own thread, so each access locks the
	 * list.
	 */
	static final List<String> phases = new ArrayList<String>();
	/**
	 * The runner name "run" prefixes the thread names asserted below, such as "run:default".
	 */
	static ActorRunner runner = new ActorRunner("run");
	static Recorder ponger = new Recorder("ponger"), privateOne = new Recorder("private"), brother = new Recorder("brother");
	// 定时器只发给 timed，不影响其他测试读取的队列
	static Recorder timed = new Recorder("timed");
	/**
	 * Two workers named from "w", whose threads show up as "run:w_worker0" and "run:w_worker1".
	 */
	static WorkerPool pool = new WorkerPool("w", 2);

	/** 记录收到的消息：类型:数据:来源@线程 */
	static class Recorder extends Actor {
		/**
		 * Holds strings of the form type:data:src@thread, plus the raw data of timer messages.
		 */
		BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

		Recorder(String name) {
			super(name);
		}

		public void init(String phase) {
			super.init(phase);
			synchronized (phases) {
				phases.add(phase);
			}
		}

		public boolean procMsg(Msg msg) throws Exception {
			if (super.procMsg(msg))
				return true;
			got.add(msg.type + ":" + msg.data + ":" + msg.src + "@" + Thread.currentThread().getName());
			// Timer messages, recognised by identity with the "time out" literal, also queue their
			// data, the MTimer itself, so a test can assertSame it right after the text line.
			if ("time out" == msg.type)
				got.add(msg.data);
			return true;
		}

		/**
		 * Waits up to 5 s and returns null if nothing arrives, which makes the following
		 * assertEquals fail instead of hanging.
		 */
		String next() throws InterruptedException {
			return (String) got.poll(5, TimeUnit.SECONDS);
		}
	}

	@BeforeClass
	public static void start() {
		Recorder pinger = new Recorder("p") {
			public void init(String phase) {
				super.init(phase);
				// Sends only once started. The message to "nobody" matches no actor, and the
				// ponger must not receive it.
				if (PHASE_STARTED.equals(phase)) {
					sendmsg("ponger", "t1", "d1");
					sendmsg("nobody", "lost", "x");
					// The test expects type t2, data d2 and source pinger here, so the two middle
					// arguments appear in none of the recorded fields.
					sendmsg("ponger", "t2", "s0", "d0", "d2");
					sendmsg("ponger", new Msg("t3", "d3"));
					Msg m = new Msg("t4", "d4");
					// A Msg given only a destination is routed by its dst field.
					m.dst = "ponger";
					sendmsg(m);
				}
			}
		};
		// The brother is reachable by name through the runner without being added to it directly.
		pinger.addBrother(brother);
		// This actor's messages run on thread "run:private" instead of the shared "run:default".
		privateOne.usePrivateExecutor();
		// add chains, and add("pinger", pinger) registers the actor under "pinger" although it was
		// built as "p"; messages show "pinger" as their source.
		runner.add(ponger).add("pinger", pinger).add(privateOne).add(timed);
		for (Worker w : pool.workers)
			runner.add(w);
		runner.start();
	}

	/**
	 * The five sends from pinger arrive at ponger in order. All five Recorders (ponger, pinger,
	 * private, timed, brother) finish init1 before any reaches started.
	 */
	@Test
	public void messagesReachAnActorByNameInOrderOnItsExecutor() throws Exception {
		assertEquals("t1:d1:pinger@run:default", ponger.next());
		assertEquals("t2:d2:pinger@run:default", ponger.next());
		assertEquals("t3:d3:pinger@run:default", ponger.next());
		assertEquals("t4:d4:pinger@run:default", ponger.next());
		synchronized (phases) {
			assertEquals(Arrays.asList("init1", "init1", "init1", "init1", "init1", "started", "started", "started", "started", "started"), phases);
		}
		assertNull(runner.getActor("nobody"));
		assertSame(brother, runner.getActor("brother"));
		// The four-argument Msg is source, destination, type, data, as the expected "b:x:test"
		// shows.
		runner.sendMsg(new Msg("test", "brother", "b", "x"));
		assertEquals("b:x:test@run:default", brother.next());
		runner.sendMsg(new Msg("test", "private", "p", "y"));
		assertEquals("p:y:test@run:private", privateOne.next());
		// sendMsgToMe stamps the actor's own name as the source.
		privateOne.sendMsgToMe(new Msg("me", "z"));
		assertEquals("me:z:private@run:private", privateOne.next());
		// callback() runs cb on ponger's executor thread, not on the test thread. The emptiness
		// check then shows that nothing else, including the lost "nobody" message, reached ponger.
		new MsgCallback(ponger, "q") {
			public void cb() {
				ponger.got.add(para1 + "@" + Thread.currentThread().getName());
			}
		}.callback();
		assertEquals("q@run:default", ponger.next());
		assertTrue(ponger.got.isEmpty());
	}

	/**
	 * Counts callback runs and releases a latch after the expected number. await fails the test if
	 * that number is not reached within 5 s.
	 */
	static class Counter extends Callback {
		AtomicInteger n = new AtomicInteger();
		CountDownLatch fired;

		Counter(int expect) {
			fired = new CountDownLatch(expect);
		}

		public void callback(Object para) {
			n.incrementAndGet();
			fired.countDown();
		}

		void await() throws InterruptedException {
			assertTrue(fired.await(5, TimeUnit.SECONDS));
		}
	}

	/**
	 * A one-shot timer fires once even after restart, a stopped one never fires, and a repeating
	 * one stops firing after stop. After that the test checks doLater and actor timers.
	 */
	@Test
	public void timersFireOnceRepeatOrNever() throws Exception {
		MTimerController tc = new MTimerController();
		tc.start();
		Counter once = new Counter(1), repeat = new Counter(3), stopped = new Counter(1);
		// Arguments are period in ms, repeat flag, a null third argument, the callback and the
		// controller that drives the timer.
		MTimer oneShot = new MTimer(20, false, null, once, tc);
		oneShot.start();
		oneShot.restart();
		MTimer repeating = new MTimer(20, true, null, repeat, tc);
		repeating.start();
		MTimer never = new MTimer(20, false, null, stopped, tc);
		never.start();
		never.stop();
		once.await();
		repeat.await();
		repeating.stop();
		// The count is taken right after stop, and the 100 ms sleep proves no further fires
		// follow.
		int fired = repeat.n.get();
		Thread.sleep(100);
		assertEquals(1, once.n.get());
		assertEquals(fired, repeat.n.get());
		assertEquals(0, stopped.n.get());

		final BlockingQueue<String> later = new LinkedBlockingQueue<String>();
		timed.doLater(20, new Callback() {
			public void callback(Object para) {
				later.add(Thread.currentThread().getName());
			}
		});
		// doLater runs its callback on the actor's executor thread.
		assertEquals("run:default", later.poll(5, TimeUnit.SECONDS));
		// An actor timer posts "time out" messages to its actor with the MTimer as data. Because
		// it repeats, two arrive before stop.
		MTimer timer = timed.createTimer(20, true);
		timer.start();
		assertEquals("time out:", timed.next().substring(0, 9));
		assertSame(timer, timed.got.poll(5, TimeUnit.SECONDS));
		assertEquals("time out:", timed.next().substring(0, 9));
		timer.stop();
	}

	/**
	 * The 300 ms timer keeps the test waiting until the shorter timers have finished. A callback
	 * gets its own MTimer as para and can stop or restart it, so each counter ends at exactly 3.
	 */
	@Test
	public void aTimerMayStopOrRestartItselfFromItsCallback() throws Exception {
		MTimerController tc = new MTimerController();
		tc.start();
		Counter pending = new Counter(1);
		new MTimer(300, false, null, pending, tc).start();
		// 回调抛出异常的定时器不影响其他定时器
		new MTimer(10, false, null, new Callback() {
			public void callback(Object para) {
				throw new IllegalStateException("callback fails");
			}
		}, tc).start();
		Counter stopsOnThird = new Counter(3) {
			public void callback(Object para) {
				super.callback(para);
				if (n.get() == 3)
					((MTimer) para).stop();
			}
		};
		new MTimer(40, true, null, stopsOnThird, tc).start();
		Counter restartsTwice = new Counter(3) {
			public void callback(Object para) {
				super.callback(para);
				if (n.get() < 3)
					((MTimer) para).restart();
			}
		};
		// A one-shot timer restarted from its callback on the first and second runs fires three
		// times in all.
		new MTimer(20, false, null, restartsTwice, tc).start();
		pending.await();
		stopsOnThird.await();
		restartsTwice.await();
		Thread.sleep(100);
		assertEquals(3, stopsOnThird.n.get());
		assertEquals(3, restartsTwice.n.get());
	}

	/**
	 * While worker 0 is blocked inside a callback, getLowLoadWorker picks worker 1. doInAllWorker
	 * then runs one callback on each worker's own thread.
	 */
	@Test
	public void workersRunCallbacksOnTheirOwnThreadsAndLeastLoadedIsChosen() throws Exception {
		final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
		pool.workers[0].doit(new Callback() {
			public void callback(Object para) {
				started.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertSame(pool.workers[1], pool.getLowLoadWorker());
		// Releasing worker 0 lets it take the broadcast callback below, so both thread names
		// arrive.
		release.countDown();

		final BlockingQueue<String> threads = new LinkedBlockingQueue<String>();
		pool.doInAllWorker(new Callback() {
			public void callback(Object para) {
				threads.add(Thread.currentThread().getName());
			}
		});
		HashSet<String> names = new HashSet<String>(Arrays.asList(threads.poll(5, TimeUnit.SECONDS), threads.poll(5, TimeUnit.SECONDS)));
		assertEquals(new HashSet<String>(Arrays.asList("run:w_worker0", "run:w_worker1")), names);
	}

	/**
	 * A fire before waitit lets the first wait return at once, and the second wait still runs its
	 * full timeout, so one fire is used up by one wait.
	 */
	@Test
	public void eventFiredBeforeWaitReturnsAtOnceElseWaitsTheTimeout() throws Exception {
		MEvent e = new MEvent();
		e.fire();
		long t = System.currentTimeMillis();
		e.waitit(5000);
		assertTrue(System.currentTimeMillis() - t < 1000);
		t = System.currentTimeMillis();
		e.waitit(100);
		assertTrue(System.currentTimeMillis() - t >= 90);
	}
}
