/*
 * Ties twenty-one layouts to their generated binding classes in package ac. getDataBinder looks up
 * the layout resource id in layoutIds to get a local case number from 1 to 21, reads the root
 * view's tag, and builds the binding class whose expected tag matches. Two layouts,
 * box_login_fragment and box_search_error_fragment, each have a landscape and a default variant,
 * told apart only by that tag. getLayoutId runs the other way, from tag string to resource id,
 * through LayoutTagLookup.tagIds. collectDependencies returns seven other mappers, among them the
 * animation, hintcard and networkdevicecard mappers.
 */
package de.zalriza.fundamentals;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ub.BindingIds;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local case numbers used in getDataBinder.
    private static final SparseIntArray layoutIds = new SparseIntArray(21);

    static {
        // Numbers run from 1 to 21 in the order of the puts, and each must equal the case label
        // that builds that layout's binding in getDataBinder. Changing one side only sends the id
        // either to another case, whose tag check then throws, or to no case, which returns null.
        layoutIds.put(BindingIds.boxListItem, 1);
        layoutIds.put(BindingIds.boxLoginDialog, 2);
        layoutIds.put(BindingIds.boxLoginForm, 3);
        layoutIds.put(BindingIds.boxLoginFragment, 4);
        layoutIds.put(BindingIds.boxSearchErrorFragment, 5);
        layoutIds.put(BindingIds.feedbackFragment, 6);
        layoutIds.put(BindingIds.listItemSwitchWithLabel, 7);
        layoutIds.put(BindingIds.listItemSwitchWithLabelBig, 8);
        layoutIds.put(BindingIds.logActivity, 9);
        layoutIds.put(BindingIds.logListEntry, 10);
        layoutIds.put(BindingIds.messageBarFragment, 11);
        layoutIds.put(BindingIds.s4SwitchWithProgressCycle, 12);
        layoutIds.put(BindingIds.timelineEntryAppMessage, 13);
        layoutIds.put(BindingIds.timelineEntryBoxMessage, 14);
        layoutIds.put(BindingIds.timelineEntryBoxMigration, 15);
        layoutIds.put(BindingIds.timelineEntryDate, 16);
        layoutIds.put(BindingIds.timelineEntryGeneric, 17);
        layoutIds.put(BindingIds.timelineEntryShowOldEntriesButton, 18);
        layoutIds.put(BindingIds.timelineEntryTamAugmentation, 19);
        layoutIds.put(BindingIds.timelineEntryWelcome, 20);
        layoutIds.put(BindingIds.timelineFilterEntry, 21);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Seven mappers are listed, matching the capacity, with the base adapters mapper first as
        // in the other mappers.
        ArrayList<DataBinderMapper> result = new ArrayList<>(7);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.actioncard.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.animation.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.hintcard.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
        result.add(new de.zalriza.android.networkdevicecard.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id this module does not register reads as 0 from the SparseIntArray, so the branch is
        // skipped and null is returned at the end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Only a registered id reaches this check. A missing tag throws before any case is
            // tried, so an untagged view never yields null for a known layout.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Each case accepts only the tag strings for its own layout and otherwise throws
                // IllegalArgumentException with the received tag, so no case returns null.
                switch (localizedLayoutId) {
                    // For example, layoutId BindingIds.boxListItem gives 1, and a view tagged
                    // "layout/box_list_item_0" yields an ac.BoxListItemBinding built around that
                    // view.
                    case 1: {
                        if ("layout/box_list_item_0".equals(tag)) {
                            return new ac.BoxListItemBinding(bindingComponent, view);
                        }
                        // For example, passing BindingIds.boxListItem with a view tagged
                        // "layout/log_list_entry_0" lands here.
                        throw new IllegalArgumentException("The tag for box_list_item is invalid. Received: " + tag);
                    }
                    case 2: {
                        if ("layout/box_login_dialog_0".equals(tag)) {
                            return new ac.BoxLoginDialogBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for box_login_dialog is invalid. Received: " + tag);
                    }
                    case 3: {
                        if ("layout/box_login_form_0".equals(tag)) {
                            return new ac.BoxLoginFormBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for box_login_form is invalid. Received: " + tag);
                    }
                    // Case 4 accepts two tags. The landscape tag
                    // "layout-land/box_login_fragment_0" builds BoxLoginFragmentLandBinding and
                    // the default tag builds BoxLoginFragmentBinding, both from the same resource
                    // id BindingIds.boxLoginFragment.
                    case 4: {
                        // The two tags are distinct strings, so testing the landscape one first
                        // does not change which binding is picked.
                        if ("layout-land/box_login_fragment_0".equals(tag)) {
                            return new ac.BoxLoginFragmentLandBinding(bindingComponent, view);
                        }
                        if ("layout/box_login_fragment_0".equals(tag)) {
                            return new ac.BoxLoginFragmentBinding(bindingComponent, view);
                        }
                        // Reached for any tag other than the two variants, such as another
                        // layout's tag passed with this id.
                        throw new IllegalArgumentException("The tag for box_login_fragment is invalid. Received: " + tag);
                    }
                    // Case 5 follows the same two-variant pattern as case 4 for
                    // box_search_error_fragment, choosing between the Land and default binding
                    // classes by tag.
                    case 5: {
                        if ("layout-land/box_search_error_fragment_0".equals(tag)) {
                            return new ac.BoxSearchErrorFragmentLandBinding(bindingComponent, view);
                        }
                        if ("layout/box_search_error_fragment_0".equals(tag)) {
                            return new ac.BoxSearchErrorFragmentBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for box_search_error_fragment is invalid. Received: " + tag);
                    }
                    // From here to case 21, each layout has one variant, so each case tests a
                    // single tag string.
                    case 6: {
                        if ("layout/feedback_fragment_0".equals(tag)) {
                            return new ac.FeedbackFragmentBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for feedback_fragment is invalid. Received: " + tag);
                    }
                    case 7: {
                        if ("layout/list_item_switch_with_label_0".equals(tag)) {
                            return new ac.ListItemSwitchWithLabelBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for list_item_switch_with_label is invalid. Received: " + tag);
                    }
                    case 8: {
                        if ("layout/list_item_switch_with_label_big_0".equals(tag)) {
                            return new ac.ListItemSwitchWithLabelBigBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for list_item_switch_with_label_big is invalid. Received: " + tag);
                    }
                    case 9: {
                        if ("layout/log_activity_0".equals(tag)) {
                            return new ac.LogActivityBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for log_activity is invalid. Received: " + tag);
                    }
                    case 10: {
                        if ("layout/log_list_entry_0".equals(tag)) {
                            return new ac.LogListEntryBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for log_list_entry is invalid. Received: " + tag);
                    }
                    case 11: {
                        if ("layout/message_bar_fragment_0".equals(tag)) {
                            return new ac.MessageBarFragmentBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for message_bar_fragment is invalid. Received: " + tag);
                    }
                    case 12: {
                        if ("layout/s4_switch_with_progress_cycle_0".equals(tag)) {
                            return new ac.S4SwitchWithProgressCycleBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for s4_switch_with_progress_cycle is invalid. Received: " + tag);
                    }
                    case 13: {
                        if ("layout/timeline_entry_app_message_0".equals(tag)) {
                            return new ac.TimelineEntryAppMessageBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_app_message is invalid. Received: " + tag);
                    }
                    case 14: {
                        if ("layout/timeline_entry_box_message_0".equals(tag)) {
                            return new ac.TimelineEntryBoxMessageBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_box_message is invalid. Received: " + tag);
                    }
                    case 15: {
                        if ("layout/timeline_entry_box_migration_0".equals(tag)) {
                            return new ac.TimelineEntryBoxMigrationBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_box_migration is invalid. Received: " + tag);
                    }
                    case 16: {
                        if ("layout/timeline_entry_date_0".equals(tag)) {
                            return new ac.TimelineEntryDateBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_date is invalid. Received: " + tag);
                    }
                    case 17: {
                        if ("layout/timeline_entry_generic_0".equals(tag)) {
                            return new ac.TimelineEntryGenericBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_generic is invalid. Received: " + tag);
                    }
                    case 18: {
                        if ("layout/timeline_entry_show_old_entries_button_0".equals(tag)) {
                            return new ac.TimelineEntryShowOldEntriesButtonBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_show_old_entries_button is invalid. Received: " + tag);
                    }
                    case 19: {
                        if ("layout/timeline_entry_tam_augmentation_0".equals(tag)) {
                            return new ac.TimelineEntryTamAugmentationBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_tam_augmentation is invalid. Received: " + tag);
                    }
                    case 20: {
                        if ("layout/timeline_entry_welcome_0".equals(tag)) {
                            return new ac.TimelineEntryWelcomeBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_entry_welcome is invalid. Received: " + tag);
                    }
                    // Case 21 is the last local number put into layoutIds. A new layout needs a
                    // put with 22, a matching case here and an entry in LayoutTagLookup.tagIds.
                    case 21: {
                        if ("layout/timeline_filter_entry_0".equals(tag)) {
                            return new ac.TimelineFilterEntryBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for timeline_filter_entry is invalid. Received: " + tag);
                    }
                }
            }
        }
        // Reached only for ids absent from layoutIds, because every case above either returns or
        // throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty input returns null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        // This overload only checks the first view's tag for a registered id and never builds a
        // binding. Even one of the twenty-one layouts therefore comes back as null.
        if (layoutIds.get(layoutId) > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // For example, both "layout/box_login_fragment_0" and "layout-land/box_login_fragment_0"
        // return BindingIds.boxLoginFragment, while a null or unlisted tag returns 0.
        Integer tmpVal = tag == null ? null : LayoutTagLookup.tagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class LayoutTagLookup {
        /**
         * Holds 23 tags for 21 ids, because two layouts register a landscape tag next to their
         * default tag. Because it sits in a nested class, these entries are filled only when
         * getLayoutId first reads the field.
         */
        static final HashMap<String, Integer> tagIds = new HashMap<>(23);

        static {
            // Each key is the literal tag string also tested in the matching getDataBinder case. A
            // typo on either side would make getLayoutId and getDataBinder disagree about that
            // layout.
            tagIds.put("layout/box_list_item_0", BindingIds.boxListItem);
            tagIds.put("layout/box_login_dialog_0", BindingIds.boxLoginDialog);
            tagIds.put("layout/box_login_form_0", BindingIds.boxLoginForm);
            // Both variants of box_login_fragment map to one id, so getLayoutId cannot tell the
            // landscape variant from the default one; only getDataBinder separates them by tag.
            tagIds.put("layout-land/box_login_fragment_0", BindingIds.boxLoginFragment);
            tagIds.put("layout/box_login_fragment_0", BindingIds.boxLoginFragment);
            tagIds.put("layout-land/box_search_error_fragment_0", BindingIds.boxSearchErrorFragment);
            tagIds.put("layout/box_search_error_fragment_0", BindingIds.boxSearchErrorFragment);
            tagIds.put("layout/feedback_fragment_0", BindingIds.feedbackFragment);
            tagIds.put("layout/list_item_switch_with_label_0", BindingIds.listItemSwitchWithLabel);
            tagIds.put("layout/list_item_switch_with_label_big_0", BindingIds.listItemSwitchWithLabelBig);
            tagIds.put("layout/log_activity_0", BindingIds.logActivity);
            tagIds.put("layout/log_list_entry_0", BindingIds.logListEntry);
            tagIds.put("layout/message_bar_fragment_0", BindingIds.messageBarFragment);
            tagIds.put("layout/s4_switch_with_progress_cycle_0", BindingIds.s4SwitchWithProgressCycle);
            tagIds.put("layout/timeline_entry_app_message_0", BindingIds.timelineEntryAppMessage);
            tagIds.put("layout/timeline_entry_box_message_0", BindingIds.timelineEntryBoxMessage);
            tagIds.put("layout/timeline_entry_box_migration_0", BindingIds.timelineEntryBoxMigration);
            tagIds.put("layout/timeline_entry_date_0", BindingIds.timelineEntryDate);
            tagIds.put("layout/timeline_entry_generic_0", BindingIds.timelineEntryGeneric);
            tagIds.put("layout/timeline_entry_show_old_entries_button_0", BindingIds.timelineEntryShowOldEntriesButton);
            tagIds.put("layout/timeline_entry_tam_augmentation_0", BindingIds.timelineEntryTamAugmentation);
            tagIds.put("layout/timeline_entry_welcome_0", BindingIds.timelineEntryWelcome);
            // This is the last of the 23 entries. This table and layoutIds must list the same ids
            // for the two directions of lookup to agree.
            tagIds.put("layout/timeline_filter_entry_0", BindingIds.timelineFilterEntry);
        }
    }
}
