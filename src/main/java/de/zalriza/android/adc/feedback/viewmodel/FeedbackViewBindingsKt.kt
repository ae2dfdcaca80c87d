/*
 * Extension functions that render a FeedbackViewModel.ViewState onto TextViews. One shows the
 * support data id only after a successful request. The other picks a message string and colour for
 * each state and stays hidden in legacy mode.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.view.View
import android.widget.TextView
import color.ColorResolver
import feedback2.FeedbackFragment
import res.FeedbackColors
import res.FeedbackStrings

fun TextView.bindStateText(state: FeedbackViewModel.ViewState) {
    when (state) {
        is FeedbackViewModel.ViewState.SupportDataRequestSuccessful -> {
            visibility = View.VISIBLE
            // The resource string is used as a format pattern whose placeholder is filled with
            // supportDataId.
            text = context.getString(FeedbackStrings.supportDataIdFormat).format(state.supportDataId)
        }
        else -> {
            visibility = View.GONE
            // Any other state hides the view and clears the text, so an id from an earlier success
            // no longer shows.
            text = ""
        }
    }
}

fun TextView.bindStateMessage(state: FeedbackViewModel.ViewState, mode: FeedbackFragment.FeedbackMode) {
    // Legacy mode never shows this message; the early return skips every state branch below.
    if (mode == FeedbackFragment.FeedbackMode.LEGACY) {
        visibility = View.GONE
        return
    }

    // Only this branch changes visibility; the others set text and colour and leave visibility as
    // it was.
    fun unsupported() {
        visibility = View.GONE
    }

    fun loading() {
        text = context.getString(FeedbackStrings.pendingMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.neutralColor))
    }

    fun checking() {
        text = context.getString(FeedbackStrings.checkingMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.warningColor))
    }

    fun waitingForData() {
        text = context.getString(FeedbackStrings.pendingMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.neutralColor))
    }

    fun ready() {
        text = context.getString(FeedbackStrings.reachableMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.neutralColor))
    }

    fun success() {
        text = context.getString(FeedbackStrings.supportDataSuccessMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.successColor))
    }

    fun warning(isLocal: Boolean) {
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.warningColor))
        text = if (isLocal) {
            context.getString(FeedbackStrings.unavailableLocalMessage)
        } else {
            context.getString(FeedbackStrings.unavailableMessage)
        }
    }

    fun unknown() {
        text = context.getString(FeedbackStrings.unavailableMessage)
        setTextColor(ColorResolver.resolveColor(context, FeedbackColors.neutralColor))
    }

    // Idle and Pending both show pendingMessage in neutral colour. Unknown shows
    // unavailableMessage in neutral, while Unavailable uses the warning colour; for example,
    // Unavailable(onlyLocallyAllowed = true) gives unavailableLocalMessage in warning colour.
    when (state) {
        FeedbackViewModel.ViewState.NotSupported -> unsupported()
        FeedbackViewModel.ViewState.Checking -> checking()
        FeedbackViewModel.ViewState.Unknown -> unknown()
        FeedbackViewModel.ViewState.Pending -> waitingForData()
        FeedbackViewModel.ViewState.Idle -> loading()
        FeedbackViewModel.ViewState.Reachable -> ready()
        is FeedbackViewModel.ViewState.SupportDataRequestSuccessful -> success()
        is FeedbackViewModel.ViewState.Unavailable -> warning(state.onlyLocallyAllowed)
    }
}
