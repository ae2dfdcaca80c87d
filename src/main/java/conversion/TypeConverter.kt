package conversion

/**
 * TR-064 sends booleans as 0 and 1.
 */
object TypeConverter {
    @JvmStatic
    fun boolToInt(value: Boolean): Int = if (value) 1 else 0
}
