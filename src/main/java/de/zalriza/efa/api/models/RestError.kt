package de.zalriza.efa.api.models

import app.util.JsonProvider
import com.google.gson.reflect.TypeToken

/**
 * One entry of a REST error list body, e.g. `[{"code":202,"message":"..."}]`.
 */
data class RestError(val code: Int, val message: String?) {
    companion object {
        /**
         * Null when the text is empty or not such a list.
         */
        @JvmStatic
        fun parseList(json: String?): List<RestError>? {
            if (json.isNullOrEmpty()) return null
            return try {
                JsonProvider().gson.fromJson<List<RestError>>(json, object : TypeToken<List<RestError>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
