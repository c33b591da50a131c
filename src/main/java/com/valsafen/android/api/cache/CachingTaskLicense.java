package com.valsafen.android.api.cache;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * The offline DRM licence of a caching task.
 */
public interface CachingTaskLicense {
    /**
     * Renews the offline licence with the given DRM configuration, or the source's own when null.
     */
    void renew(DRMConfiguration configuration);
}
