/*
 * Reports SDK extension levels and returns 0 on platforms the getters don't handle; each getter
 * checks Build.VERSION.SDK_INT before it reaches a private holder object that calls SdkExtensions.
 */
package sdk.compat

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

object SdkExtensionVersion {
    val sdk31ExtensionVersion: Int
        get() {
            // Only API 31 and 32 (S, S_V2) query the S extension; every other release, older or
            // newer, yields 0.
            return when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.S,
                Build.VERSION_CODES.S_V2 -> Sdk31Extension.extensionVersion

                else -> 0
            }
        }

    val devExtensionVersion: Int
        get() {
            return when {
                // Any release from API 33 up runs the query; earlier ones report 0.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> DevExtension.extensionVersion
                else -> 0
            }
        }

    @RequiresApi(Build.VERSION_CODES.S)
    private object Sdk31Extension {
        val extensionVersion: Int
            @DoNotInline
            get() = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private object DevExtension {
        val extensionVersion: Int
            @DoNotInline
            get() {
                return SdkExtensions.getExtensionVersion(1_000_000)
            }
    }
}
