/*
 * Value object passed to Player.setSource and returned, possibly rewritten, by a server-side ad
 * handler's setSource.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.metadata.MetadataDescription;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the player plays: its sources, side-loaded text tracks, poster and metadata. */
public class SourceDescription {
  private final List<TypedSource> sources;
  private final List<TextTrackDescription> textTracks;
  private final String poster;
  private final MetadataDescription metadata;

  public SourceDescription(List<TypedSource> sources, List<TextTrackDescription> textTracks, String poster,
                           MetadataDescription metadata) {
    this.sources = sources;
    // A null text-track list becomes a new empty ArrayList, so getTextTracks never returns null;
    // the sources, poster and metadata are kept as given, null included.
    this.textTracks = textTracks == null ? new ArrayList<>() : textTracks;
    this.poster = poster;
    this.metadata = metadata;
  }

  public SourceDescription(TypedSource... sources) {
    // Arrays.asList gives a fixed-size list backed by the array, so adding through getSources
    // throws UnsupportedOperationException for descriptions built this way.
    this(Arrays.asList(sources), null, null, null);
  }

  public List<TypedSource> getSources() {
    return sources;
  }

  public List<TextTrackDescription> getTextTracks() {
    return textTracks;
  }

  public String getPoster() {
    return poster;
  }

  public MetadataDescription getMetadata() {
    return metadata;
  }
}
