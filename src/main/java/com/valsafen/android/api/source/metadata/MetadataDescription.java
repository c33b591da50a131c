package com.valsafen.android.api.source.metadata;

import java.util.Map;

/** Free-form metadata of a source. */
public class MetadataDescription {
  private final Map<String, Object> data;

  public MetadataDescription(Map<String, Object> data) {
    this.data = data;
  }

  public Map<String, Object> getData() {
    return data;
  }
}
