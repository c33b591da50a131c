/*
 * TextTrackListBridge exposes an indexed list of text tracks held by a JavaScript object in the
 * player bundle. getLength gives the count, getItem fetches one TextTrackBridge per index, and a
 * listener can be attached for list events.
 */
package com.valsafen.android.core.sbggen.player.track.texttrack;

import com.tns.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class TextTrackListBridge implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.texttrack.TextTrackListBridge {
	public TextTrackListBridge(){
		super();

		com.tns.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other) {
		return super.equals(other);
	}

	public com.valsafen.android.core.player.track.texttrack.TextTrackBridge getItem(int index) {
		java.lang.Object[] args = new java.lang.Object[1];
		// The index is boxed and passed unchecked. How an out-of-range index is handled is left to
		// the JavaScript side, and a null reply passes through the cast.
		args[0] = index;
		return (com.valsafen.android.core.player.track.texttrack.TextTrackBridge)com.tns.Runtime.callJSMethod(this, "getItem", com.valsafen.android.core.player.track.texttrack.TextTrackBridge.class, args);
	}

	public int hashCode__super() {
		return super.hashCode();
	}

	public void setEventsListener(com.valsafen.android.core.player.track.texttrack.TextTrackListBridge.EventsListener listener)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = listener;
		com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}

	public int getLength()
	{
		java.lang.Object[] args = new java.lang.Object[0];
		// The reply is unboxed from Integer, so a null length throws NullPointerException.
		return (Integer)com.tns.Runtime.callJSMethod(this, "getLength", int.class, args);
	}

}
