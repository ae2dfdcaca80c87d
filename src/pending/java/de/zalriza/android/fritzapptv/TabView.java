/*
 * Tab widget that inflates a data-bound layout into itself and binds it to one TabState
 * observable. setText and setSelected do not touch child views directly: they update TabState, and
 * data binding redraws the layout from it. TabState sends change notifications only when a value
 * really changes. Selection also decides which text color resource the layout gets.
 */
package de.zalriza.android.fritzapptv;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import de.zalriza.android.fritzapptv.databinding.ViewTabBinding;
import de.zalriza.fundamentals.util.ObjectUtils;

public class TabView extends FrameLayout {

    public TabView(final Context context) {
        super(context);
        inflateLayout(context);
    }

    public TabView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public TabView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Every constructor assigns this through inflateLayout, so after construction it is never
     * null.
     */
    private TabState tabState;

    private void inflateLayout(final Context context) {
        // Passing true for attachToParent adds the inflated layout as a child of this FrameLayout.
        final ViewTabBinding binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.view_tab, this, true);
        tabState = new TabState();
        // The binding keeps this same instance, so later changes made through it reach the layout.
        binding.setTabState(tabState);
    }

    public void setText(final String text) {
        tabState.setText2(text);
    }

    @Override
    public void setSelected(final boolean selected) {
        // The selected flag lives in TabState and not in the View's own state, so isSelected reads
        // it back from the same place.
        tabState.setSelected2(selected);
    }

    @Override
    public boolean isSelected() {
        return tabState.isSelected2();
    }

    public static class TabState extends BaseObservable {

        private String text;
        private boolean selected;


        public String getText() {
            return text;
        }

        public void setText2(final String text) {
            // The equality check skips the notification when the text is unchanged, which saves a
            // needless rebind of the layout.
            if (!ObjectUtils.areEqual(this.text, text)) {
                this.text = text;
                // ids of the bound properties in the generated BR class
                notifyPropertyChanged(44);
            }
        }

        public boolean isSelected2() {
            return selected;
        }

        public void setSelected2(final boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;
                // A selection change notifies two property ids, while a text change notifies one.
                notifyPropertyChanged(37);
                notifyPropertyChanged(45);
            }
        }

        @ColorRes
        public int getTextColorRes() {
            // Selected tabs get R.color.white; unselected tabs get R.color.white_a60.
            return selected ? R.color.white : R.color.white_a60;
        }
    }


}
