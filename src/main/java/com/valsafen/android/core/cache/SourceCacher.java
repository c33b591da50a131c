package com.valsafen.android.core.cache;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.core.jsenv.http.HttpClientBridge;
import com.valsafen.android.core.player.TimeRanges;
import com.valsafen.mediacodec.bridge.MediaControllerFactory;

import java.util.List;
import java.util.UUID;

/**
 * Caches the files of one source for a caching task. pause() ends in an IDLE state change or an
 * error; removeFiles() drops the cached files only, removeAll() everything stored for the task.
 */
public interface SourceCacher {
    void init(String id, SourceDescription source, CachingParameters parameters, HttpClientBridge httpClientBridge,
              MediaControllerFactory mediaControllerFactory);

    void setEventsListener(EventsListener listener);

    void start();

    void pause();

    void removeFiles();

    void removeAll();

    void renew(DRMConfiguration drmConfiguration);

    double getDuration();

    double getBytes();

    double getBytesCached();

    TimeRanges getCached();

    double getSecondsCached();

    double getPercentageCached();

    /**
     * Told of the cacher's progress, states, errors and offline licences; the getters are up to
     * date when onProgress is called.
     */
    interface EventsListener {
        void onStartOfflineLicenseCreation();

        void onFinishOfflineLicenseCreation();

        void onOfflineLicenseEvent(List<UUID> keys, CachingTaskError error, boolean isRetry);

        void onProgress();

        void onStateChange(CachingTaskStatus status);

        void onError(CachingTaskError error);
    }
}
