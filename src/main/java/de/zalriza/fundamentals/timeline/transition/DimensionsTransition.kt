/*
 * Animates a view from its captured start size and position to its end ones during an Android
 * transition. Both capture passes store the measured width and height and the x/y position in the
 * TransitionValues map under the two keys below, and the start pass also keeps its maps in a
 * field. createAnimator then runs a 0-to-1 ValueAnimator whose listener interpolates the width and
 * x/y on each frame.
 */
package de.zalriza.fundamentals.timeline.transition

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import java.util.Vector

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DimensionsTransition(context: Context, attributeSet: AttributeSet) : Transition(context, attributeSet) {

    companion object {
        const val PROP_DIMENSION = "fundamentals:dimensionstransition:dimension"
        const val PROP_POSITION = "fundamentals:dimensionstransition:position"
        val TRANSITION_PROPERTIES = arrayOf(PROP_DIMENSION, PROP_POSITION)
    }

    /**
     * Holds the maps from the last captureStartValues call; createAnimator reads these only when
     * its startValues argument is null, and each new start capture replaces them.
     */
    private var startValues = HashMap<String, Vector<*>>()

    /**
     * Lets the framework compare only these keys when it decides whether start and end differ.
     */
    override fun getTransitionProperties(): Array<String> {
        return TRANSITION_PROPERTIES
    }

    override fun captureStartValues(values: TransitionValues?) {

        this.startValues = captureValues(values)
    }

    override fun captureEndValues(values: TransitionValues?) {

        captureValues(values)
    }

    private fun captureValues(values: TransitionValues?): HashMap<String, Vector<*>> {

        val mapping = HashMap<String, Vector<*>>()

        // If values or its view is null, both entries are null and nothing goes into a
        // TransitionValues map, only into the returned mapping.
        val dimension = Vector<Int?>(2)
        dimension.add(values?.view?.measuredWidth)
        dimension.add(values?.view?.measuredHeight)
        values?.values?.put(PROP_DIMENSION, dimension)
        mapping[PROP_DIMENSION] = dimension

        val position = Vector<Float?>(2)
        position.add(values?.view?.x)
        position.add(values?.view?.y)
        values?.values?.put(PROP_POSITION, position)
        mapping[PROP_POSITION] = position

        return mapping
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {

        // Without an end capture there is no target, so no animator is made.
        endValues ?: return null

        val dimensionEnd = endValues.values[PROP_DIMENSION] as Vector<Int>
        val positionEnd = endValues.values[PROP_POSITION] as Vector<Float>
        // Uses the framework's start map first and falls back to the field; the !! throws if
        // captureStartValues never ran.
        val dimensionStart = (startValues?.values?.get(PROP_DIMENSION) ?: this.startValues[PROP_DIMENSION]!!) as Vector<*>
        val positionStart = (startValues?.values?.get(PROP_POSITION) ?: this.startValues[PROP_POSITION]!!) as Vector<*>
        val view = endValues.view
        val evaluator = FloatEvaluator()
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)

        valueAnimator.addUpdateListener { animator ->
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            // Index 0 is the width: start 100, end 300, fraction 0.25 gives 150, and toInt
            // truncates any fraction.
            layoutParams.width = getEvaluatedValue(evaluator, animator, dimensionStart, dimensionEnd, 0).toInt()
            view.x = getEvaluatedValue(evaluator, animator, positionStart, positionEnd, 0)
            view.y = getEvaluatedValue(evaluator, animator, positionStart, positionEnd, 1)
            // x and y apply at once, but the new width only takes effect after a layout pass.
            view.requestLayout()
        }

        return valueAnimator
    }

    /**
     * FloatEvaluator returns start + fraction * (end - start) from the floatValue of each Number,
     * so it accepts both the Int and the Float vectors.
     */
    private fun getEvaluatedValue(evaluator: FloatEvaluator, animator: ValueAnimator, vector1: Vector<*>, vector2: Vector<*>, index: Int) =
        evaluator.evaluate(animator.animatedFraction, vector1.get(index) as Number, vector2.get(index) as Number)
}
