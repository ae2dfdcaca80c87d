package de.zalriza.android.adc.appintro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import de.zalriza.android.fritzapptv.R;

import databinding.IntroBinding;

/**
 * Resolves the intro layout to its binding class. Layouts from other modules go through the
 * mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_INTRO = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intro, LAYOUT_INTRO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A missing key yields 0, so 0 means the layout is not handled here and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INTRO: {
          if ("layout/intro_0".equals(tag)) {
            return new IntroBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for intro is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The intro layout has a single root, so no binding is made from several roots.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/intro_0".equals(tag) ? R.layout.intro : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layout binds no variables.
    return null;
  }
}
