/*
 * Resolves the box_login_dialog and box_login_form layouts to BoxLoginDialogBinding and
 * UserFormBinding. The static table takes its keys from BoxLoginBR.boxLoginDialog and
 * BoxLoginBR.boxLoginForm and maps them to local ids 1 and 2. getDataBinder switches on the local
 * id and accepts exactly one tag per layout. collectDependencies returns seven mappers, built anew
 * on each call, for layouts this class does not handle.
 */
package de.zalriza.android.adc.boxlogin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.user.BoxLoginBR;

import app.ui.userdetail.BoxLoginDialogBinding;
import app.ui.userdetail.UserFormBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_BOXLOGINDIALOG = 1;

  private static final int LAYOUT_BOXLOGINFORM = 2;

  /**
   * If the two BoxLoginBR keys ever had the same value, the second put would replace the first and
   * only the form would resolve.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(BoxLoginBR.boxLoginDialog, LAYOUT_BOXLOGINDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(BoxLoginBR.boxLoginForm, LAYOUT_BOXLOGINFORM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxutils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.utils.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layoutId equal to BoxLoginBR.boxLoginForm gives 2, and the view then needs the
    // tag "layout/box_login_form_0" to get a UserFormBinding; an unlisted id gives 0 and null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A recognised layout without a tag throws RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BOXLOGINDIALOG: {
          if ("layout/box_login_dialog_0".equals(tag)) {
            return new BoxLoginDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for box_login_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BOXLOGINFORM: {
          if ("layout/box_login_form_0".equals(tag)) {
            return new UserFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for box_login_form is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is read; otherwise null comes back after
    // the tag check.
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
