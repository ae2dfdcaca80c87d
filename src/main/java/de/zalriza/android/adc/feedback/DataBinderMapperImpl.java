/*
 * Turns the feedback_fragment layout into a FeedbackBinding for a view inflated from it. A static
 * table maps the layout's resource id to local id 1. getDataBinder looks that id up, then checks
 * the root view's tag string before building the binding, and getLayoutId maps the same tag string
 * back to the resource id. convertBrIdToString names the single bound variable, and the app-level
 * mapper in de.zalriza.android.fritzapptv lists this class among its dependencies.
 */
package de.zalriza.android.adc.feedback;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import de.zalriza.android.fritzapptv.R;

import databinding.FeedbackBinding;

/**
 * Resolves the feedback layout to its binding class. Layouts from other modules go through the
 * mappers returned by collectDependencies; only modules present in this app are listed.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Must stay above 0, because SparseIntArray.get returns 0 for a missing key and getDataBinder
   * treats 0 as not handled here.
   */
  private static final int LAYOUT_FEEDBACKFRAGMENT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feedback_fragment, LAYOUT_FEEDBACKFRAGMENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that is not in the table yields 0, so the method falls through to return null
    // without reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FEEDBACKFRAGMENT: {
          // The tag must match exactly; once the layout id is known here, any other non-null tag
          // throws instead of returning null.
          if ("layout/feedback_fragment_0".equals(tag)) {
            return new FeedbackBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for feedback_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // For a known layout this overload only checks that the first view has a tag, and it returns
    // null in every case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the tag names no layout of this module.
    return "layout/feedback_fragment_0".equals(tag) ? R.layout.feedback_fragment : 0;
  }

  /**
   * Any other id, including BR._all (0), gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The layout binds one variable, viewModel.
    return localId == de.zalriza.android.fritzapptv.BR.viewModel ? "viewModel" : null;
  }
}
