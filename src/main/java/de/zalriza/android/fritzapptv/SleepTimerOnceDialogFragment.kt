/*
 * Shows a one-time sleep timer dialog. It keeps the parent's Stop and Close buttons but replaces
 * the body with a bound layout whose text is the timer's remaining minutes.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.AbstractTextBinding
import databinding.BindingUtils

/**
 * Variant of the sleep timer dialog for a one-time timer.
 */
class SleepTimerOnceDialogFragment : SleepTimerDailyDialogFragment()
{
	override fun createDialogView(context: Context): View
	{
		val layoutInflater = LayoutInflater.from(context)
		// The cast fails at runtime if this layout's binding is not an AbstractTextBinding.
		val dialogBinding = BindingUtils.inflate(layoutInflater, R.layout.dialog_once_timer, null) as AbstractTextBinding

		val data = TvData.getInstance()
		val timerModel = data.sleepTimer
		dialogBinding.setText("${timerModel.getRemainingMinutesCeil()}")

		return dialogBinding.root
	}
}
