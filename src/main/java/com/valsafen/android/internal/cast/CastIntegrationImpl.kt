/*
 * Exposes cast control to callers and hands each operation to a CastSessionController that is only
 * created in setup. Most public queries and commands call requireSetup first, so using them before
 * setup throws. exit, destroy, the activity pause and resume hooks and getCastStrategy skip that
 * check and do nothing while no controller exists. Errors reported through onCastError are kept
 * for getError and also sent as error events on the chromecast API.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.CastState
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.castapi.CastApiImpl
import com.valsafen.android.internal.castrouter.CastPlayerRouter
import com.valsafen.android.internal.chromecastevent.ChromecastErrorEventImpl
import java.util.Date

class CastIntegrationImpl(private val castConfiguration: CastConfiguration) :
    CastIntegration,
    InternalCastIntegration, CastErrorListener {

    private val castApi = CastApiImpl(this)
    private var controller: CastSessionController? = null

    private var initialized = false
    /**
     * Last reported error. Only destroy clears it; later successful operations leave it in place.
     */
    private var error: CastError? = null

    override val cast: CastApiImpl
        get() = castApi

    /**
     * The error is stored before dispatch, so a listener that calls getError while handling the
     * event already sees it.
     */
    override fun onCastError(error: CastError) {
        this.error = error
        val event = ChromecastErrorEventImpl(ChromecastEventTypes.ERROR, Date(), error)
        castApi.chromecast.dispatchEvent(event)
    }

    fun requireSetup() {
        if (!initialized) {
            throw RuntimeException("Trying to use CastIntegration before it's setup, did you forgot to call addIntegration(CastIntegration) ?")
        }
    }

    /**
     * Clearing the setup flag lets a later setup call build a fresh controller. The old controller
     * is torn down before it is dropped.
     */
    override fun destroy() {
        initialized = false
        error = null
        controller?.teardown()
        controller = null
    }

    override fun exit() {
        controller?.onCastNotConnected()
    }

    override fun getCastStrategy(): CastStrategy {
        return castConfiguration.castStrategy
    }

    override fun getError(): CastError? {
        requireSetup()
        return error
    }

    override fun getReceiverName(): String? {
        requireSetup()
        return controller?.getDeviceName()
    }

    override fun getState(): PlayerCastState {
        requireSetup()
        return controller?.getPlayerCastState() ?: PlayerCastState.UNAVAILABLE
    }

    override fun getType(): IntegrationType {
        return IntegrationType.CAST
    }

    /**
     * Only a CONNECTED cast state counts. Any other state, or a missing controller, yields false.
     */
    override fun isCasting(): Boolean {
        requireSetup()
        return controller?.getCastState() == CastState.CONNECTED
    }

    /**
     * join and start both call connect and differ only in the flag they pass. leave and stop
     * likewise differ only in the flag they pass to disconnectRoute.
     */
    override fun join() {
        requireSetup()
        controller?.connect(true)
    }

    override fun leave() {
        requireSetup()
        controller?.disconnectRoute(false)
    }

    override fun onTPVActivityPause() {
        controller?.release()
    }

    override fun onTPVActivityResume() {
        controller?.attach()
    }

    override fun setConnectionCallback(callback: ChromecastConnectionCallback?) {
        requireSetup()
        controller?.setConnectionCallback(callback)
    }

    /**
     * A second call while already initialized keeps the existing controller and ignores the new
     * router.
     */
    override fun setup(router: CastPlayerRouter) {
        if (!initialized) {
            initialized = true
            controller = CastSessionController(router, castConfiguration, this, castApi.chromecast)
        }
    }

    override fun start() {
        requireSetup()
        controller?.connect(false)
    }

    override fun stop() {
        requireSetup()
        controller?.disconnectRoute(true)
    }

}
