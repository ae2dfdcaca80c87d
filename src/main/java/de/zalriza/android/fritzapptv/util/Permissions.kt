package de.zalriza.android.fritzapptv.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * True when the app may post notifications (on Android 13 and later this is the granted
 * POST_NOTIFICATIONS permission).
 */
fun areNotificationsEnabled(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled()
