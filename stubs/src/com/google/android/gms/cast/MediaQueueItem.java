// Stands in for the Cast SDK's MediaQueueItem: the item the receiver plays, with the load request's custom data.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaQueueItem {
  private final JSONObject customData;

  public MediaQueueItem(JSONObject customData) {
    this.customData = customData;
  }

  public JSONObject getCustomData() {
    return customData;
  }
}
