/*
 * Reads the three navigation arguments of the EPG pager screen and writes them back. fromBundle
 * checks a Bundle and copies name, type and hash into a map, throwing when any of them is missing
 * or when name or type is null. The getters cast the map values back to their types. toBundle
 * writes them into a new Bundle under the same keys, so fromBundle can read that Bundle again.
 */
package de.zalriza.android.fritzapptv.epgpager;

import android.os.Bundle;
import android.os.Parcelable;

import de.zalriza.android.fritzapptv.ChannelType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of R.id.epgPagerScreen, as EpgDirections.EpgPagerScreenAction puts them: name, type
 * and hash (the hashCode of the programme to open).
 */
public class EpgPagerScreenActivityArgs {

    /**
     * Raw map keyed by argument name. Only fromBundle fills it, because the constructor is
     * private, so all three keys are present whenever a getter runs.
     */
    private final HashMap arguments = new HashMap();

    private EpgPagerScreenActivityArgs() {
    }

    @SuppressWarnings("unchecked")
    public static EpgPagerScreenActivityArgs fromBundle(Bundle bundle) {
        EpgPagerScreenActivityArgs args = new EpgPagerScreenActivityArgs();
        // Sets this class's loader on the Bundle so that a Parcelable or Serializable value such
        // as the ChannelType can be unmarshalled when it is read.
        bundle.setClassLoader(EpgPagerScreenActivityArgs.class.getClassLoader());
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
            // Read the way the action wrote it: Parcelable if ChannelType is one, else Serializable.
            if (Parcelable.class.isAssignableFrom(ChannelType.class) || Serializable.class.isAssignableFrom(ChannelType.class)) {
                type = (ChannelType) bundle.get("type");
            } else {
                throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("type", type);
        } else {
            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("hash")) {
            // hash is a primitive int, so it needs no null check. Only the key's presence is
            // tested.
            args.arguments.put("hash", bundle.getInt("hash"));
        } else {
            throw new IllegalArgumentException("Required argument \"hash\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    public String getName() {
        return (String) this.arguments.get("name");
    }

    public ChannelType getType() {
        return (ChannelType) this.arguments.get("type");
    }

    public int getHash() {
        // Unboxes the Integer that fromBundle stored. The key always exists, so the cast never
        // meets a missing value.
        return (Integer) this.arguments.get("hash");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", getName());
        // type is always written as Serializable. fromBundle reads it with bundle.get, which
        // returns the value in either form before the cast.
        bundle.putSerializable("type", getType());
        bundle.putInt("hash", getHash());
        return bundle;
    }

    @Override
    public String toString() {
        return "EpgPagerScreenActivityArgs{name=" + this.getName() + ", type=" + this.getType() + ", hash=" + this.getHash() + "}";
    }
}
