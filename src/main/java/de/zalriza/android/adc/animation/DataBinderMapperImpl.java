/*
 * Registers no layouts of its own with the data binding framework. Both lookup tables stay empty,
 * so every getDataBinder call returns null, every tag resolves to 0, and convertBrIdToString
 * returns null. Its only contribution is the base adapters mapper returned from
 * collectDependencies.
 */
package de.zalriza.android.adc.animation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local case numbers used in getDataBinder.
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Nothing is ever put into layoutIds, and SparseIntArray.get returns 0 for a missing key.
        // This test therefore fails for every id, and the method falls through to null.
        if (layoutIds.get(layoutId) > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The empty-array check comes first so that reading views[0] below cannot throw
        // ArrayIndexOutOfBoundsException.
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
        // A null tag skips the map lookup. Because tagIds is empty, every non-null tag also yields
        // null here, and 0 is returned.
        Integer tmpVal = tag == null ? null : LayoutTagLookup.tagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No layout here binds a variable.
        return null;
    }

    private static class LayoutTagLookup {
        static final HashMap<String, Integer> tagIds = new HashMap<>(0);
    }
}
