package adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import page.IntroPageFragment

/**
 * Pages of the intro pager: one [IntroPageFragment] for each argument bundle added with [addPage].
 * Being a FragmentPagerAdapter, it tags its fragments "android:switcher:<pager id>:<position>".
 */
@Suppress("DEPRECATION")
class IntroPagerAdapter(
    @Suppress("UNUSED_PARAMETER") context: Context,
    fragmentManager: FragmentManager,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = mutableListOf<Bundle>()

    /** Appends a page showing [arguments] (see IntroActivity.buildPageArguments). */
    fun addPage(arguments: Bundle) {
        pages.add(arguments)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment =
        IntroPageFragment().apply { arguments = pages[position] }
}
