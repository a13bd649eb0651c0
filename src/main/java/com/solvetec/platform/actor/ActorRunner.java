/*
 * Hosts a set of named actors and runs them on executor threads. Actors are registered with add,
 * then run starts the timer controller and calls init on every actor, first for init1 and then for
 * started. Next it gives each actor still without an executor to the default one and starts one
 * thread per executor. Each executor loops over its actors, takes at most one message per actor
 * per pass, and waits on its event object when idle. sendMsg appends to the target's list and
 * wakes that executor.
 */
package com.solvetec.platform.actor;

import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.logger.LoggerManager;
import com.solvetec.platform.msg.Msg;
import com.solvetec.platform.timer.MTimerController;

import java.util.HashMap;
import java.util.Vector;

public class ActorRunner implements Runnable
{
     public class Executor implements Runnable{
    	 String name="";
    	 Vector my_actors=new Vector();
    	 Object event=new Object();
    	 public Executor(String name){this.name=name;}
    	 public void run()
    	    {
    	    	// Counts consecutive empty checks across passes; any processed message resets it
    	    	// to zero.
    	    	int idlecount=0;
    	    	try
    	        {
    	            while(true)
    	            {
    	                Actor actor;
    	                for(int i=0;i<my_actors.size();i++)
    	                {
    	                    actor=(Actor)my_actors.get(i);
    	                    if(actor.msgs.isEmpty()){
    	                    	idlecount++;}
    	                    else{
    	                    	idlecount=0;
    	                    // Taking one message per actor per pass keeps a busy actor from
    	                    // starving the others.
    	                    Msg msg=(Msg)actor.msgs.remove(0);
    	                    try{
    	                       actor.procMsg(msg);
    	                    }catch(Exception e){
    	                   	 log.error(new StringBuffer(actor.actname).append(" process msg.type=").append(msg.type).append(" error:").toString(), e,msg);
    	                    }
    	                   }
    	                    // Waits only after two full passes find nothing. With 3 actors, 6
    	                    // empty checks in a row trigger a wait of up to 500 ms, which a notify
    	                    // from sendMsg cuts short.
    	                    if(idlecount==my_actors.size()*2)
    	                	{
    	                    	idlecount=0;
    	                    	synchronized(event){
    	                    	try { event.wait(500);} catch (InterruptedException e) { log.error("actorRunner..",e,"");}
    	                    	}
    	                	}
    	                    actor=null;    	                	
    	                }
    	            }
    	        }
    	        catch(Exception ex)
    	        {
    	            log.error(ex.getMessage(), ex,"");
    	        }
    	    }
    	 
     public void add(Actor actor)
     {
         my_actors.add(actor);
         // Marks the actor as owned, so run leaves it off the default executor and sendMsg knows
         // which executor to wake.
         actor.executor=this;
     }


     }

    Vector actors=new Vector();
    HashMap actorsMap=new HashMap();
    Vector executers=new Vector();
    Executor defaultExecutor;
    int nAnonyExecutor=0;
    Logger log;
    String name="";
    static int runnerCount=0;
    public MTimerController tc=new MTimerController();

    public ActorRunner()
    {this("R"+runnerCount++);
    }
    public ActorRunner(String name)
    {
        this.name=name;
        log=LoggerManager.getLogger("actor runner");
        // This executor always exists; run hands it every actor that no other executor claimed.
        defaultExecutor=addExecutor("default");
    }
    public Executor addExecutor(){
        return addExecutor("executor"+nAnonyExecutor++);
    }
    public Executor addExecutor(String name){
        Executor e=new Executor(name);
       executers.add(e);
        return e;
    }
    public ActorRunner add(Actor actor)
    {
        try
        {if(actor==null)return this;
            // A duplicate name is only logged: the map then points at the newer actor, while both
            // stay in the actors list.
            if(actorsMap.containsKey(actor.actname))

                log.error(new StringBuffer("duplicate actname : ").append(actor.actname).toString(), "");
            actorsMap.put(actor.actname,actor);
            actor.runner=this;
            actors.add(actor);
            actor.log=LoggerManager.getLogger(actor.actname);
            actor.added2runner();
            // Brothers are registered recursively, each together with its own brothers.
            for (int i=0;i<actor.brothers.size();i++)
            {
            	add((Actor)actor.brothers.get(i));
            }
            return this;
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,"");
            return null;
        }
    }
    public ActorRunner add(String name,Actor actor)
    {
        try
        {if(actor==null)return this;
            // Renames the actor before registering it, so the map key is the given name.
            actor.actname=name;
            return add(actor);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,"");
            return null;
        }
    }

    public void run()
    {
        try
        {
        	tc.start();
           String[] phases={Actor.PHASE_INIT1,Actor.PHASE_STARTED};
           // Every actor finishes init1 before any actor sees started.
           for (int j=0;j<phases.length;j++)
           for(int i=0;i<actors.size();i++)
           {
                Actor actor=(Actor)actors.get(i);
                log.info(new StringBuffer("phase : ").append(phases[j]).append(" init ").append(actor.actname).toString(), "");
                actor.init(phases[j]);
           }
           
           for (int i=0;i<actors.size();i++)
           {
               Actor actor=(Actor)actors.get(i);
               if(actor.executor==null)defaultExecutor.add(actor);
           }
           // Threads start only here, so executors added during init are included.
           for (int i=0;i<executers.size();i++)
           {
               Executor e=(Executor)executers.get(i);
               Thread t=new Thread(e);
               t.setName(name+":"+e.name);
               t.start();
           }
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,"");
        }
    }
    public void start(){
        // Runs the setup on a separate thread and returns at once.
        new Thread(this).start();
    }
    public void sendMsg(Msg msg)
    {
        try
        {
           Actor actor=getActor(msg.dst);
          // A message to an unknown destination is logged and dropped.
          if(actor!=null)sendMsg(msg,actor);
         else log.error(new StringBuffer("wrong dst actor:").append(msg.dst).toString(),msg);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
    public Actor getActor(String name)
    {
    	try{
    	return (Actor)actorsMap.get(name);
    	   }catch(Exception e){log.error("getActor", e,"");} 
    	return null;
    }
    public void sendMsg(Msg msg,Actor actor)
    {
        try
        {
           actor.msgs.add(msg);
           // Before run assigns an executor this is null, so the message just stays queued and is
           // processed once the threads start.
           if(actor.executor!=null)
           {
        	   // notify requires holding the event monitor, the same one Executor.run waits on.
        	   synchronized(actor.executor.event){
        		   actor.executor.event.notify();
        	   }
           }
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage(), ex,msg);
        }
    }
}
