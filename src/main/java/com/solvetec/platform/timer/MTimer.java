/*
 * A timer handle that schedules itself through an MTimerController: start adds it, stop removes
 * it, and restart does both. When the timer is due, the controller calls fire, which passes the
 * timer to its callback if one is set.
 */
package com.solvetec.platform.timer;

import com.solvetec.platform.callback.Callback;

public class MTimer
{
  int periodInMS;
  boolean isRepeat;
  long t;
  String status = "stoped";
  MTimerController tc;
  public Object para;
  private Callback callback;

  public MTimer(int periodInMS, boolean isRepeat, Object para, Callback callback,
      MTimerController tc) {
    this.periodInMS = periodInMS;
    this.isRepeat = isRepeat;
    this.callback = callback;
    this.para = para;
    this.tc = tc;
  }

  public void stop() {
    this.tc.remove(this);
  }

  public void start() {
    this.tc.add(this);
  }

  public void restart() {
    stop();
    start();
  }

  public void fire() {
    if (this.callback != null)
      this.callback.callback(this);
  }
}
