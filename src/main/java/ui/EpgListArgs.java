/*
 * Holds the two navigation arguments of the per-channel EPG list in a private map. An instance is
 * built only from a Bundle and can be turned back into one. fromBundle requires both keys with
 * non-null values, so the getters of any instance return non-null values. toBundle writes the same
 * keys, so its result can be read back with fromBundle.
 */
package ui;

import android.os.Bundle;
import android.os.Parcelable;

import de.zalriza.android.fritzapptv.ChannelType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the per-channel EPG list: the channel's name and type.
 */
public class EpgListArgs {

    /**
     * A raw map keyed by argument name. Each getter casts the stored value back to its type.
     */
    private final HashMap arguments = new HashMap();

    private EpgListArgs() {
    }

    @SuppressWarnings("unchecked")
    public static EpgListArgs fromBundle(Bundle bundle) {
        EpgListArgs args = new EpgListArgs();
        // The class loader is set before any value is read, so the stored ChannelType can be
        // restored with the app's classes.
        bundle.setClassLoader(EpgListArgs.class.getClassLoader());
        if (bundle.containsKey("name")) {
            String name = bundle.getString("name");
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("name", name);
        } else {
            throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("type")) {
            ChannelType type;
            // The test is made on the class, not on the value. Its outcome is therefore the same
            // for every call.
            if (Parcelable.class.isAssignableFrom(ChannelType.class) || Serializable.class.isAssignableFrom(ChannelType.class)) {
                // A value of another type under "type" throws ClassCastException here.
                type = (ChannelType) bundle.get("type");
            } else {
                throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A missing key and a null value are rejected with different messages. Either way the
            // instance is never created.
            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("type", type);
        } else {
            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    public String getName() {
        return (String) this.arguments.get("name");
    }

    public ChannelType getType() {
        return (ChannelType) this.arguments.get("type");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", getName());
        // putSerializable takes a Serializable, so ChannelType is written as one.
        bundle.putSerializable("type", getType());
        return bundle;
    }

    @Override
    public String toString() {
        return "EpgListArgs{name=" + this.getName() + ", type=" + this.getType() + "}";
    }
}
