package com.valsafen.android.api.source.metadata;

import java.util.List;
import java.util.Map;

/** Metadata that the Chromecast receiver shows: title, subtitle, kind, images and release date (yyyy-MM-dd). */
public class ChromecastMetadataDescription extends MetadataDescription {
  private final String title;
  private final String subtitle;
  private final ChromecastMetadataType type;
  private final List<ChromecastMetadataImage> images;
  private final String releaseDate;

  public ChromecastMetadataDescription(Map<String, Object> data, String title, String subtitle,
                                       ChromecastMetadataType type, List<ChromecastMetadataImage> images,
                                       String releaseDate) {
    super(data);
    this.title = title;
    this.subtitle = subtitle;
    this.type = type == null ? ChromecastMetadataType.GENERIC : type;
    this.images = images;
    this.releaseDate = releaseDate;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public ChromecastMetadataType getType() {
    return type;
  }

  public List<ChromecastMetadataImage> getImages() {
    return images;
  }

  public String getReleaseDate() {
    return releaseDate;
  }
}
