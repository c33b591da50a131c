package com.valsafen.android.internal.caching

import com.valsafen.android.api.cache.CachingTaskLicense
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.cache.CachingTaskImpl

/** The licence of a caching task; renewing goes through the task. */
class CachingTaskLicenseImpl(private val task: CachingTaskImpl) : CachingTaskLicense {
    /**
     * The configuration is passed on as given, null included.
     */
    override fun renew(configuration: DRMConfiguration?) {
        task.renew(configuration)
    }
}
