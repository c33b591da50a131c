// Stands in for the Cast SDK's SessionManager: the current cast session and the session listeners.
// CastContext runs the sessions and fills both.
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
  final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
  CastSession currentSession;

  SessionManager() {}

  public CastSession getCurrentCastSession() {
    return currentSession;
  }

  public void addSessionManagerListener(SessionManagerListener<Session> listener) {
    listeners.add(listener);
  }

  public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
    listeners.remove(listener);
  }
}
