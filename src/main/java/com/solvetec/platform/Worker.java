package com.solvetec.platform;

import com.solvetec.platform.actor.Actor;
import com.solvetec.platform.callback.Callback;
import com.solvetec.platform.callback.MsgCallback;

public class Worker extends Actor {
	int jobs = 0;
	Object lock = new Object();

	public Worker(String name) {
		super(name);
		this.usePrivateExecutor();
	}

	/**
	 * jobs counts callbacks not yet finished. It is decremented under the same lock after cb
	 * returns or throws.
	 */
	public void doit(Callback cb) {
		synchronized (lock) {
			jobs++;
		}
		new MsgCallback(this, cb) {
			public void cb() {
				Callback cb = (Callback) para1;
				try {
					cb.callback();
				} finally {
					synchronized (Worker.this.lock) {
						Worker.this.jobs--;
					}
				}
			}
		}.callback();
	}
}
