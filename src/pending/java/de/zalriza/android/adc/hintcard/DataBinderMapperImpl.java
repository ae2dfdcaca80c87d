/*
 * Ties the single hint_card layout to its generated binding class z9.HintCardBinding. Two static
 * tables are kept in step: layoutIds turns the resource id HintCardIds.hintCard into local case 1
 * for getDataBinder, and LayoutTagLookup.tagIds turns the tag string back into that resource id
 * for getLayoutId. A binding is built only when the id is registered and the view's tag equals the
 * expected string; unregistered ids give null. collectDependencies returns the base adapters and
 * atoms mappers.
 */
package de.zalriza.android.adc.hintcard;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import y9.HintCardIds;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local case numbers used in getDataBinder.
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        // The value 1 must equal the case label in getDataBinder. It must also be above 0, because
        // get returns 0 for ids that were never put.
        layoutIds.put(HintCardIds.hintCard, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (localizedLayoutId) {
                    case 1: {
                        // The tag must match this exact string. A view passed with the hint_card
                        // id but any other non-null tag throws rather than returning null.
                        if ("layout/hint_card_0".equals(tag)) {
                            return new z9.HintCardBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for hint_card is invalid. Received: " + tag);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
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
        Integer tmpVal = tag == null ? null : LayoutTagLookup.tagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class LayoutTagLookup {
        static final HashMap<String, Integer> tagIds = new HashMap<>(1);

        static {
            tagIds.put("layout/hint_card_0", HintCardIds.hintCard);
        }
    }
}
