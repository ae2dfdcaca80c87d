package app.support

import android.content.res.Configuration
import android.os.Build
import util.escapeJson

/**
 * Builder for the support data string.
 */
abstract class SupportDataBuilder {

  /**
   * String containing the app version.
   */
  abstract fun getVersion(): String

  /**
   * Name of the app.
   */
  abstract fun getAppName(): String

  /**
   * String containing the app build.
   */
  abstract fun getAppId(): String

  /**
   * The current [Configuration] of the app, used for the locale.
   */
  abstract fun getConfiguration2(): Configuration

  /**
   * Devices associated with the app.
   */
  abstract fun getSources(): List<Device>

  /**
   * Whether dark mode is enabled.
   */
  abstract fun isDarkMode(): Boolean

  /**
   * The [getAppName] prepared for the JSON output.
   */
  val escapedAppName: String
    get() = getAppName().escapeJson()

  /**
   * Formats the ,"SupportDataID": "..." part. An empty [supportDataId] gives an empty value.
   */
  private fun formatSupportDataId(supportDataId: String): String {
    // The returned text starts with its own comma, so the ID entry is always written, even when
    // the ID is empty.
    val validId = supportDataId.ifEmpty { "" }
    return """
                ,"SupportDataID": "$validId"
                """
  }

  /**
   * Provides a comma if [peek] tests positive.
   *
   * We only want a comma if there is something coming after us. So the caller
   * should enable [peek] if there is more coming.
   */
  private fun commaIf(peek: Boolean): String = if (peek) "," else ""

  /**
   * Provides the first locale of the configuration, or "unknown".
   */
  private fun getLocaleTag(): String {
    // Only the first locale of the list is reported; "unknown" is the fallback when no first
    // locale is available.
    val configuration: Configuration = getConfiguration2()
    return configuration.locales?.get(0)?.toString() ?: "unknown"
  }

  private fun formatNodeLists(
    hostDeviceJson: String?,
    meshNodesJson: String?,
  ): String {
    var result = ""
    // Null and blank (whitespace-only) JSON both count as "no list" and are left out entirely.
    val hasHosts = hostDeviceJson != null && hostDeviceJson.isNotBlank()
    val hasMesh = meshNodesJson != null && meshNodesJson.isNotBlank()

    if (hasHosts) {
      result += "\"HostDeviceList\": $hostDeviceJson"
      // The comma is written only when the mesh list follows, so the host list never carries a
      // comma of its own at the end.
      result += commaIf(hasMesh)
    }

    if (hasMesh) {
      result += """
                        "MeshNodesList": $meshNodesJson"""
    }

    return result
  }

  /**
   * Builds the entire information as a JSON-like string,
   * preceded by a "~~~~~" line.
   */
  fun buildSupportData(
    hostDeviceJson: String?,
    meshNodesJson: String?,
    supportDataId: String,
  ): String {
    // Only the app name goes through escapeJson; the other values are inserted as they are. The
    // comma after "Associated" is written when formatNodeLists writes a non-blank host or mesh list.
    val formatted = """
                ~~~~~
                {
                     "App": {
                          "Name": "$escapedAppName",
                          "Version": "${getVersion()}",
                          "AppBuild": "${getAppId()}"
                     },
                     "Device": {
                          "Model": "${Build.MODEL}",
                          "Fingerprint": "${Build.FINGERPRINT}",
                          "Hardware": "${Build.HARDWARE}",
                          "OS": {
                               "Name": "Android",
                               "Version": "${Build.VERSION.RELEASE} SDK ${Build.VERSION.SDK_INT}",
                               "Locale": "${getLocaleTag()}",
                               "DarkMode": ${isDarkMode()}
                          }
                     },
                     "Associated": [${getSources().joinToString(",") { formatDevice(it) }}
                     ]${commaIf((hostDeviceJson != null && hostDeviceJson.isNotBlank()) || (meshNodesJson != null && meshNodesJson.isNotBlank()))}
                     ${formatNodeLists(hostDeviceJson, meshNodesJson)}
                     ${formatSupportDataId(supportDataId)}
                }
            """
    // trimIndent removes the indentation shared by all non-blank lines and drops the blank first
    // and last lines, so the result starts with the "~~~~~" line.
    return formatted.trimIndent()
  }

  /**
   * A null isDsLite means the "DS-Lite" key is omitted for that device rather than written as
   * null.
   */
  data class Device(
    val name: String,
    val firmware: String,
    val isDsLite: Boolean?,
  )

  companion object {
    private fun formatDevice(device: Device): CharSequence {
      // Both branches keep the same deeper indentation, so the device blocks stay nested after
      // trimIndent.
      if (device.isDsLite != null) {
        return """
                            {
                                 "Device": "${device.name}",
                                 "Firmware": "${device.firmware}",
                                 "DS-Lite": ${device.isDsLite}
                            }"""
      } else {
        return """
                            {
                                 "Device": "${device.name}",
                                 "Firmware": "${device.firmware}"
                            }"""
      }
    }
  }
}
