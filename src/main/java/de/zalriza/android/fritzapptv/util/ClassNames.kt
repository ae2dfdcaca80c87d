package de.zalriza.android.fritzapptv.util

import kotlin.reflect.KClass

/**
 * The class name without its package, e.g. "EfaHelper"; used as log tag.
 */
fun KClass<*>.getShortClassName(): String = java.simpleName
