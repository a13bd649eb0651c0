/*
 * Keeps Msg objects in a list sorted from highest to lowest priority. put inserts with a linear
 * scan and get removes from the end, so the lowest priority leaves first.
 */
package com.solvetec.platform;

import com.solvetec.platform.msg.Msg;

import java.util.Iterator;
import java.util.List;

public class PriorityQueue {
	List queueList = Util.createList();
	public PriorityQueue() {
	}
	public void put(Msg msg) {
		if (msg == null)
			return;

		// A new message goes ahead of any existing ones with equal priority, so among equals get
		// takes the oldest first. Putting 5a, 1, 5b gives [5b, 5a, 1], and get then returns 1,
		// then 5a, then 5b.
		if (queueList.size() >= 1) {
			// 按优先级从高到低插入到第一个不高于它的元素之前
			Iterator it = queueList.iterator();
			int i = 0;
			while (it.hasNext()) {
				Msg mg = (Msg) it.next();
				Msg m = (Msg) queueList.get(i);
				if (msg.priority >= m.priority) {
					if (msg.priority == m.priority) {
						queueList.add(i, msg);
						return;
					}
					if (msg.priority > m.priority) {
						queueList.add(i, msg);
						return;
					}
				}
				i++;
			}
		}
		// Reached when the list is empty or every element has a higher priority, so the message
		// goes at the end.
		queueList.add(msg);
	}
	/**
	 * Returns null when the queue is empty.
	 */
	public Msg get() {
		if (queueList.size() > 0)
			return (Msg) queueList.remove(queueList.size() - 1);
		return null;
	}

	/**
	 * Puts 18 messages with priorities from 0 to 9 and prints the list from top to bottom. It then
	 * calls get 20 times; the last two calls return null and print nothing.
	 */
	public static void main(String args[]) {
		PriorityQueue qu = new PriorityQueue();
		Msg msg = new Msg();
		msg.priority = 0;
		qu.put(msg);
		Msg msg0 = new Msg();
		msg0.priority = 0;
		qu.put(msg0);
		Msg msg55 = new Msg();
		msg55.priority = 5;
		qu.put(msg55);
		Msg msg1 = new Msg();
		msg1.priority = 1;
		qu.put(msg1);
		Msg msg2 = new Msg();
		msg2.priority = 2;
		qu.put(msg2);
		Msg msg5 = new Msg();
		msg5.priority = 5;
		qu.put(msg5);
		Msg msg3 = new Msg();
		msg3.priority = 3;
		qu.put(msg3);
		Msg msg4 = new Msg();
		msg4.priority = 4;
		qu.put(msg4);
		Msg msg555 = new Msg();
		msg555.priority = 5;
		qu.put(msg555);
		Msg msg8 = new Msg();
		msg8.priority = 8;
		qu.put(msg8);
		Msg msg9 = new Msg();
		msg9.priority = 9;
		qu.put(msg9);
		Msg msg6 = new Msg();
		msg6.priority = 6;
		qu.put(msg6);
		Msg msg88 = new Msg();
		msg88.priority = 8;
		qu.put(msg88);
		Msg msg99 = new Msg();
		msg99.priority = 9;
		qu.put(msg99);
		Msg msg68 = new Msg();
		msg68.priority = 6;
		qu.put(msg68);
		Msg msg7 = new Msg();
		msg7.priority = 7;
		qu.put(msg7);
		Msg msg66 = new Msg();
		msg66.priority = 6;
		qu.put(msg66);
		Msg msg77 = new Msg();
		msg77.priority = 7;
		qu.put(msg77);
		System.out.println("-----" + qu.queueList.size());
		for (int i = 0; i < qu.queueList.size(); i++) {
			System.out.print(((Msg) qu.queueList.get(i)).priority);
		}

		System.out.println("-----" + qu.queueList.size());
		for (int i = 0; i < 20; i++) {
			Msg mg = qu.get();
			if (mg != null)
				System.out.println(mg.priority);
		}
	}
}
