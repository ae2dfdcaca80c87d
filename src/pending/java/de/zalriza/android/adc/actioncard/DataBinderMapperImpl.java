/*
 * Resolves the action_card layout to one of two binding classes and lists three mappers, molecules
 * among them, as dependencies. The table key is ActionCardBR.actionCard, mapped to local id 1, and
 * getDataBinder reads the root view's tag to choose the variant. Only the two getDataBinder
 * overloads and collectDependencies are overridden here.
 */
package de.zalriza.android.adc.actioncard;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import actioncardlayout.ActionCardBR;

import actioncardbinding.ActionCardBinding;
import actioncardbinding.ActionCardSw720dpBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Kept above 0 because SparseIntArray.get returns 0 for a key it lacks.
   */
  private static final int LAYOUT_ACTIONCARD = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ActionCardBR.actionCard, LAYOUT_ACTIONCARD);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONCARD: {
          // A tag from the layout-sw720dp folder, used when the smallest screen width is at least
          // 720dp, gives ActionCardSw720dpBinding. The plain layout folder gives
          // ActionCardBinding, and any other tag throws.
          if ("layout-sw720dp/action_card_0".equals(tag)) {
            return new ActionCardSw720dpBinding(bindingComponent, view);
          }
          if ("layout/action_card_0".equals(tag)) {
            return new ActionCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for action_card is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Returns null for null or empty input, and for a known layout only checks that the first view
    // has a tag before returning null.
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
}
