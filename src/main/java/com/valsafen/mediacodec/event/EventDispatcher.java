package com.valsafen.mediacodec.event;

/** Receives the engine's events: ErrorEvent, ProgressEvent and MediaControllerEventTypes. */
public interface EventDispatcher {
    void dispatchEvent(Object event);
}
