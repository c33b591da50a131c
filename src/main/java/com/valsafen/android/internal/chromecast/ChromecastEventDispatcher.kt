package com.valsafen.android.internal.chromecast

import com.valsafen.android.api.event.chromecast.ChromecastEvent
import com.valsafen.android.internal.dispatcher.EventDispatcher

/** Where apps listen for a cast integration's STATECHANGE and ERROR events. */
class ChromecastEventDispatcher : EventDispatcher<ChromecastEvent<*>>()
