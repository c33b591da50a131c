package com.valsafen.android.internal.util.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valsafen.android.api.source.SourceDescription

/** Turns sources into JSON and back; the last JSON read is remembered, since the same one is read often. */
object ValsaFenSerializer {
    private val gson = Gson()
    private var cachedJson: String? = null
    private var cachedSource: SourceDescription? = null

    fun toJson(value: Any): String = gson.toJson(value)

    /** Null, blank or unreadable JSON gives null. */
    @Synchronized
    fun fromJsonCache(json: String?): SourceDescription? {
        if (json.isNullOrBlank()) return null
        if (json != cachedJson) {
            cachedSource = try {
                gson.fromJson(json, SourceDescription::class.java)
            } catch (e: JsonParseException) {
                null
            }
            cachedJson = json
        }
        return cachedSource
    }
}
