package com.valsafen.android.api.source;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/** One source of a SourceDescription: its address, its type and its DRM settings. */
public class TypedSource {
  private final String src;
  private final SourceType type;
  private final DRMConfiguration drm;

  public TypedSource(String src, SourceType type, DRMConfiguration drm) {
    this.src = src;
    this.type = type;
    this.drm = drm;
  }

  public TypedSource(String src, SourceType type) {
    this(src, type, null);
  }

  public String getSrc() {
    return src;
  }

  public SourceType getType() {
    return type;
  }

  public DRMConfiguration getDrm() {
    return drm;
  }
}
