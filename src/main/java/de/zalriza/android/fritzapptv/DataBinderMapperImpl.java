/*
 * Maps the app module's eight layouts to their generated binding classes and hands other layouts
 * to the mappers listed in collectDependencies. Each layout resource id is put into a static table
 * against a local id from 1 to 8. getDataBinder switches on that local id and picks the binding
 * class by the exact tag string on the root view, while getLayoutId works in the reverse
 * direction, from tag to resource id. convertBrIdToString answers ids from BR by scanning its
 * fields with reflection.
 */
package de.zalriza.android.fritzapptv;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AppBarBinding;
import app.databinding.AudioLatencyBinding;
import app.databinding.DialogTimerLandBinding;
import app.databinding.FragmentPrivacyBinding;
import app.databinding.ItemBinding;
import app.databinding.RowBinding;
import app.databinding.SleepTimerBinding;
import app.databinding.TextBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * The local ids 1 to 8 are used only as switch labels in getDataBinder, so their values need not
   * match anything outside this class.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSETTINGS2 = 2;

  private static final int LAYOUT_ACTIVITYTVFEEDBACK = 3;

  private static final int LAYOUT_DIALOGAUDIOLATENCY = 4;

  private static final int LAYOUT_DIALOGONCETIMER = 5;

  private static final int LAYOUT_DIALOGTIMER = 6;

  private static final int LAYOUT_FRAGMENTPRIVACY = 7;

  private static final int LAYOUT_ACTIVITYTEXT = 8;

  /**
   * The capacity of 8 matches the eight layouts put below. Local ids 1 to 8 must stay positive
   * because 0 marks a missing key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Runs once when the class is loaded, so the table is full before any getDataBinder call.
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.activity_settings2, LAYOUT_ACTIVITYSETTINGS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.activity_tv_feedback, LAYOUT_ACTIVITYTVFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.dialog_audio_latency, LAYOUT_DIALOGAUDIOLATENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.dialog_once_timer, LAYOUT_DIALOGONCETIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.dialog_timer, LAYOUT_DIALOGTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.fragment_privacy, LAYOUT_FRAGMENTPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.zalriza.android.fritzapptv.R.layout.activity_text, LAYOUT_ACTIVITYTEXT);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // Only modules present in this app are listed. A
    // layout from any of these modules resolves only if its mapper is listed here.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(3);
    // A new instance of each mapper is created on every call, and the feedback mapper is the one
    // that resolves feedback_fragment.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.appintro.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.feedback.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: layoutId R.layout.dialog_timer gives local id 6 and reaches the dialog_timer case,
    // while an id that is not put in the static block gives 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Once the layout is recognised, a missing tag is an error, so the method throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS2: {
          if ("layout/activity_settings2_0".equals(tag)) {
            return new RowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTVFEEDBACK: {
          if ("layout/activity_tv_feedback_0".equals(tag)) {
            return new AppBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tv_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUDIOLATENCY: {
          if ("layout/dialog_audio_latency_0".equals(tag)) {
            return new AudioLatencyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_audio_latency is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGONCETIMER: {
          if ("layout/dialog_once_timer_0".equals(tag)) {
            return new TextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_once_timer is invalid. Received: " + tag);
        }
        // dialog_timer has two variants told apart by tag: the plain layout folder gives
        // SleepTimerBinding and the layout-land folder gives DialogTimerLandBinding, and any other
        // tag throws.
        case  LAYOUT_DIALOGTIMER: {
          if ("layout/dialog_timer_0".equals(tag)) {
            return new SleepTimerBinding(bindingComponent, view);
          }
          if ("layout-land/dialog_timer_0".equals(tag)) {
            return new DialogTimerLandBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIVACY: {
          if ("layout/fragment_privacy_0".equals(tag)) {
            return new FragmentPrivacyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEXT: {
          if ("layout/activity_text_0".equals(tag)) {
            // Written fully qualified because ActivityTextBinding lives in package databinding,
            // which is not imported.
            return new databinding.ActivityTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_text is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read; for a known layout only the
    // first view's tag is checked, and null is returned in every case.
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
    if (tag == null) {
      // A switch on a null String throws NullPointerException, so null is answered with 0 before
      // the switch is reached.
      return 0;
    }
    switch (tag) {
      case "layout/activity_main_0": return de.zalriza.android.fritzapptv.R.layout.activity_main;
      case "layout/activity_settings2_0": return de.zalriza.android.fritzapptv.R.layout.activity_settings2;
      case "layout/activity_tv_feedback_0": return de.zalriza.android.fritzapptv.R.layout.activity_tv_feedback;
      case "layout/dialog_audio_latency_0": return de.zalriza.android.fritzapptv.R.layout.dialog_audio_latency;
      case "layout/dialog_once_timer_0": return de.zalriza.android.fritzapptv.R.layout.dialog_once_timer;
      // Both dialog_timer tags fall through to one resource id, the reverse of the two-way choice
      // in getDataBinder.
      case "layout/dialog_timer_0":
      case "layout-land/dialog_timer_0": return de.zalriza.android.fritzapptv.R.layout.dialog_timer;
      case "layout/fragment_privacy_0": return de.zalriza.android.fritzapptv.R.layout.fragment_privacy;
      case "layout/activity_text_0": return de.zalriza.android.fritzapptv.R.layout.activity_text;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The name of the BR field holding this id; null for an unknown id.
    for (java.lang.reflect.Field field : BR.class.getFields()) {
      try {
        // The null receiver is allowed because every BR field is static.
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // An access failure ends the whole lookup with null instead of moving on to the next
        // field.
        return null;
      }
    }
    return null;
  }
}
