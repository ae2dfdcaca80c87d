/*
 * Shortcut that reads FileStore.instance, which must be assigned before first access.
 */
package de.zalriza.android.fritzapptv.util

val fileStore get() = FileStore.instance
