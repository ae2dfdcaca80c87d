/*
 * Builds a navigation request for the epgPagerScreen destination that carries a name, a channel
 * type and an int hash. Outside callers go through the static factory, because the constructor is
 * private. The constructor rejects a null name or type and stores all three values in a private
 * map. At navigation time getArguments copies that map into a Bundle under the same keys, and
 * getActionId supplies the target id. equals, hashCode and toString read the same stored values.
 */
package de.zalriza.android.fritzapptv;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

public class EpgDirections {

    /**
     * hash is stored exactly as given, with no range check, so zero and negative values pass
     * through unchanged.
     */
    public static EpgPagerScreenAction toEpgPagerScreen(String name, ChannelType type, int hash) {
        return new EpgPagerScreenAction(name, type, hash);
    }

    public static class EpgPagerScreenAction implements NavDirections {

        /**
         * Raw map keyed by the literal argument names. Each getter and getArguments casts the
         * value back, so the type stored under a key must match the cast used for it.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Fails fast with IllegalArgumentException on a null name or type, so every built action
         * holds all three keys.
         */
        @SuppressWarnings("unchecked")
        private EpgPagerScreenAction(String name, ChannelType type, int hash) {
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("name", name);
            }

            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("type", type);
            }

            this.arguments.put("hash", hash);
        }

        /**
         * Builds a new Bundle on every call, so later changes to a returned Bundle do not reach
         * the stored map.
         */
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("name")) {
                String name = (String) this.arguments.get("name");
                bundle.putString("name", name);
            }

            if (this.arguments.containsKey("type")) {
                ChannelType type = (ChannelType) this.arguments.get("type");
                // Chooses putParcelable when ChannelType implements Parcelable. Otherwise
                // ChannelType must be Serializable, or an UnsupportedOperationException is thrown
                // while the Bundle is built rather than when the action is created.
                if (!Parcelable.class.isAssignableFrom(ChannelType.class) && type != null) {
                    if (!Serializable.class.isAssignableFrom(ChannelType.class)) {
                        throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("type", (Serializable) Serializable.class.cast(type));
                } else {
                    bundle.putParcelable("type", (Parcelable) Parcelable.class.cast(type));
                }
            }

            if (this.arguments.containsKey("hash")) {
                int hash = (Integer) this.arguments.get("hash");
                bundle.putInt("hash", hash);
            }

            return bundle;
        }

        /**
         * Fixed for every instance, yet still compared in equals and mixed into hashCode.
         */
        @Override
        public int getActionId() {
            return R.id.epgPagerScreen;
        }

        /**
         * Unboxes the stored Integer. The constructor always stores hash, so the value is present
         * on any built action.
         */
        @SuppressWarnings("unchecked")
        public int getHash() {
            return (Integer) this.arguments.get("hash");
        }

        @SuppressWarnings("unchecked")
        public String getName() {
            return (String) this.arguments.get("name");
        }

        public ChannelType getType() {
            return (ChannelType) this.arguments.get("type");
        }

        /**
         * Equal only for the exact same class. Name, type and hash must match in key presence and
         * value, and the action ids must match too.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null) {
                    if (this.getClass() == object.getClass()) {
                        EpgDirections.EpgPagerScreenAction other = (EpgDirections.EpgPagerScreenAction) object;
                        if (this.arguments.containsKey("name") != other.arguments.containsKey("name")) {
                            return false;
                        }

                        if (this.getName() != null) {
                            if (!this.getName().equals(other.getName())) {
                                return false;
                            }
                        } else if (other.getName() != null) {
                            return false;
                        }

                        if (this.arguments.containsKey("type") != other.arguments.containsKey("type")) {
                            return false;
                        }

                        if (this.getType() != null) {
                            if (!this.getType().equals(other.getType())) {
                                return false;
                            }
                        } else if (other.getType() != null) {
                            return false;
                        }

                        if (this.arguments.containsKey("hash") != other.arguments.containsKey("hash")) {
                            return false;
                        }

                        if (this.getHash() != other.getHash()) {
                            return false;
                        }

                        return this.getActionId() == other.getActionId();
                    }
                }
                return false;
            }
        }

        /**
         * Combines the same fields that equals compares, so equal actions hash alike. Example:
         * name hashCode 1, type hashCode 2, hash 3 and action id 4 give 1+31=32, then 32*31+2=994,
         * then 994*31+3=30817, then 30817*31+4=955331. Larger values wrap around in int
         * arithmetic.
         */
        @Override
        public int hashCode() {
            int result = ((this.getName() != null) ? this.getName().hashCode() : 0) + 31;
            result = result * 31 + ((this.getType() != null) ? this.getType().hashCode() : 0);
            result = result * 31 + this.getHash();
            result = result * 31 + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "EpgPagerScreen(actionId=" + this.getActionId() + "){name=" + this.getName() + ", type=" + this.getType() + ", hash=" + this.getHash() + "}";
        }


    }
}
