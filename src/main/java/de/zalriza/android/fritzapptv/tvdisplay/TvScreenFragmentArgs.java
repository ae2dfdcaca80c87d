/*
 * Holds the TV screen's navigation arguments in a map under "name" and "type", filled by
 * fromBundle and written back by toBundle. Only keys present in the map are written, so a bundle
 * without a type comes back without one, while a null type stays a present key. Equality compares
 * the maps, so an absent type and a null type are unequal, though they hash alike.
 */
package de.zalriza.android.fritzapptv.tvdisplay;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import de.zalriza.android.fritzapptv.ChannelType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the TV screen: the channel name and, when given, its type (see
 * ScreenDirections.TvScreenAction).
 */
public class TvScreenFragmentArgs implements NavArgs {

    private final HashMap arguments = new HashMap();

    /**
     * Instances come only from fromBundle, so a non-null name is always present.
     */
    private TvScreenFragmentArgs() {
    }

    /**
     * The name is required; a missing type is left out.
     */
    @SuppressWarnings("unchecked")
    public static TvScreenFragmentArgs fromBundle(Bundle bundle) {
        TvScreenFragmentArgs result = new TvScreenFragmentArgs();
        // The bundle needs the app's class loader to rebuild a stored ChannelType.
        bundle.setClassLoader(TvScreenFragmentArgs.class.getClassLoader());
        // A missing key and a null name both end in an IllegalArgumentException.
        if (!bundle.containsKey("name")) {
            throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
        }
        String name = bundle.getString("name");
        if (name == null) {
            throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
        }
        result.arguments.put("name", name);
        if (bundle.containsKey("type")) {
            Object type = bundle.get("type");
            // A null type is kept as a present key, and any non-null value that is not a
            // ChannelType is refused.
            if (type != null && !(type instanceof ChannelType)) {
                throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            result.arguments.put("type", type);
        }
        return result;
    }

    public String getName() {
        return (String) this.arguments.get("name");
    }

    public ChannelType getType() {
        return (ChannelType) this.arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("name")) {
            bundle.putString("name", getName());
        }
        if (this.arguments.containsKey("type")) {
            ChannelType type = getType();
            // A null type takes the Parcelable branch, where the cast passes null and the key is
            // kept. Otherwise the value goes in as Serializable unless ChannelType is Parcelable.
            if (Parcelable.class.isAssignableFrom(ChannelType.class) || type == null) {
                bundle.putParcelable("type", (Parcelable) Parcelable.class.cast(type));
            } else {
                bundle.putSerializable("type", (Serializable) Serializable.class.cast(type));
            }
        }
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TvScreenFragmentArgs other = (TvScreenFragmentArgs) object;
        return this.arguments.equals(other.arguments);
    }

    @Override
    public int hashCode() {
        // For name "a" (hash 97) and no type: (97 + 31) * 31 + 0 = 3968.
        int result = ((getName() != null) ? getName().hashCode() : 0) + 31;
        result = result * 31 + ((getType() != null) ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TvScreenFragmentArgs{name=" + getName() + ", type=" + getType() + "}";
    }
}
