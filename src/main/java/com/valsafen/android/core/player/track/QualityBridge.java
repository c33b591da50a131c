package com.valsafen.android.core.player.track;

/** A quality of a media track in the JS core: an audio or a video quality. */
public interface QualityBridge {}
