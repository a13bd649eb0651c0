/*
 * Base for message-driven actors: each keeps a list of pending messages that its runner's executor
 * thread drains one at a time through procMsg. Sends stamp this actor's name as the source and go
 * through the runner, which finds the target by name; failures are logged, not thrown. The actor
 * must first be added to an ActorRunner, since sending and timers both use runner. The timer and
 * callback helpers turn events from other threads into messages, so handling stays on the actor's
 * executor.
 */
package com.solvetec.platform.actor;

import com.solvetec.platform.Util;
import com.solvetec.platform.callback.Callback;
import com.solvetec.platform.callback.MsgCallback;
import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.msg.Msg;
import com.solvetec.platform.timer.MTimer;

import java.util.List;
import java.util.Vector;

public abstract class Actor
{
	public static final String PHASE_INIT1="init1";
	public static final String PHASE_STARTED="started";
    public String actname="";
    public ActorRunner runner=null;
    public List msgs=Util.createList();
    public Logger log;
    public ActorRunner.Executor executor;
    private boolean privateExecutor=false;
    private static  int anonymousNameCount=0; 
    /**
     * Actors that get registered along with this one when it is added to a runner.
     */
    Vector brothers=new Vector();
    
    /**
     * Unnamed actors are numbered from a shared counter: actor0, actor1, and so on.
     */
    public Actor(){this("actor"+anonymousNameCount++);}
    public Actor(String name){actname=name;}
    public void added2runner(){};
    public void addBrother(Actor a){brothers.add(a);}
    public void init(String phase){
    	if(phase.equals(PHASE_STARTED))
    	{
    		 // This is done in the started phase because the runner starts executor threads only
    		 // after all init phases. That way this executor still gets a thread, and the actor
    		 // stays off the default executor.
    		 if(privateExecutor)runner.addExecutor(actname).add(this);
    	}
    }
    public boolean  procMsg(Msg msg)throws Exception{
    	 // Handles the message that MsgCallback posts: it runs cb() on the executor thread and
    	 // returns true even if cb() threw. Other types return false so subclasses can handle
    	 // them.
    	 if(msg.type=="msg call back")
         {
        	 MsgCallback mcb=(MsgCallback)msg.data;
        	 try{
        	 if(mcb!=null)mcb.cb();
        	 }catch(Exception e){log.error("callback exception", e,msg);}
        	 return true;
         }else return false;
    }
    protected void sendmsg(Msg msg)
    {
        try
        {
        	msg.src=actname;
            runner.sendMsg(msg);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    protected void sendmsg(String dst,String type,Object data)
    {
        Msg msg=null;
        try
        {
            msg=new Msg(actname,dst,type,data);
            msg.src=actname;
            runner.sendMsg(msg);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    protected void sendmsg(String dst,String type,String src0,String dst0,Object data)
    {
        Msg msg=null;
        try
        {
            msg=new Msg(actname,dst,type,src0,dst0,data);
            msg.src=actname;
            runner.sendMsg(msg);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    protected void sendmsg(String dst,Msg msg)
    {
        try
        {
            msg.dst=dst;
            msg.src=actname;
            runner.sendMsg(msg);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    public void sendMsgToMe(Msg msg){
        try
        {
            msg.dst=actname;
            msg.src=actname;
            // Skips the name lookup and queues the message straight onto this actor.
            runner.sendMsg(msg,this);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    public void usePrivateExecutor(){privateExecutor=true;}
    public void doLater(int periodInMS,Callback cb){
    	// The callback is wrapped so that it runs as a message on this actor's thread, not on the
    	// timer's.
    	createTimer(periodInMS,false,new MsgCallback(this,cb){
          public void cb(){
 	    	 Callback cb=(Callback)para1;
 	    	  if(cb!=null)cb.callback();
 	      }
    	}).start();
    }
    public MTimer createTimer(int periodInMS,boolean isRepeat,Callback cb){
    	return new MTimer(periodInMS,isRepeat,null,cb,runner.tc);
    }
    public MTimer createTimer(int periodInMS,boolean isRepeat){
    	// Each expiry posts a "time out" message to this actor, carrying the timer's argument.
    	return new MTimer(periodInMS,isRepeat,null,new Callback(){
  		      public void callback(Object para){
  		    	 Actor.this.sendMsgToMe(new Msg("time out",para));
  		      }
    		},runner.tc);
    }
   
    
    
}
