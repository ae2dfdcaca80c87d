/*
 * Runs an intro walkthrough as a ViewPager of fragment pages with previous, next and finish
 * buttons and a page indicator. onCreate inflates the layout, lets the subclass fill the adapter
 * through configureAdapter before attaching it, links the indicator and starts with the first
 * page's buttons. Page changes arrive in onPageSelected through the indicator's listener. It
 * records the position, tells the current page fragment it was selected and switches button
 * visibility. onResume marks the current page active again. The page fragment is found by the tag
 * the pager adapter gives it, built from the pager's current item.
 */
package app.intro

import adapter.IntroPagerAdapter
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.util.ui.applyMargins
import app.util.ui.applyPadding
import databinding.IntroBinding
import page.IntroPageFragment

/**
 * Introduction screen: a [ViewPager] of pages (driven by [IntroPagerAdapter]) with
 * previous / next / finish navigation and a page indicator. Subclasses populate
 * the adapter in [configureAdapter].
 */
abstract class IntroActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

  private lateinit var binding: IntroBinding
  private lateinit var introAdapter: IntroPagerAdapter
  private var currentPage = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge()
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)

    binding = IntroBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Keeping three pages on each side alive means that with four or fewer pages no page fragment
    // is dropped while swiping.
    binding.introPager.setOffscreenPageLimit(3)
    introAdapter = IntroPagerAdapter(this, supportFragmentManager)
    // The adapter is filled before setAdapter so the pager and indicator see the full page count.
    // buildPageArguments needs introAdapter, which is set from the line above on.
    configureAdapter(introAdapter)
    binding.introPager.setAdapter(introAdapter)
    binding.introPager.applyPadding(top = true)

    binding.pageIndicator.setViewPager(binding.introPager)
    // The activity hears page changes through the indicator, which is bound to the pager on the
    // line before.
    binding.pageIndicator.setOnPageChangeListener(this)

    styleButtons()
    // The start state assumes the first page: previous hidden, next shown, finish hidden.
    updateNavigationButtons(true, false)
    setupClickListeners()
  }

  /** Populate [adapter] with the intro pages. */
  protected abstract fun configureAdapter(adapter: IntroPagerAdapter)

  open fun onClickSkip(view: View) { finish() }
  /**
   * There is no bounds check here. Next is hidden on the last page, and ViewPager clamps
   * setCurrentItem to valid positions.
   */
  open fun onClickNext(view: View) { binding.introPager.setCurrentItem(binding.introPager.currentItem + 1, true) }
  open fun onClickPrevious(view: View) { binding.introPager.setCurrentItem(binding.introPager.currentItem - 1, true) }
  open fun onClickFinished(view: View) { finish() }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

  override fun onPageSelected(position: Int) {
    currentPage = position
    // The lookup uses the pager's current item, which equals position once the selection has
    // happened.
    getCurrentPageFragment()?.onSelected()
    updateNavigationButtons(isFirstPage(position), isLastPage(position))
  }

  override fun onPageScrollStateChanged(state: Int) = Unit

  override fun onResume() {
    super.onResume()
    resumeCurrentPage()
  }

  private fun styleButtons() {
    for (button in listOf(binding.buttonPrevious, binding.buttonNext, binding.buttonFinish)) {
      button.applyMargins(left = true, right = true, bottom = true)
    }
  }

  private fun resumeCurrentPage() {
    getCurrentPageFragment()?.setActive(true)
  }

  /** Looks up the current page's fragment by the tag the pager adapter gives it. */
  private fun getCurrentPageFragment(): IntroPageFragment? {
    val tag = "android:switcher:" + IntroIds.introPager + ":" + binding.introPager.currentItem
    return supportFragmentManager.findFragmentByTag(tag) as IntroPageFragment?
  }

  private fun isFirstPage(position: Int): Boolean = position == 0

  /**
   * Example: with 4 pages, position 3 is the last, so next hides and finish shows.
   */
  private fun isLastPage(position: Int): Boolean = position == introAdapter.count - 1

  private fun updateNavigationButtons(isFirstPage: Boolean, isLastPage: Boolean) {
    // INVISIBLE rather than GONE keeps each button's space, so the layout does not shift between
    // pages.
    binding.buttonPrevious.visibility = if (isFirstPage) View.INVISIBLE else View.VISIBLE
    binding.buttonNext.visibility = if (isLastPage) View.INVISIBLE else View.VISIBLE
    binding.buttonFinish.visibility = if (isLastPage) View.VISIBLE else View.INVISIBLE
  }

  private fun setupClickListeners() {
    // Clicks route through the open onClick methods, so subclasses can override navigation without
    // touching the listeners.
    binding.buttonFinish.setOnClickListener { onClickFinished(it) }
    binding.buttonNext.setOnClickListener { onClickNext(it) }
    binding.buttonPrevious.setOnClickListener { onClickPrevious(it) }
  }

  /**
   * Builds one intro page's arguments; its position is the adapter's current page count,
   * followed by the image / text / title / gradient values.
   */
  protected fun buildPageArguments(
    imageResId: Int,
    textResId: Int,
    titleResId: Int,
    colorFromResId: Int,
    colorToResId: Int,
  ): Bundle = bundleOf(
    "position" to introAdapter.count,
    "image_res_id" to imageResId,
    "text_res_id" to textResId,
    "title_res_id" to titleResId,
    "color_from" to colorFromResId,
    "color_to" to colorToResId,
  )
}
