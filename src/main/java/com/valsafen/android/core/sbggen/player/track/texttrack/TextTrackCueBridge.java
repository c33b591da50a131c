/*
 * TextTrackCueBridge forwards each cue operation by name to a JavaScript object in the player
 * bundle. Start and end times, content, id, track type and the events listener are read from and
 * written to that object, never to Java fields. Its methods match those of DateRangeCueBridge,
 * which adds date-range attributes on top of the same calls.
 */
package com.valsafen.android.core.sbggen.player.track.texttrack;

import com.tns.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class TextTrackCueBridge implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge {
	public TextTrackCueBridge(){
		super();

		// Links this instance to its JavaScript counterpart before any forwarded call can run.
		com.tns.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other) {
		return super.equals(other);
	}

	public int hashCode__super() {
		return super.hashCode();
	}

	public void setEndTime(double endTime)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = endTime;
		// Setting the start and the end are separate forwarded calls; this class does nothing to
		// keep them consistent with each other.
		com.tns.Runtime.callJSMethod(this, "setEndTime", void.class, args);
	}

	public void setEventsListener(com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge.EventsListener listener)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = listener;
		com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}

	public void setStartTime(double startTime)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = startTime;
		com.tns.Runtime.callJSMethod(this, "setStartTime", void.class, args);
	}

	public double getEndTime()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		// The reply is unboxed from Double, so a null time from JavaScript throws
		// NullPointerException.
		return (Double)com.tns.Runtime.callJSMethod(this, "getEndTime", double.class, args);
	}

	public double getStartTime()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		return (Double)com.tns.Runtime.callJSMethod(this, "getStartTime", double.class, args);
	}

	public long getUid()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		// The cue uid is a long, wider than the int uid of a track.
		return (Long)com.tns.Runtime.callJSMethod(this, "getUid", long.class, args);
	}

	public java.lang.String getContent()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getContent", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getId()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getId", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getTrackType()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getTrackType", java.lang.String.class, new Object[0]);
	}

}
