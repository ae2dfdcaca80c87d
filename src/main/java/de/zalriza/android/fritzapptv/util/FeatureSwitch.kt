package de.zalriza.android.fritzapptv.util

/**
 * Hidden switch (a system property, like the ones in AppInfoUtils) that offers the log viewer and
 * the old settings screen in the tiles menu. Off unless the property is "true".
 */
fun isFeatureEnabled(): Boolean = java.lang.Boolean.getBoolean("util.featureEnabled")
