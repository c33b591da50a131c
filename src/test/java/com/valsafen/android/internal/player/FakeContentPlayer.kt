package com.valsafen.android.internal.player

import java.lang.reflect.Proxy

/** A content player of the given interfaces that records the calls it gets, getters aside (name and first argument). */
internal fun fakeContentPlayer(calls: MutableList<Pair<String, Any?>>, vararg types: Class<*> = arrayOf(ContentPlayer::class.java)): ContentPlayer =
    Proxy.newProxyInstance(ContentPlayer::class.java.classLoader, types) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args!![0]
            "toString" -> "fake"
            else -> {
                if (!method.name.startsWith("get")) calls.add(method.name to args?.firstOrNull())
                if (method.returnType == Double::class.javaPrimitiveType) 0.0 else null
            }
        }
    } as ContentPlayer
