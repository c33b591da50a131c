package com.valsafen.android.internal.i

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.util.ResultCallback
import kotlinx.coroutines.CoroutineScope

/**
 * Passes the source through each server-side controller in order; each gets the source the one
 * before it returned. A controller whose integration fails gives null, and null ends the chain.
 */
internal fun AdsImpl.sourceSetupCoroutine(
    description: SourceDescription,
    ads: AdsImpl,
): suspend CoroutineScope.() -> SourceDescription? = {
    var source: SourceDescription? = description
    for (controller in ads.ssaiControllers.toList()) {
        // A null source breaks the loop, so later controllers are never called and the result
        // stays null. The loop runs over a copy of the controller list.
        source = controller.setSource(source ?: break)
    }
    source
}

/**
 * Runs the action in the launched coroutine and hands its result to the callback right after, with
 * no suspension point in between (the action may cancel the scope).
 */
internal fun <T> CoroutineScope.runCallbackCoroutine(
    action: suspend CoroutineScope.() -> T,
    callback: ResultCallback<T>,
): suspend CoroutineScope.() -> Unit = {
    callback.onResult(action())
}
