// Stand-in for Anko's system-service accessors (org.jetbrains.anko:anko-commons, Services.kt),
// which no registry here serves.
package org.jetbrains.anko

import android.app.ActivityManager
import android.content.Context

val Context.activityManager: ActivityManager
    get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
