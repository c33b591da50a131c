/*
 * Forwards each call on this Java implementation of the stream-source bridge interface to a
 * JavaScript object through com.tns.Runtime. The constructor binds the instance with
 * Runtime.initInstance, and each bridged method then packs its arguments into an Object array and
 * passes the method name and expected return type to Runtime.callJSMethod.
 */
package com.tns.gen.com.valsafen.android.core.jsenv.http;

public class JsStreamSourceBridge implements com.tns.NativeScriptHashCodeProvider, com.valsafen.android.core.jsenv.http.JsStreamSourceBridge
{
	public JsStreamSourceBridge()
	{
		super();

		// Binds this instance to its JavaScript side, which each forwarding method below relies
		// on.
		com.tns.Runtime.initInstance(this);
	}

	/**
	 * The superclass is Object, so this gives Object's identity equality, bypassing any JavaScript
	 * override.
	 */
	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public void onBytes(int byteCount)
	{
		java.lang.Object[] args = new java.lang.Object[1];
		// The int is autoboxed to Integer so it fits the Object argument array.
		args[0] = byteCount;

		com.tns.Runtime.callJSMethod(this, "onBytes", void.class, args);
	}

	public void onError(com.valsafen.android.core.jsenv.http.ErrorType errorType, java.lang.String message)
	{
		java.lang.Object[] args = new java.lang.Object[2];
		args[0] = errorType;
		args[1] = message;

		com.tns.Runtime.callJSMethod(this, "onError", void.class, args);
	}

	public void onClose()
	{
		java.lang.Object[] args = new java.lang.Object[0];

		com.tns.Runtime.callJSMethod(this, "onClose", void.class, args);
	}

	public java.nio.ByteBuffer getBuffer()
	{
		java.lang.Object[] args = new java.lang.Object[0];

		// ByteBuffer.class tells the runtime which Java type to convert the JavaScript result to
		// before the cast.
		return (java.nio.ByteBuffer)com.tns.Runtime.callJSMethod(this, "getBuffer", java.nio.ByteBuffer.class, args);
	}

}
