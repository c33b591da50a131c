package com.valsafen.android.core.jsenv.http;

import java.nio.ByteBuffer;

/** A JS-side sink for a streamed HTTP body: native code fills the buffer, reports the bytes, then closes or errors. */
public interface JsStreamSourceBridge {
  void onBytes(int byteCount);

  void onError(ErrorType errorType, String message);

  void onClose();

  ByteBuffer getBuffer();
}
