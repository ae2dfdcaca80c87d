/*
 * Shows a program's start time, end time and elapsed percentage in a ConstraintLayout that
 * inflates a data-binding layout. In init, the view attaches that layout and hands it a view
 * model, which binding expressions read. Callers pass a Program to updateProgram. The view model
 * turns it into formatted times, a percentage and a validity flag, all held in bindable
 * properties.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import databinding.ProgressViewBinding
import databinding.bindable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil

import de.zalriza.android.fritzapptv.Program
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.TimeFormatter

import java.util.concurrent.TimeUnit

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Created on first access, which happens in init when it is given to the binding.
     */
    private val viewModel: ProgressViewModel by lazy {
        createViewModel()
    }

    init {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated layout as a child of this view.
        val progressViewBinding = DataBindingUtil.inflate<ProgressViewBinding>(
            layoutInflater,
            R.layout.progress_view,
            this,
            true
        )
        progressViewBinding.setViewModel(viewModel)
    }

    private fun createViewModel(): ProgressViewModel {
        return ProgressViewModel()
    }

    fun updateProgram(program: Program?) {
        viewModel.updateFromProgram(program)
    }

    class ProgressViewModel : BaseObservable() {
        var start: String by bindable(this, "")
        var end: String by bindable(this, "")
        var progress: Int by bindable(this, 0)
        var valid: Boolean by bindable(this, false)

        private fun setEndTimeFromMillis(time: Long) {
            end = TimeFormatter.formatTime(time)
        }

        private fun setStartTimeFromMillis(time: Long) {
            start = TimeFormatter.formatTime(time)
        }

        // Elapsed share of the program's duration (in seconds) as a percentage
        private fun updateProgressPercent(program: Program) {
            val now = System.currentTimeMillis()
            val nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(now - program.startTime)
            // A zero duration gives 0 instead of dividing by zero. The result is not limited to
            // 0..100. Example: started 90 000 ms ago with duration 3600 gives 90 * 100 / 3600 = 2.
            progress = when(program.duration) {
                0 -> 0
                else -> (nowInSeconds * 100 / program.duration).toInt()
            }
        }

        fun updateFromProgram(program: Program?) {
            program?.let {
                // A null program, or one without a positive start time and duration, only clears
                // valid. The previously set times and progress stay as they were.
                if (it.startTime > 0 && it.duration > 0) {
                    setStartTimeFromMillis(it.startTime)
                    setEndTimeFromMillis(it.endTime)
                    updateProgressPercent(it)
                    valid = true
                } else {
                    valid = false
                }
            } ?: run {
                valid = false
            }
        }
    }
}
