package com.valsafen.mediacodec.event;

/** Events without data: the end of a track's stream was marked. */
public enum MediaControllerEventTypes {
    MARKENDVIDEO,
    MARKENDAUDIO
}
