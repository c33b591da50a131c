/*
 * Read-only view of one ad, linking it to its break, companions and the integration it came from.
 */
package com.valsafen.android.api.ads;

import com.valsafen.android.api.event.ads.AdIntegrationKind;
import java.util.List;

/** One ad. */
public interface Ad {
  String getType();

  String getId();

  AdBreak getAdBreak();

  int getSkipOffset();

  List<Companion> getCompanions();

  AdIntegrationKind getIntegration();
}
