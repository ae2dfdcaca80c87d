package compat

import android.content.pm.PackageInfo
import android.os.Build

object VersionCodeCompat {

    /**
     * The long version code from Android 9 on, the int one before.
     */
    @JvmStatic
    fun getVersionCode(packageInfo: PackageInfo): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
}
