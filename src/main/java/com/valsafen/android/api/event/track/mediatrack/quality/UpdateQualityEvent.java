package com.valsafen.android.api.event.track.mediatrack.quality;

/** Sent when a quality's values have been updated. */
public interface UpdateQualityEvent extends QualityEvent<UpdateQualityEvent> {}
