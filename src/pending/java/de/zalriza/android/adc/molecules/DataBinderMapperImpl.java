/*
 * Resolves three switch layouts to their S4 binding classes, keyed by resource ids from LayoutIds,
 * and lists seven mappers as dependencies. The static table maps LayoutIds.audioLatencyLayout,
 * textLayout and sleepTimerLayout to local ids 1, 2 and 3. getDataBinder switches on that local id
 * and accepts one exact tag per layout. The actioncard and boxlogin mappers each list this class
 * among their dependencies.
 */
package de.zalriza.android.adc.molecules;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resourceids.LayoutIds;

import moleculesbinding.S4ListItemSwitchWithLabelBigBinding;
import moleculesbinding.S4ListItemSwitchWithLabelBinding;
import moleculesbinding.S4SwitchWithProgressCycleBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids 1 to 3 serve only as switch labels, and each must stay above 0, the value
   * SparseIntArray.get returns for a missing key.
   */
  private static final int LAYOUT_S4LISTITEMSWITCHWITHLABEL = 1;

  private static final int LAYOUT_S4LISTITEMSWITCHWITHLABELBIG = 2;

  private static final int LAYOUT_S4SWITCHWITHPROGRESSCYCLE = 3;

  /**
   * The capacity of 3 matches the three puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    // A later put with an equal key replaces the earlier entry, so the three LayoutIds values must
    // differ for all three layouts to resolve.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.audioLatencyLayout, LAYOUT_S4LISTITEMSWITCHWITHLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.textLayout, LAYOUT_S4LISTITEMSWITCHWITHLABELBIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.sleepTimerLayout, LAYOUT_S4SWITCHWITHPROGRESSCYCLE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Seven mappers are created fresh on each call, and the capacity of 7 matches them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_device_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.fds_symbols.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.validation.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layoutId equal to LayoutIds.textLayout gives 2, and only the tag
    // "layout/s4_list_item_switch_with_label_big_0" yields S4ListItemSwitchWithLabelBigBinding;
    // any other non-null tag throws IllegalArgumentException.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout without a tag throws RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_S4LISTITEMSWITCHWITHLABEL: {
          if ("layout/s4_list_item_switch_with_label_0".equals(tag)) {
            return new S4ListItemSwitchWithLabelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for s4_list_item_switch_with_label is invalid. Received: " + tag);
        }
        case  LAYOUT_S4LISTITEMSWITCHWITHLABELBIG: {
          if ("layout/s4_list_item_switch_with_label_big_0".equals(tag)) {
            return new S4ListItemSwitchWithLabelBigBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for s4_list_item_switch_with_label_big is invalid. Received: " + tag);
        }
        case  LAYOUT_S4SWITCHWITHPROGRESSCYCLE: {
          if ("layout/s4_switch_with_progress_cycle_0".equals(tag)) {
            return new S4SwitchWithProgressCycleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for s4_switch_with_progress_cycle is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null at once; for a known layout only views[0] is checked for a
    // tag, and the result is null either way.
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
