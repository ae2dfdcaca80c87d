package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * A [Fragment] that inflates the layout resource given by its subclass in [layoutResId].
 */
abstract class LayoutFragment : Fragment() {
    abstract val layoutResId: Int

    /**
     * A method that is called in [onViewCreated] after the layout is inflated.
     * @see onViewCreated
     */
    abstract fun onContentViewCreated(view: View?, savedInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(layoutResId, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, with the non-null view that was just inflated.
        onContentViewCreated(view, savedInstanceState)
    }
}
