/*
 * Ties the single network_device_card layout to its generated binding class
 * qa.NetworkDeviceCardBinding. layoutIds maps NetworkDeviceCardIds.networkDeviceCard to local case
 * 1 in getDataBinder, while LayoutTagLookup.tagIds maps the tag "layout/network_device_card_0"
 * back to that same id for getLayoutId, so both tables must change together. Requests for
 * unregistered ids return null. collectDependencies returns the base adapters mapper plus the
 * actioncard, atoms and molecules mappers.
 */
package de.zalriza.android.networkdevicecard;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pa.NetworkDeviceCardIds;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local case numbers used in getDataBinder.
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(NetworkDeviceCardIds.networkDeviceCard, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity 4 matches the four mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.actioncard.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
        result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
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
                        // Only the exact tag string yields a binding. A registered id with a
                        // different non-null tag throws IllegalArgumentException, and the message
                        // includes the tag received.
                        if ("layout/network_device_card_0".equals(tag)) {
                            return new qa.NetworkDeviceCardBinding(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for network_device_card is invalid. Received: " + tag);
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
        // Even for the registered layout, this overload builds nothing: after confirming that
        // views[0] is tagged, it returns null.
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
        // For example, "layout/network_device_card_0" returns
        // NetworkDeviceCardIds.networkDeviceCard, while null or any other string returns 0.
        Integer tmpVal = tag == null ? null : LayoutTagLookup.tagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class LayoutTagLookup {
        static final HashMap<String, Integer> tagIds = new HashMap<>(1);

        static {
            tagIds.put("layout/network_device_card_0", NetworkDeviceCardIds.networkDeviceCard);
        }
    }
}
