/*
 * Index-based list helpers. filterNotNull copies the non-null elements. joinToString feeds a
 * StringBuilder to joinToBuffer, which writes the prefix, the separated elements rendered by
 * appendElement, an optional truncation marker and the postfix.
 */
package util

private inline fun <T> appendElement(buffer: Appendable, element: T, noinline transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> buffer.append(transform(element))
        // A null element lands in this branch because the checked type is nullable.
        element is CharSequence? -> buffer.append(element)
        element is Char -> buffer.append(element)
        else -> buffer.append(element.toString())
    }
}

internal fun <T : Any> filterNotNull(list: List<T?>): List<T> {
    // Sized to the input so adding elements never grows the buffer.
    val destination = ArrayList<T>(list.size)
    for (i in list.indices) {
        val element = list[i]
        if (element != null) {
            destination.add(element)
        }
    }
    return destination
}

private fun <T, A : Appendable> joinToBuffer(
        list: List<T>,
        buffer: A,
        separator: CharSequence,
        prefix: CharSequence,
        postfix: CharSequence,
        limit: Int,
        truncated: CharSequence,
        transform: ((T) -> CharSequence)?
): A {
    buffer.append(prefix)
    var count = 0
    for (i in list.indices) {
        val element = list[i]
        // The separator is written before the limit check, so the marker follows a separator: [a,
        // b, c] with limit 2 gives "a, b, ...".
        if (++count > 1) buffer.append(separator)
        if (limit < 0 || count <= limit) {
            appendElement(buffer, element, transform)
        } else break
    }
    // This is true only when an element was skipped. With limit 0, an empty list gives just prefix
    // and postfix, while [a] gives "...".
    if (limit in 0..<count) buffer.append(truncated)
    buffer.append(postfix)
    return buffer
}

internal fun <T> List<T>.joinToString(
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence = "",
        limit: Int = -1,
        truncated: CharSequence = "...",
        transform: ((T) -> CharSequence)? = null
): String {
    return joinToBuffer(this, StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
}

internal fun throwNoSuchElement(message: String): Nothing {
    throw NoSuchElementException(message)
}

internal fun throwUnsupported(message: String) {
    throw UnsupportedOperationException(message)
}
