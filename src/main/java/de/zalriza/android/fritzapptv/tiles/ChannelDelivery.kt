/*
 * Names two ways a channel can be delivered: Hls and Dvbc.
 */
package de.zalriza.android.fritzapptv.tiles

enum class ChannelDelivery {Hls, Dvbc}
