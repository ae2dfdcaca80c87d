/*
 * Builds an alert dialog that shows the daily sleep timer's time. Its Stop button disables the
 * shared timer, and its Close button only dismisses the dialog. The body comes from the
 * overridable createDialogView, so subclasses replace the content and keep both buttons.
 */
package de.zalriza.android.fritzapptv

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.fritzapptv.util.formatIntWithPattern

/**
 * Dialog showing the daily sleep timer with an option to stop it.
 */
open class SleepTimerDailyDialogFragment : DialogFragment()
{
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		val builder = AlertDialog.Builder(requireContext())
		builder.setView(createDialogView(requireContext()))

		builder.setPositiveButton(R.string.stop) { dialogInterface: DialogInterface, which: Int -> SleepTimerDailyDialogFragment.stopSleepTimer(dialogInterface, which) }
		builder.setNegativeButton(R.string.close) { dialogInterface: DialogInterface, which: Int -> SleepTimerDailyDialogFragment.dismissDialog(dialogInterface, which) }

		return builder.create()
	}

	/**
	 * Reads the timer from the TvData singleton once, when the dialog is created, so the shown
	 * time does not update while the dialog stays open.
	 */
	protected open fun createDialogView(context: Context): View
	{
		val layoutInflater = LayoutInflater.from(context)
		val dialogView = layoutInflater.inflate(R.layout.dialog_daily_timer, null)

		val timerViewModel = TvData.getInstance().sleepTimer
		val timeView = dialogView.findViewById<TextView>(R.id.xTime)
		// Hours and minutes are each formatted with pattern "00" and joined by a colon. If the
		// layout has no xTime view, the text is skipped.
		timeView?.text = timerViewModel.getHours().formatIntWithPattern("00") + ":" + timerViewModel.getMinutes().formatIntWithPattern("00")

		return dialogView
	}

	companion object
	{
		private fun dismissDialog(dialogInterface: DialogInterface, i: Int)
		{
			// do nothing
		}

		private fun stopSleepTimer(dialogInterface: DialogInterface, i: Int)
		{
			TvData.getInstance().sleepTimer.setEnabled(false)
		}
	}
}
