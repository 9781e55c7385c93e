package unnamed

/** Null-safe collection checks and the phone-number check of the guest and account forms. */
object CollectionUtils {
    private val PHONE = Regex("^\\+?[0-9]{5,15}$")

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)

    /** Digits only (an optional leading +), 5 to 15 of them. */
    @JvmStatic
    fun isPhoneValid(phone: String?): Boolean = phone != null && PHONE.matches(phone.trim())
}
