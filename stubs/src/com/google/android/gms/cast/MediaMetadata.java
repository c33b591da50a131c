// Stands in for the Cast SDK's MediaMetadata: typed key/value metadata and images of a media item.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaMetadata {
  public static final int MEDIA_TYPE_GENERIC = 0;
  public static final int MEDIA_TYPE_MOVIE = 1;
  public static final int MEDIA_TYPE_TV_SHOW = 2;
  public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
  public static final int MEDIA_TYPE_PHOTO = 4;
  public static final String KEY_TITLE = "title";
  public static final String KEY_SUBTITLE = "subtitle";
  public static final String KEY_RELEASE_DATE = "releaseDate";

  private final int mediaType;
  private final Map<String, Object> values = new HashMap<>();
  private final List<WebImage> images = new ArrayList<>();

  public MediaMetadata() {
    this(MEDIA_TYPE_GENERIC);
  }

  public MediaMetadata(int mediaType) {
    this.mediaType = mediaType;
  }

  public int getMediaType() {
    return mediaType;
  }

  public void putString(String key, String value) {
    values.put(key, value);
  }

  public String getString(String key) {
    Object value = values.get(key);
    // Another type, such as a putDate value, gives null; the SDK's getString throws
    // IllegalArgumentException for a known key of another type.
    return value instanceof String ? (String) value : null;
  }

  public void putDate(String key, Calendar value) {
    values.put(key, value);
  }

  public void addImage(WebImage image) {
    images.add(image);
  }
}
