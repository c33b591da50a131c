package com.valsafen.android.core.jsenv.http;

/**
 * The HTTP client the JS core uses for its requests; the caching task hands it to its cacher.
 */
public interface HttpClientBridge {
}
