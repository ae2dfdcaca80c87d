package de.zalriza.android.fritzapptv

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.BaseObservable
import androidx.fragment.app.DialogFragment
import app.databinding.AbstractSleepTimerBinding
import databinding.BindingUtils

/**
 * Dialog setting up the sleep timer: once after a number of minutes, or daily at a time of day.
 */
class SleepTimerDialogFragment : DialogFragment()
{
	/**
	 * The mode chosen in the dialog. The daily radio button is bound to isSleepTimerEnabled, the
	 * once button to isAlternateChecked; sleepMode (the SleepTimer.Mode id) switches between the
	 * minute and the time picker.
	 */
	class SleepTimerViewModel(mode: SleepTimer.Mode) : BaseObservable()
	{
		var sleepMode: Int = mode.getId()
			private set(value)
			{
				if (field != value) {
					field = value
					notifyPropertyChanged(BR.timerMode)
					notifyPropertyChanged(BR.daily)
					notifyPropertyChanged(BR.once)
				}
			}

		var isSleepTimerEnabled: Boolean
			get() = sleepMode == SleepTimer.Mode.Daily.getId()
			set(value)
			{
				if (value) sleepMode = SleepTimer.Mode.Daily.getId()
			}

		var isAlternateChecked: Boolean
			get() = sleepMode == SleepTimer.Mode.Once.getId()
			set(value)
			{
				if (value) sleepMode = SleepTimer.Mode.Once.getId()
			}
	}

	private lateinit var binding: AbstractSleepTimerBinding
	private lateinit var viewModel: SleepTimerViewModel

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		val builder = AlertDialog.Builder(requireContext())
		builder.setView(createDialogView(requireContext()))

		builder.setPositiveButton(R.string.start) { dialogInterface: DialogInterface, which: Int -> startSleepTimer() }
		// AlertDialog closes itself after a button click, so Close needs no further action.
		builder.setNegativeButton(R.string.close) { dialogInterface: DialogInterface, which: Int -> }

		return builder.create()
	}

	private fun createDialogView(context: Context): View
	{
		val layoutInflater = LayoutInflater.from(context)
		binding = BindingUtils.inflate(layoutInflater, R.layout.dialog_timer, null) as AbstractSleepTimerBinding

		val timer = TvData.getInstance().sleepTimer
		viewModel = SleepTimerViewModel(timer.getMode())
		binding.setListener(viewModel)

		binding.sleepNumberPicker.minValue = 1
		binding.sleepNumberPicker.maxValue = 240
		binding.sleepNumberPicker.value = timer.getDurationMinutes().coerceIn(1, 240)
		binding.sleepTimePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context))
		binding.sleepTimePicker.hour = timer.getHours()
		binding.sleepTimePicker.minute = timer.getMinutes()

		return binding.root
	}

	/**
	 * Once ends playback the chosen number of minutes from now, Daily at the chosen time of day.
	 * Enabling the timer makes the TV service watch it.
	 */
	private fun startSleepTimer()
	{
		val timer = TvData.getInstance().sleepTimer
		val mode = SleepTimer.Mode.fromId(viewModel.sleepMode)
		timer.setMode(mode)
		if (mode == SleepTimer.Mode.Once) {
			val minutes = binding.sleepNumberPicker.value
			timer.setDurationMinutes(minutes)
			timer.setEndTime(System.currentTimeMillis() + minutes * 60_000L)
		} else {
			timer.setTimeOfDay(binding.sleepTimePicker.hour, binding.sleepTimePicker.minute)
		}
		timer.setEnabled(true)
	}
}
