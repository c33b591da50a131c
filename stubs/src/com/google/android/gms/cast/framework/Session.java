// Stands in for the Cast SDK's Session: a sender's session with a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
