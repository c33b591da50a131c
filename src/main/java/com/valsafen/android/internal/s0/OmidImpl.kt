/*
 * An empty implementation of the Omid API interface that adds no members.
 */
package com.valsafen.android.internal.s0

import com.valsafen.android.api.ads.Omid

class OmidImpl : Omid
