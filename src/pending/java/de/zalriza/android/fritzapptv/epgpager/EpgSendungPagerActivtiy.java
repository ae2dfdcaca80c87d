/*
 * Activity that pages through EPG entries in a ViewPager. A presenter is built from three intent
 * extras (name, art and hash) and set as the layout's binding model, and each page selection is
 * forwarded to it. While the activity is started, a global layout listener keeps a floating view's
 * top at the action-bar height minus half the view's height. A configuration change reapplies that
 * position and also resizes the toolbar.
 */
package de.zalriza.android.fritzapptv.epgpager;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import de.zalriza.android.fritzapptv.FritzBaseActivity;
import de.zalriza.android.fritzapptv.R;
import de.zalriza.android.fritzapptv.databinding.ActivityEpgSendungPagerBinding;
import de.zalriza.android.fritzapptv.util.ViewUtils;
import de.zalriza.fundamentals.tracking.Tracker;

public class EpgSendungPagerActivtiy extends FritzBaseActivity implements ViewPager.OnPageChangeListener {

    private ActivityEpgSendungPagerBinding binding;
    private EpgSendungPagerPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_epg_sendung_pager);
        // If an extra is missing, name arrives as null and art and hash as 0.
        presenter = new EpgSendungPagerPresenter()
                .withFragmentManager(getSupportFragmentManager())
                .withName(getIntent().getStringExtra("de.zalriza.android.fritzapptv.EXTRA_NAME"))
                .withArt(getIntent().getIntExtra("de.zalriza.android.fritzapptv.EXTRA_ART", 0))
                .withHash(getIntent().getIntExtra("de.zalriza.android.fritzapptv.EXTRA_HASH", 0))
                .build();
        binding.setModel(presenter);
        // This registration is undone in onDestroy, the matching end of onCreate.
        binding.viewPager.addOnPageChangeListener(this);
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels and returns 0 when the theme does not
     * define it; for example, 56dp at a display density of 3 gives 168.
     */
    public int getActionBarSize() {
        int actionBarSize = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Tracker.trackScreen("EPG Sendung");
        // The listener is added here and removed in onStop, so it runs only between start and
        // stop; it fires after each layout pass, which is when the floating view's height is
        // known.
        ViewUtils.addOnGlobalLayoutListener(binding.floatingView, globalLayoutListener);
    }

    @Override
    protected void onStop() {
        ViewUtils.removeOnGlobalLayoutListener(binding.floatingView, globalLayoutListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        binding.viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        presenter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The example is an action bar of 168 pixels and a floating view 100 pixels tall: 168
            // − 100/2 = 118 is passed as the top offset.
            int pos = getActionBarSize() - (binding.floatingView.getHeight() / 2);
            ViewUtils.setTopOffset(binding.floatingView, pos);
        }
    };

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged();
        // The action-bar size is read again here because the theme can resolve it to a different
        // value after the configuration changes.
        ViewUtils.setHeight(binding.toolbar, getActionBarSize());
        // This repeats the layout listener's formula so the position is updated right away with
        // the new bar size.
        ViewUtils.setTopOffset(binding.floatingView, getActionBarSize() -(binding.floatingView.getHeight() / 2));
    }
}
