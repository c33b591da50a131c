/*
 * Holds the ErrorCode and message of a caching failure; both are set once in the constructor and
 * may be null.
 */
package com.valsafen.android.api.cache;

import com.valsafen.android.api.error.ErrorCode;

/**
 * Why a caching task failed.
 */
public class CachingTaskError {
    private final ErrorCode code;
    private final String message;

    public CachingTaskError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
