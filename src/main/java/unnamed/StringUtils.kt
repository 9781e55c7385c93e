package unnamed

/** Trims one given character off either end of a text (the about page's agreement labels and links). */
object StringUtils {
    @JvmStatic
    fun removeLeadingChar(text: String, c: Char): String = text.removePrefix(c.toString())

    @JvmStatic
    fun removeSuffixChar(text: String, c: Char): String = text.removeSuffix(c.toString())
}
