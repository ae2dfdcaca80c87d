/*
 * Fetches three Android system services from a context: two as plain functions and one as an
 * extension property.
 */
package systemservices

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import org.jetbrains.anko.activityManager

fun activityManager(context: Context): ActivityManager = context.activityManager

/**
 * The cast throws if the lookup returns no service, so callers get a non-null manager or an
 * exception.
 */
fun connectivityManager(context: Context): ConnectivityManager =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val Context.audioManager: AudioManager
    get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager
