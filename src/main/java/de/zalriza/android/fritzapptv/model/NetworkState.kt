package de.zalriza.android.fritzapptv.model

/**
 * Kind of the current default network: Wi-Fi or Ethernet is Lan, cellular is Mobile, anything else
 * (or no network) is Offline.
 */
enum class NetworkState {
    Lan,
    Mobile,
    Offline,
}
