/*
 * Error codes carried by ValsaFenException and CachingTaskError to classify failures.
 */
package com.valsafen.android.api.error;

public enum ErrorCode {
  MEDIA_LOAD_ERROR,
  CACHE_SOURCE_ERROR
}
