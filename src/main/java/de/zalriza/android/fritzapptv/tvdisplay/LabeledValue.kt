/*
 * Pairs a label with its value as text; secondary constructors convert an Int, an Int pair or a
 * QueueLevel first.
 */
package de.zalriza.android.fritzapptv.tvdisplay

/**
 * Label with its value as text
 */
class LabeledValue(val label: String, val value: String) {
	constructor(label: String, value: Int) : this(label, value.toString())
	constructor(label: String, value: Pair<Int, Int>) : this(label, formatPair(value))
	constructor(label: String, value: QueueLevel) : this(label, formatCounter(value))
}
