package unnamed

import com.bytedance.topgo.TopGoApplication

/** A JSON object built as request parameters, or read from a response; toString() is its JSON. */
class ResponseData : LinkedHashMap<String, Any?>() {
    fun set(key: String, value: Any?) {
        put(key, value)
    }

    fun putString(key: String, value: String?) {
        put(key, value)
    }

    fun putNumber(key: String, value: Number?) {
        put(key, value)
    }

    override fun toString(): String = TopGoApplication.getGson().toJson(this)
}
