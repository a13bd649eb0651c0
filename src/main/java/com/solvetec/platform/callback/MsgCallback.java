/*
 * Defers work to an actor's own thread: firing it posts this object to its actor as a "msg call
 * back" message, and Actor.procMsg later calls cb().
 */
package com.solvetec.platform.callback;

import com.solvetec.platform.actor.Actor;
import com.solvetec.platform.msg.Msg;

/**
 * 以msg的方式发送给actor,然而可以在任何线程触发consumer
 */
public abstract class MsgCallback extends  Callback
{
    public MsgCallback(Actor actor){this.actor=actor;}
     public MsgCallback(Actor actor,Object para1){this.actor=actor;this.para1=para1;}
     public MsgCallback(Actor actor,Object para1,Object para2){this.actor=actor;this.para1=para1;this.para2=para2;}
    public Actor actor;
    protected Object para;
    /**
     * para is overwritten on each firing, and all queued messages share this object, so cb() sees
     * the latest argument.
     */
    public void callback(Object para){this.para=para;actor.sendMsgToMe(new Msg("msg call back",this));}
    public abstract void cb();
}
