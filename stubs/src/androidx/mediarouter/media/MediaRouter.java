// Stands in for androidx.mediarouter's MediaRouter: the routes to receiver devices, here at most one
// simulated Cast receiver, switched on or off with setSimulatedDevice. No network.
package androidx.mediarouter.media;

import android.content.Context;
import com.google.android.gms.cast.CastDevice;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
  public static final int UNSELECT_REASON_DISCONNECTED = 1;
  public static final int UNSELECT_REASON_STOPPED = 2;

  private static final MediaRouter instance = new MediaRouter();

  private final List<RouteInfo> routes = new CopyOnWriteArrayList<>();
  private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
  private RouteInfo selectedRoute;

  private MediaRouter() {}

  public static MediaRouter getInstance(Context context) {
    return instance;
  }

  /** Switches the simulated receiver device on (replacing any other) or, with null, off. */
  public static void setSimulatedDevice(CastDevice device) {
    for (RouteInfo route : instance.routes) {
      instance.routes.remove(route);
      if (instance.selectedRoute == route) instance.unselect(UNSELECT_REASON_DISCONNECTED);
      for (Callback callback : instance.callbacks) callback.onRouteRemoved(instance, route);
    }
    if (device != null) {
      RouteInfo route = new RouteInfo(device);
      instance.routes.add(route);
      for (Callback callback : instance.callbacks) callback.onRouteAdded(instance, route);
    }
  }

  public List<RouteInfo> getRoutes() {
    return routes;
  }

  /**
   * Takes no MediaRouteSelector here, unlike androidx, whose addCallback needs one.
   */
  public void addCallback(Callback callback) {
    callbacks.add(callback);
  }

  public void selectRoute(RouteInfo route) {
    if (selectedRoute == route || !routes.contains(route)) return;
    if (selectedRoute != null) unselect(UNSELECT_REASON_DISCONNECTED);
    selectedRoute = route;
    for (Callback callback : callbacks) callback.onRouteSelected(this, route);
  }

  public void unselect(int reason) {
    RouteInfo route = selectedRoute;
    if (route == null) return;
    selectedRoute = null;
    for (Callback callback : callbacks) callback.onRouteUnselected(this, route, reason);
  }

  public abstract static class Callback {
    public void onRouteAdded(MediaRouter router, RouteInfo route) {}

    public void onRouteRemoved(MediaRouter router, RouteInfo route) {}

    public void onRouteSelected(MediaRouter router, RouteInfo route) {}

    public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {}
  }

  public static final class RouteInfo {
    private final CastDevice device;

    RouteInfo(CastDevice device) {
      this.device = device;
    }

    /**
     * In androidx a route has no getDevice; the CastDevice is read from the route's extras.
     */
    public CastDevice getDevice() {
      return device;
    }
  }
}
