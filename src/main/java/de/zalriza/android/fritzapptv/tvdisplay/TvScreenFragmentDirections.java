/*
 * Builds the navigation action from the TV screen to the EPG list destination. epgList checks a
 * channel type and a name and stores them in a map under the keys "type" and "name". The
 * Navigation component then reads the destination id and a Bundle built from that map. The
 * getters, equals, hashCode and toString all read the same map.
 */
package de.zalriza.android.fritzapptv.tvdisplay;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import de.zalriza.android.fritzapptv.ChannelType;
import de.zalriza.android.fritzapptv.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation actions from the TV screen.
 */
public class TvScreenFragmentDirections {

    private TvScreenFragmentDirections() {
    }

    public static EpgListAction epgList(ChannelType type, String name) {
        return new EpgListAction(type, name);
    }

    /**
     * Navigation action to R.id.epgList with required type and name, as EpgListArgs reads them.
     */
    public static class EpgListAction implements NavDirections {

        /**
         * Holds exactly the keys "type" and "name" once the constructor returns, because a null
         * for either one throws before the action exists.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private EpgListAction(ChannelType type, String name) {
            // Both arguments are required. A null type throws before anything is stored, and a
            // null name throws before its key is added, so no half-filled action escapes.
            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("type", type);
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("name", name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("type")) {
                ChannelType type = (ChannelType) this.arguments.get("type");
                // The type goes into the Bundle as Parcelable when ChannelType implements
                // Parcelable or when the value is null. Otherwise it goes in as Serializable. If
                // ChannelType is neither, building the Bundle throws instead of dropping the
                // value.
                if (Parcelable.class.isAssignableFrom(ChannelType.class) || type == null) {
                    bundle.putParcelable("type", (Parcelable) Parcelable.class.cast(type));
                } else {
                    if (!Serializable.class.isAssignableFrom(ChannelType.class)) {
                        throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    bundle.putSerializable("type", (Serializable) Serializable.class.cast(type));
                }
            }
            // The name is stored as a plain String under the same key the constructor used.
            if (this.arguments.containsKey("name")) {
                bundle.putString("name", (String) this.arguments.get("name"));
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.epgList;
        }

        public ChannelType getType() {
            return (ChannelType) this.arguments.get("type");
        }

        public String getName() {
            return (String) this.arguments.get("name");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            EpgListAction other = (EpgListAction) object;
            // Two actions are equal when their stored type and name match; the action id is the
            // same constant for every instance.
            return this.arguments.equals(other.arguments) && getActionId() == other.getActionId();
        }

        @Override
        public int hashCode() {
            // Starts from 31 plus the type's hash, then multiplies by 31 and adds the name's hash,
            // then does the same with the action id; a null adds 0. For example, type hash 1 and
            // name hash 2 give (1+31)*31+2 = 994, then 994*31 plus the id.
            int result = ((getType() != null) ? getType().hashCode() : 0) + 31;
            result = result * 31 + ((getName() != null) ? getName().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "EpgList(actionId=" + getActionId() + "){type=" + getType() + ", name=" + getName() + "}";
        }
    }
}
