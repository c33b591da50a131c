package com.valsafen.android.internal.player

import java.lang.reflect.Proxy

/**
 * A content player of the given interfaces that records the calls it gets, getters aside (name and first argument);
 * a getter answers what its setter was last given.
 */
internal fun fakeContentPlayer(calls: MutableList<Pair<String, Any?>>, vararg types: Class<*> = arrayOf(ContentPlayer::class.java)): ContentPlayer {
    val state = HashMap<String, Any?>()
    return Proxy.newProxyInstance(ContentPlayer::class.java.classLoader, types) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args!![0]
            "toString" -> "fake"
            else -> {
                if (!method.name.startsWith("get")) calls.add(method.name to args?.firstOrNull())
                // The key drops the prefix so setX and getX share one entry.
                if (method.name.startsWith("set")) state[method.name.removePrefix("set")] = args?.firstOrNull()
                // A double getter with nothing set answers 0.0, because returning null for a
                // primitive from a proxy throws.
                state[method.name.removePrefix("get")] ?: if (method.returnType == Double::class.javaPrimitiveType) 0.0 else null
            }
        }
    } as ContentPlayer
}
