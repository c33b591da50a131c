// Stands in for the Google IMA SDK's ad (com.google.ads.interactivemedia.v3.api.Ad), which is not
// available here; the project only returns it, so it has no members.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {}
