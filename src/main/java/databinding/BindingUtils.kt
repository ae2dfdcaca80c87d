package databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import de.zalriza.android.fritzapptv.DataBinderMapperImpl

/**
 * Inflates the app's data-binding layouts and creates their bindings through the app's
 * DataBinderMapperImpl, which picks the binding class from the layout's root tag.
 */
object BindingUtils {
    private val mapper = DataBinderMapperImpl()

    fun inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?): ViewDataBinding? =
        bind(inflater.inflate(layoutId, parent, false), layoutId)

    fun setContentView(activity: Activity, layoutId: Int): ViewDataBinding? {
        activity.setContentView(layoutId)
        val content: ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)!!
        return bind(content.getChildAt(0), layoutId)
    }

    private fun bind(view: View, layoutId: Int): ViewDataBinding? = mapper.getDataBinder(null, view, layoutId)
}
