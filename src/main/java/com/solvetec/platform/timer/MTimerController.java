/*
 * Runs every MTimer registered with it on one thread. The timers list is kept sorted by due time
 * t, earliest first. add, remove and run all hold the same lock, so timers may be started or
 * stopped from other threads. The loop wakes about every 10 ms and fires each timer whose due time
 * has passed, in list order.
 */
package com.solvetec.platform.timer;

import com.solvetec.platform.Util;
import com.solvetec.platform.logback.LogCvt;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MTimerController extends Thread
{
  List timers = Util.createList();

  Object lock = new Object();

  public void run() {
    while (true) {
      try {
        Thread.sleep(10L);
      } catch (InterruptedException e) {
      }
      synchronized (this.lock) {
        long t = System.currentTimeMillis();
        while (this.timers.size() > 0) {
          MTimer timer = (MTimer)this.timers.get(0);
          // The list is sorted, so the first timer not yet due ends this pass.
          if (timer.t > t) {
            timer = null;
            break;
          }
          timer = (MTimer)this.timers.remove(0);
          // Repeating timers are rescheduled a full period from now, not from their previous due
          // time, before firing, so the callback may stop or restart its own timer.
          if (timer.isRepeat) {
            add(timer);
          }
          try {
            timer.fire();
          } catch (Exception e) {
            // 一个定时器的回调出错不停止本线程上的其他定时器
            LogCvt.error("timer callback error", e);
          }
          timer = null;
        }
      }
    }
  }

  public void add(MTimer mTimer)
  {
    synchronized (this.lock) {
      try {
        mTimer.t = ((new Date()).getTime() + mTimer.periodInMS);
        mTimer.status = "started";
        int i = 0;
        Iterator iterator = this.timers.iterator();
        while (iterator.hasNext()) {
          MTimer timer = (MTimer)iterator.next();
          // Inserts before the first timer due strictly later, so timers with equal due times fire
          // in the order they were added.
          if (timer.t > mTimer.t) {
            this.timers.add(i, mTimer);
            timer = null;
            return;
          }
          timer = null;
          i++;
        }
        this.timers.add(this.timers.size(), mTimer);
      } catch (Exception e) {
      }
    }
  }

  public void remove(MTimer mTimer) {
    synchronized (this.lock) {
      mTimer.status = "stoped";
      this.timers.remove(mTimer);
    }
  }
}
