/*
 * Pairs a channel index with the label shown for one tab.
 */
package de.zalriza.android.fritzapptv

data class TabData(val channelIndex: Int, val label: String)
