package com.valsafen.android.internal.player.track.mediatrack;

import java.util.List;

/**
 * An audio or video track. Whether it is enabled is read and set through its Adapter, the link to
 * whatever plays it.
 */
public class MediaTrackImpl<Q> {
  private final String id;
  private final int uid;
  private final String label;
  private final String language;
  private final String kind;
  /**
   * The adapter is the only changing state; the other fields are fixed.
   */
  private final Adapter<Q> adapter;

  public MediaTrackImpl(String id, int uid, String label, String language, String kind, Adapter<Q> adapter) {
    this.id = id;
    this.uid = uid;
    this.label = label;
    this.language = language;
    this.kind = kind;
    this.adapter = adapter;
  }

  public String getId() {
    return id;
  }

  public int getUid() {
    return uid;
  }

  public String getLabel() {
    return label;
  }

  public String getLanguage() {
    return language;
  }

  public String getKind() {
    return kind;
  }

  /**
   * Read from the adapter on every call, so it follows changes made by the player.
   */
  public boolean isEnabled() {
    return adapter.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    // Passes straight through; no event is sent from here.
    adapter.setEnabled(enabled);
  }

  /** The link between a track and its player. */
  public interface Adapter<Q> {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * The track itself never calls the quality methods.
     */
    void setTargetQuality(Q quality);

    void setTargetQualities(List<? extends Q> qualities);
  }
}
