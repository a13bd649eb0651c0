/*
 * Runnable that hands the stored message or throwable to CheckErrorLevel.checkThrowable when run.
 */
package com.solvetec.platform.catcherror;

public class CheckErrorThread implements Runnable{
	private Object t;
	
	public CheckErrorThread(Object t){
		this.t = t;
	}

	@Override
	public void run() {
		CheckErrorLevel.checkThrowable(t);		
	}
}
