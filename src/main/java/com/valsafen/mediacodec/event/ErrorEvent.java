package com.valsafen.mediacodec.event;

import com.valsafen.android.api.error.ErrorCode;

/** A playback error with its code and message. */
public class ErrorEvent {
    public final ErrorCode code;
    public final String message;

    public ErrorEvent(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
