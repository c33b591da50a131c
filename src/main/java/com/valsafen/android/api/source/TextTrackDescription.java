/*
 * Describes one side-loaded text track by its source, language and label; the constructor stores
 * all three unchecked, so any of them may be null.
 */
package com.valsafen.android.api.source;

/** A side-loaded text track of a source. */
public class TextTrackDescription {
  private final String src;
  private final String srclang;
  private final String label;

  public TextTrackDescription(String src, String srclang, String label) {
    this.src = src;
    this.srclang = srclang;
    this.label = label;
  }

  public String getSrc() {
    return src;
  }

  public String getSrclang() {
    return srclang;
  }

  public String getLabel() {
    return label;
  }
}
