/*
 * DateRangeCueBridge keeps no state in Java: each shown method packs its arguments into an Object
 * array and calls com.tns.Runtime.callJSMethod by name. That call reaches a JavaScript object from
 * the bundle named in the annotation, and the reply is cast to the Java return type. Start and end
 * times, the events listener and every date-range attribute therefore live on the JavaScript side.
 * The class offers all the calls of TextTrackCueBridge plus the date-range getters.
 */
package com.valsafen.android.core.sbggen.player.track.texttrack;

import com.tns.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class DateRangeCueBridge implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.texttrack.DateRangeCueBridge {
	/**
	 * initInstance runs after super() so the runtime links an already constructed Java object to
	 * its JavaScript counterpart before any forwarded call is made.
	 */
	public DateRangeCueBridge(){
		super();

		com.tns.Runtime.initInstance(this);
	}

	/**
	 * The class extends only Object, so this is plain reference identity, exposed under a separate
	 * name.
	 */
	public boolean equals__super(java.lang.Object other) {
		return super.equals(other);
	}

	public int hashCode__super() {
		return super.hashCode();
	}

	public void setEndTime(double endTime)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		// The double is autoboxed into a Double to fit the Object array, and void.class tells the
		// runtime that no result is expected.
		args[0] = endTime;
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
		// The reply is cast to Double and then unboxed to the primitive return type, so a null
		// from JavaScript throws NullPointerException here instead of giving 0.0.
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
		// Asks for a long conversion. The same unboxing rule applies: a null reply throws rather
		// than returning 0.
		return (Long)com.tns.Runtime.callJSMethod(this, "getUid", long.class, args);
	}

	public boolean isEndOnNext()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		return (Boolean)com.tns.Runtime.callJSMethod(this, "isEndOnNext", boolean.class, args);
	}

	public java.lang.String getAttributeClass() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getAttributeClass", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getContent() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getContent", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getCustomAttributes() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getCustomAttributes", java.lang.String.class, new Object[0]);
	}

	/**
	 * Unlike the primitive getters, this boxed return passes a null from JavaScript straight
	 * through, so callers must handle a missing duration.
	 */
	public java.lang.Double getDuration() {
		return (java.lang.Double)com.tns.Runtime.callJSMethod(this, "getDuration", java.lang.Double.class, new Object[0]);
	}

	public java.lang.Long getEndDate() {
		// Also boxed, so a missing end date arrives as null rather than 0.
		return (java.lang.Long)com.tns.Runtime.callJSMethod(this, "getEndDate", java.lang.Long.class, new Object[0]);
	}

	public java.lang.String getId() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getId", java.lang.String.class, new Object[0]);
	}

	public java.lang.Double getPlannedDuration() {
		return (java.lang.Double)com.tns.Runtime.callJSMethod(this, "getPlannedDuration", java.lang.Double.class, new Object[0]);
	}

	public java.lang.String getScte35Cmd() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getScte35Cmd", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getScte35In() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getScte35In", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getScte35Out() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getScte35Out", java.lang.String.class, new Object[0]);
	}

	public java.lang.Long getStartDate() {
		return (java.lang.Long)com.tns.Runtime.callJSMethod(this, "getStartDate", java.lang.Long.class, new Object[0]);
	}

	public java.lang.String getTrackType() {
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getTrackType", java.lang.String.class, new Object[0]);
	}

}
