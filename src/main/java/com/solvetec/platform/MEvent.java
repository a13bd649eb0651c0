/*
 * fire wakes one waiter. waitit skips waiting if fire has run since its last call, then resets the
 * count.
 */
package com.solvetec.platform;

public class MEvent {
	private int count = 0;
	public void fire(){
		synchronized(this){
			count++;
			notify();
		}
	}
	public  void waitit(int ms){
		synchronized(this){
			if(count==0){
				try{
					wait(ms);
				}catch(InterruptedException e){
					Thread.currentThread().interrupt();
				}
			}
			count = 0;
		}
	}
}
