/*
 * Creates a fixed set of named workers, picks the one with the fewest jobs for new work, and can
 * run one callback on every worker.
 */
package com.solvetec.platform;

import com.solvetec.platform.callback.Callback;

public class WorkerPool {

	    public Worker[] workers;

	    public WorkerPool(String name,int workerTotal){
	        workers=new Worker[workerTotal];
	        for(int i=0;i<workerTotal;i++){
	            workers[i]=new Worker(name+"_worker"+i);
	        }
	    }
	    public Worker getLowLoadWorker(){
	        // Ties go to the lowest index, and if every load is at least 1000000, worker 0 is
	        // returned.
	        int minLoad=1000000;
	        int minIndex=0;
	        for(int i=0;i<workers.length;i++){
	            int load=workers[i].jobs;
	            if(load<minLoad){minLoad=load;minIndex=i;}
	        }
	        return workers[minIndex];
	    }
	    public void doInAllWorker(Callback cb){
	    	 for(int i=0;i<workers.length;i++){
	    		 workers[i].doit(cb);
	    	 }
	    }
	}
