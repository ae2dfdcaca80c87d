package de.zalriza.android.fritzapptv

/**
 * The EPG of a set of channels is the EPG channel list; each of its channels holds the programmes
 * of one channel.
 */
typealias Epg = ChannelList2

typealias EpgChannel = Channel2

/**
 * The grid's view model is EpgCompViewModel, the model of EpgCompView.
 */
typealias EpgGridViewModel = EpgCompViewModel
