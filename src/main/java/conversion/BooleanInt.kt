package conversion

/**
 * TR-064 booleans: 0 is false, anything else true.
 */
fun Int.toBoolean(): Boolean = this != 0

/**
 * Like [toBoolean], with null for a missing value.
 */
fun Int?.toNullableBoolean(): Boolean? = this?.let { it != 0 }
