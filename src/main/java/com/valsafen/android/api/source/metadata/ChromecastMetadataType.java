package com.valsafen.android.api.source.metadata;

import com.google.android.gms.cast.MediaMetadata;

/** The kind of media a Chromecast receiver is told it plays. */
public enum ChromecastMetadataType {
  GENERIC(MediaMetadata.MEDIA_TYPE_GENERIC),
  MOVIE(MediaMetadata.MEDIA_TYPE_MOVIE),
  TV_SHOW(MediaMetadata.MEDIA_TYPE_TV_SHOW),
  MUSIC(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK),
  PHOTO(MediaMetadata.MEDIA_TYPE_PHOTO);

  private final int nativeType;

  ChromecastMetadataType(int nativeType) {
    this.nativeType = nativeType;
  }

  public int getNativeType() {
    return nativeType;
  }
}
