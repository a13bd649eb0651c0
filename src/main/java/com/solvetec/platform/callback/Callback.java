/*
 * Abstract callback that holds up to two values set at construction; callback() with no argument
 * calls callback(Object) with null.
 */
package com.solvetec.platform.callback;

public abstract class Callback
{
	protected Object para1;
	protected Object para2;
    public Callback(Object para1){this.para1=para1;}
    public Callback(Object para1,Object para2){this.para1=para1;this.para2=para2;}
    public Callback(){}
    public final void callback(){callback(null);}
    public abstract void callback(Object para);
}
