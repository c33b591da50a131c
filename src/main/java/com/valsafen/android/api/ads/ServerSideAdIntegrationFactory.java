package com.valsafen.android.api.ads;

/** Builds a server-side ad integration's handler for the controller it reports to. */
public interface ServerSideAdIntegrationFactory {
  /**
   * The controller is how the built handler schedules, begins and ends ads.
   */
  ServerSideAdIntegrationHandler build(ServerSideAdIntegrationController controller);
}
