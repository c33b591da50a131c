// Stands in for the Cast SDK's CastContext: the process-wide cast state. It follows the MediaRouter's
// simulated receiver route: a selected route opens a session (or resumes the one the receiver kept when
// the sender left) after a turn of the main looper; an unselected route ends it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastStatusCodes;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastContext {
  private static CastContext instance;

  private final MediaRouter mediaRouter;
  private final SessionManager sessionManager = new SessionManager();
  private final List<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();
  private int castState;
  private CastSession pendingSession;
  private boolean pendingResume;
  private CastSession keptSession;
  private int sessionCount;

  private CastContext(Context context) {
    mediaRouter = MediaRouter.getInstance(context);
    castState = idleState();
    mediaRouter.addCallback(new MediaRouter.Callback() {
      @Override
      public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        if (castState == CastState.NO_DEVICES_AVAILABLE) setCastState(CastState.NOT_CONNECTED);
      }

      @Override
      public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        keptSession = null;
        if (castState == CastState.NOT_CONNECTED) setCastState(idleState());
      }

      @Override
      public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        startSession(route);
      }

      @Override
      public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
        endSession(route, reason);
      }
    });
  }

  public static synchronized CastContext getSharedInstance(Context context) {
    if (instance == null) instance = new CastContext(context);
    return instance;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  public int getCastState() {
    return castState;
  }

  public void addCastStateListener(CastStateListener listener) {
    castStateListeners.add(listener);
  }

  public void removeCastStateListener(CastStateListener listener) {
    castStateListeners.remove(listener);
  }

  private int idleState() {
    return mediaRouter.getRoutes().isEmpty() ? CastState.NO_DEVICES_AVAILABLE : CastState.NOT_CONNECTED;
  }

  private void setCastState(int state) {
    if (castState == state) return;
    castState = state;
    for (CastStateListener listener : castStateListeners) listener.onCastStateChanged(state);
  }

  private void startSession(MediaRouter.RouteInfo route) {
    boolean resume = keptSession != null && keptSession.getCastDevice() == route.getDevice();
    CastSession session = resume ? keptSession : new CastSession(route.getDevice());
    // Ids come from a counter, and a resume reuses the latest count; the SDK takes the session id
    // from the receiver.
    String sessionId = "session-" + (resume ? sessionCount : ++sessionCount);
    pendingSession = session;
    pendingResume = resume;
    setCastState(CastState.CONNECTING);
    for (SessionManagerListener<Session> l : sessionManager.listeners) {
      if (resume) l.onSessionResuming(session, sessionId);
      else l.onSessionStarting(session);
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      if (pendingSession != session) return;
      pendingSession = null;
      keptSession = null;
      sessionManager.currentSession = session;
      for (SessionManagerListener<Session> l : sessionManager.listeners) {
        // wasSuspended is always false, and no path here calls onSessionSuspended; the SDK reports
        // a suspension when the connection drops and passes true on the later resume.
        if (resume) l.onSessionResumed(session, false);
        else l.onSessionStarted(session, sessionId);
      }
      setCastState(CastState.CONNECTED);
    });
  }

  private void endSession(MediaRouter.RouteInfo route, int reason) {
    CastSession pending = pendingSession;
    if (pending != null) {
      // The route went away before the receiver answered: the start or resume fails.
      pendingSession = null;
      int error = mediaRouter.getRoutes().contains(route) ? CastStatusCodes.CANCELED : CastStatusCodes.NETWORK_ERROR;
      for (SessionManagerListener<Session> l : sessionManager.listeners) {
        if (pendingResume) l.onSessionResumeFailed(pending, error);
        else l.onSessionStartFailed(pending, error);
      }
      setCastState(idleState());
      return;
    }
    CastSession session = sessionManager.currentSession;
    if (session == null) return;
    for (SessionManagerListener<Session> l : sessionManager.listeners) l.onSessionEnding(session);
    sessionManager.currentSession = null;
    for (SessionManagerListener<Session> l : sessionManager.listeners) l.onSessionEnded(session, CastStatusCodes.SUCCESS);
    setCastState(idleState());
    if (reason == MediaRouter.UNSELECT_REASON_STOPPED) {
      // The receiver stops its media; the old client keeps its last state readable.
      session.getRemoteMediaClient().stop();
    } else if (mediaRouter.getRoutes().contains(route)) {
      // The sender only left: the receiver keeps the session and its media playing.
      keptSession = session;
    }
  }
}
