/*
 * Shows a TV box's details in a preference screen through a custom layout. setInfo stores the
 * model and asks for a rebind. onBindViewHolder then fills the name, OS, SSID and address fields.
 * It shows either the info group or a not-found view, depending on whether a valid model is
 * present.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import common.toVisibility

class TvBoxInfoPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    private var info: TvBoxInfoModel? = null

    init {
        layoutResource = R.layout.preference_tvboxinfo
    }

    private fun setVisibilityOfView(holder: PreferenceViewHolder, @IdRes id: Int, visible: Boolean) {
        holder.findViewById(id)?.apply {
            visibility = visible.toVisibility()
        }
    }

    private fun setTextOfView(holder: PreferenceViewHolder, @IdRes id: Int, text: CharSequence?) {
        // An id missing from the layout, or one that is not a TextView, is skipped.
        holder.findViewById(id)?.let { view ->
            if (view is TextView) {
                view.text = text
            }
        }
    }

    fun setInfo(value: TvBoxInfoModel) {
        // This compares references, so passing the same instance again skips the rebind even if
        // its contents changed, while a distinct object always triggers one.
        if (info !== value) {
            info = value
            notifyChanged()
        }
    }

    private fun hasInfo(x: TvBoxInfoModel?) = x != null && x.isValid()

    /**
     * For example, a valid model whose ssid() is null or empty gives false, which hides both the
     * SSID label and the SSID value.
     */
    private fun hasSsid(x: TvBoxInfoModel?) = if (hasInfo(x)) x?.ssid()?.isNotEmpty() == true else false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        setVisibilityOfView(holder, R.id.xNotFound, !hasInfo(info))

        holder.let {
            setTextOfView(it, R.id.xTitle, title)
            setTextOfView(it, R.id.xName, info?.name())
            setTextOfView(it, R.id.xOs, info?.os())
            setTextOfView(it, R.id.xSsid, info?.ssid())
            setTextOfView(it, R.id.xAddress, info?.address())

            setVisibilityOfView(it, R.id.xInfoGroup, hasInfo(info))
            setVisibilityOfView(it, R.id.xLabelSsid, hasSsid(info))
            setVisibilityOfView(it, R.id.xSsid, hasSsid(info))
        }
    }
}
