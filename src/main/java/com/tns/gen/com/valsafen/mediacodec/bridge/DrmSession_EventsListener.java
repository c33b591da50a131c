/*
 * Relays DRM session events (messages, key updates, close) from Java to a bound JavaScript
 * listener by forwarding each callback by name through Runtime.callJSMethod with a void return.
 */
package com.tns.gen.com.valsafen.mediacodec.bridge;

public class DrmSession_EventsListener implements com.tns.NativeScriptHashCodeProvider, com.valsafen.mediacodec.bridge.DrmSession.EventsListener
{
	public DrmSession_EventsListener()
	{
		super();

		com.tns.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public void onMessage(java.lang.String messageType, java.nio.ByteBuffer message)
	{
		java.lang.Object[] args = new java.lang.Object[2];
		args[0] = messageType;
		// The ByteBuffer is placed in the argument array itself, not copied here, for the runtime
		// to convert.
		args[1] = message;

		com.tns.Runtime.callJSMethod(this, "onMessage", void.class, args);
	}

	public void onClose()
	{
		// Callbacks without parameters still pass an empty array, never null.
		java.lang.Object[] args = new java.lang.Object[0];

		com.tns.Runtime.callJSMethod(this, "onClose", void.class, args);
	}

	public void onKeysUpdated()
	{
		java.lang.Object[] args = new java.lang.Object[0];

		com.tns.Runtime.callJSMethod(this, "onKeysUpdated", void.class, args);
	}

}
