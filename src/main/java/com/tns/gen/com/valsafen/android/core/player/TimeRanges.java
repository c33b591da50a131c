/*
 * Exposes a JavaScript-backed list of time ranges to Java: length and per-index start and end
 * values are each fetched by a fresh Runtime.callJSMethod call on the bound JavaScript object.
 */
package com.tns.gen.com.valsafen.android.core.player;

public class TimeRanges implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.player.TimeRanges
{
	public TimeRanges()
	{
		super();

		com.tns.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public double getEnd(int index)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = index;

		// The cast unboxes through Double, so a null result would throw NullPointerException; the
		// index is passed through unchecked.
		return (Double)com.tns.Runtime.callJSMethod(this, "getEnd", double.class, args);
	}

	public double getStart(int index)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = index;

		return (Double)com.tns.Runtime.callJSMethod(this, "getStart", double.class, args);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public int getLength()
	{
		java.lang.Object[] args = new java.lang.Object[0];

		// Each call goes to JavaScript again; nothing is cached on the Java side.
		return (Integer)com.tns.Runtime.callJSMethod(this, "getLength", int.class, args);
	}

}
