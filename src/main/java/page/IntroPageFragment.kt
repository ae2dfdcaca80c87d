package page

import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import de.zalriza.android.fritzapptv.R

/**
 * One intro page: image, title and text on a vertical gradient, all taken from the arguments
 * built by IntroActivity.buildPageArguments.
 */
class IntroPageFragment : Fragment(R.layout.intro_page) {

    private var active = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        view.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ContextCompat.getColor(requireContext(), args.getInt("color_from")),
                ContextCompat.getColor(requireContext(), args.getInt("color_to")),
            )
        )
        ViewCompat.requireViewById<ImageView>(view, R.id.intro_page_image).setImageResource(args.getInt("image_res_id"))
        ViewCompat.requireViewById<TextView>(view, R.id.intro_page_title).setText(args.getInt("title_res_id"))
        ViewCompat.requireViewById<TextView>(view, R.id.intro_page_text).setText(args.getInt("text_res_id"))
        updateImage()
    }

    /** The pager has moved to this page. */
    fun onSelected() {
        setActive(true)
    }

    /** An active page runs its image's animation, if the image has one. */
    fun setActive(active: Boolean) {
        this.active = active
        updateImage()
    }

    private fun updateImage() {
        val image = view?.findViewById<ImageView>(R.id.intro_page_image)?.drawable as? Animatable ?: return
        if (active) image.start() else image.stop()
    }
}
