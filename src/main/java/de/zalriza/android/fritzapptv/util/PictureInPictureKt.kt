package de.zalriza.android.fritzapptv.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * True when the device offers picture-in-picture at all.
 */
fun Context.hasPictureInPictureFeature(): Boolean =
    packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

/**
 * True when the user allows this app picture-in-picture in the system settings.
 */
fun Context.isPictureInPictureAllowed(): Boolean {
    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) ==
        AppOpsManager.MODE_ALLOWED
}
