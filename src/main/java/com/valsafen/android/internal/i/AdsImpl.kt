/*
 * Combines client-side ad integrations and server-side ad controllers behind one ads API. Queries
 * consult the server-side controllers first and the integrations after, while schedule and skip
 * fan out to them. Reset, source setup and destroy run as coroutines on the main dispatcher and
 * report completion through a ResultCallback. Reset and source setup call back at once when there
 * is no server-side controller.
 */
package com.valsafen.android.internal.i

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.Omid
import com.valsafen.android.api.ads.ServerSideAdIntegrationFactory
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.j.SsaiController
import com.valsafen.android.internal.stream.assertMainThread
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.dispatcher.EventDispatcher
import com.valsafen.android.internal.s.AdErrorEventImpl
import com.valsafen.android.internal.s0.OmidImpl
import com.valsafen.android.internal.util.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date

class AdsImpl : EventDispatcher<AdEvent<*>>(), Ads {

  private val omid = OmidImpl()

  private val adsIntegrations = mutableListOf<AdsIntegration>()
  /**
   * Entries are added only by registerServerSideIntegration and removed only by destroy.
   */
  internal val ssaiControllers = mutableListOf<SsaiController>()

  /**
   * Must be set before registerServerSideIntegration. Otherwise reading it throws, and the catch
   * there turns that into an ad error event.
   */
  lateinit var errorDispatcher: ContentPlayerErrorDispatcher
  /**
   * Every runInScope job is launched here. Destroy cancels this scope, so jobs launched afterwards
   * start cancelled and their block does not run.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  override fun schedule(adDescription: AdDescription) {
    assertMainThread()
    adsIntegrations.forEach { it.schedule(adDescription) }
  }

  /**
   * Server-side ads come first in the result, then integration ads, with no deduplication.
   */
  override fun getScheduledAds(): List<Ad> {
    val ssaiScheduledAds = mutableListOf<Ad>()
    ssaiControllers.forEach { ssaiScheduledAds.addAll(it.scheduledAds) }
    val integrationScheduledAds = mutableListOf<Ad>()
    adsIntegrations.forEach { integrationScheduledAds.addAll(it.scheduledAds) }
    return ssaiScheduledAds + integrationScheduledAds
  }

  override fun getCurrentAdBreak(): AdBreak? {
    // The first non-null break wins, with server-side controllers checked before integrations,
    // each in the order they were added.
    return ssaiControllers.firstNotNullOfOrNull { it.currentAdBreak }
      ?: adsIntegrations.firstNotNullOfOrNull { it.currentAdBreak }
  }

  override fun getCurrentAds(): List<Ad> {
    val ssaiAds = mutableListOf<Ad>()
    ssaiControllers.forEach { ssaiAds.addAll(it.currentAds) }
    // Unlike getScheduledAds, the lists are not merged: integration ads are returned only when no
    // server-side controller has a current ad.
    if (ssaiAds.isNotEmpty()) return ssaiAds
    val integrationAds = mutableListOf<Ad>()
    adsIntegrations.forEach { integrationAds.addAll(it.currentAds) }
    return integrationAds
  }

  override fun isPlaying(): Boolean {
    return ssaiControllers.any { it.isAdPlaying } || adsIntegrations.any { it.isAdPlaying }
  }

  override fun registerServerSideIntegration(
    integrationId: String,
    integrationFactory: ServerSideAdIntegrationFactory,
  ) {
    // A failure while building the handler or wiring the controller is dispatched as an ad error
    // event instead of being thrown to the caller.
    try {
      val ssaiController = SsaiController(integrationId)
      ssaiController.setHandler(integrationFactory.build(ssaiController))
      ssaiController.setErrorDispatcher(errorDispatcher)
      ssaiControllers.add(ssaiController)
      // Every event from the controller is re-dispatched to this object's listeners.
      ssaiController.addAllEventListener { dispatchEvent(it) }
    } catch (t: Throwable) {
      dispatchEvent(
        AdErrorEventImpl(
          Date(),
          null,
          "Failed to register server-side ad integration \"$integrationId\": ${t.message}",
        ),
      )
    }
  }

  override fun skip() {
    assertMainThread()
    ssaiControllers.forEach { it.skip() }
    adsIntegrations.forEach { it.skip() }
  }

  override fun getOmid(): Omid {
    return omid
  }

  fun addIntegration(integration: AdsIntegration) {
    adsIntegrations.add(integration)
  }

  /**
   * Controllers are destroyed while iterating over a copy of the list. The scope is cancelled
   * last, after listeners are removed and both lists are cleared.
   */
  fun destroy(callback: ResultCallback<Unit>) {
    runInScope(callback) {
      ssaiControllers.toList().forEach { it.destroy() }
      removeAllEventListeners()
      adsIntegrations.clear()
      ssaiControllers.clear()
      scope.cancel()
    }
  }

  fun removeIntegration(integration: AdsIntegration) {
    adsIntegrations.remove(integration)
  }

  fun reset(callback: ResultCallback<Unit>) {
    // With no server-side controller, the callback gets null immediately on the calling thread,
    // and no coroutine is launched.
    if (ssaiControllers.isEmpty()) {
      callback.onResult(null)
      return
    }
    runInScope(callback) {
      ssaiControllers.forEach {
        it.resetSource()
      }
    }
  }

  fun setSource(description: SourceDescription?, callback: ResultCallback<SourceDescription?>) {
    if (description == null) {
      // A null source resets the controllers and reports null once the reset completes.
      reset { callback.onResult(null) }
      return
    }
    // Without server-side controllers, the description is passed back unchanged at once.
    if (ssaiControllers.isEmpty()) {
      callback.onResult(description)
      return
    }
    runInScope(callback, this.sourceSetupCoroutine(description, ads = this@AdsImpl))
  }

  /**
   * Launches the action on the main-dispatcher scope, wrapped by runCallbackCoroutine together
   * with the callback.
   */
  private fun <T> runInScope(resultCallback: ResultCallback<T>, action: suspend CoroutineScope.() -> T) {
    scope.launch(block = scope.runCallbackCoroutine(action, resultCallback))
  }
}
