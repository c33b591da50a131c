package com.valsafen.android.core.jsenv.http;

/** The kind of failure of a streamed HTTP body. */
public enum ErrorType {}
