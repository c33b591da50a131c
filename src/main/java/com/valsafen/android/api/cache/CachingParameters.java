package com.valsafen.android.api.cache;

import java.util.Date;

/**
 * How a source is cached: until when the cached files may be kept.
 */
public class CachingParameters {
    private final Date expirationDate;

    /**
     * The Date is stored, not copied, so changing it later changes the expiry.
     */
    public CachingParameters(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
