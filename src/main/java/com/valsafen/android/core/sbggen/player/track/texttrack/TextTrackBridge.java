/*
 * TextTrackBridge exposes a text track whose state lives in a JavaScript object from the player
 * bundle. Every shown method forwards by name through callJSMethod and casts the reply. Cues come
 * back as lists of TextTrackCueBridge, so a caller can walk from a track to its cues and read each
 * cue's times and content. Apart from the events listener, mode is the only value this class can
 * write.
 */
package com.valsafen.android.core.sbggen.player.track.texttrack;

import com.tns.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class TextTrackBridge implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.texttrack.TextTrackBridge {
	public TextTrackBridge(){
		super();

		// Links this instance to its JavaScript counterpart; this must happen before any forwarded
		// call.
		com.tns.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other) {
		return super.equals(other);
	}

	public int hashCode__super() {
		return super.hashCode();
	}

	public void setEventsListener(com.valsafen.android.core.player.track.texttrack.TextTrackBridge.EventsListener listener)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = listener;
		// The listener object itself is handed to the runtime; no copy or null check is made on
		// the Java side.
		com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}

	public void setMode(java.lang.String mode)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = mode;
		// The mode string is passed without any check on the Java side.
		com.tns.Runtime.callJSMethod(this, "setMode", void.class, args);
	}

	public int getReadyState()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		// The reply is unboxed from Integer, so a null ready state throws NullPointerException
		// instead of giving 0.
		return (Integer)com.tns.Runtime.callJSMethod(this, "getReadyState", int.class, args);
	}

	public int getUid()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		// The uid of a track is an int here, while the cue bridges return a long uid.
		return (Integer)com.tns.Runtime.callJSMethod(this, "getUid", int.class, args);
	}

	public boolean isForced()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		return (Boolean)com.tns.Runtime.callJSMethod(this, "isForced", boolean.class, args);
	}

	public java.util.List<com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge> getActiveCues()
	{
		// The runtime is only asked for a raw List, so the element type is an unchecked cast.
		// Elements are not verified as TextTrackCueBridge until a caller reads one, and a wrong
		// element then fails with ClassCastException.
		return (java.util.List<com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge>)com.tns.Runtime.callJSMethod(this, "getActiveCues", java.util.List.class, new Object[0]);
	}

	public java.util.List<com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge> getCues()
	{
		// This uses the same unchecked cast as getActiveCues, with the same late
		// ClassCastException on a wrong element.
		return (java.util.List<com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge>)com.tns.Runtime.callJSMethod(this, "getCues", java.util.List.class, new Object[0]);
	}

	public java.lang.String getId()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getId", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getInBandMetadataTrackDispatchType()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getInBandMetadataTrackDispatchType", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getKind()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getKind", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getLabel()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getLabel", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getLanguage()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getLanguage", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getMode()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getMode", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getSource()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getSource", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getType()
	{
		return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getType", java.lang.String.class, new Object[0]);
	}

}
