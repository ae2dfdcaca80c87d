/*
 * Builds navigation requests for two destinations: one carries only a name, the other carries a
 * name and a channel type. Each static factory creates its action through a private constructor
 * that rejects null arguments and stores them in a private map. At navigation time getArguments
 * copies that map into a new Bundle under the same keys, and getActionId names the target. equals,
 * hashCode and toString all read the stored values, so two actions built from equal arguments
 * compare and hash alike.
 */
package de.zalriza.android.fritzapptv;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

public class ScreenDirections {

    /**
     * Throws IllegalArgumentException at once when name is null. An empty string is accepted as
     * is.
     */
    public static HlsTvAction toHlsTv(String name) {
        return new HlsTvAction(name);
    }

    /**
     * Both arguments are required; a null in either throws before any action exists.
     */
    public static TvScreenAction toTvScreen(String name, ChannelType type) {
        return new TvScreenAction(name, type);
    }

    /**
     * Action whose target is the hlsTv id, holding only a name argument.
     */
    public static class HlsTvAction implements NavDirections {

        /**
         * Holds only the key name; getName casts its value back to String.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private HlsTvAction(String name) {
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("name", name);
            }
        }

        /**
         * Returns a new Bundle on each call, holding the name string under the key name.
         */
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("name")) {
                String name = (String) this.arguments.get("name");
                bundle.putString("name", name);
            }
            return bundle;
        }

        /**
         * Constant target id, also compared in equals and mixed into hashCode.
         */
        @Override
        public int getActionId() {
            return R.id.hlsTv;
        }

        @SuppressWarnings("unchecked")
        public String getName() {
            return (String) this.arguments.get("name");
        }

        /**
         * Equal only for the exact same class with matching name presence, name value and action
         * id.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null) {
                    if (this.getClass() == object.getClass()) {
                        ScreenDirections.HlsTvAction other = (ScreenDirections.HlsTvAction) object;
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

                        return this.getActionId() == other.getActionId();
                    }
                }
                return false;
            }
        }

        /**
         * Example: a name whose hashCode is 5 gives (5+31)*31 = 1116, plus the action id. A null
         * name counts as 0, giving 961 plus the action id.
         */
        @Override
        public int hashCode() {
            int result = ((this.getName() != null) ? this.getName().hashCode() : 0) + 31;
            result = result * 31 + this.getActionId();
            return result;
        }

        /**
         * Debug text listing the action id and the name.
         */
        @Override
        public String toString() {
            return "HlsTv(actionId=" + this.getActionId() + "){name=" + this.getName() + "}";
        }
    }

    /**
     * Action whose target is the tvScreen id, carrying a name and a channel type.
     */
    public static class TvScreenAction implements NavDirections {

        private final HashMap arguments = new HashMap();

        /**
         * Checks name before type, so when both are null the exception message reports name.
         */
        @SuppressWarnings("unchecked")
        private TvScreenAction(String name, ChannelType type) {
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
        }

        /**
         * Copies name and then type into a fresh Bundle under their literal keys.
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
                // Makes the same choice as the EPG action with the test reversed. Parcelable types
                // go through putParcelable; any other type must be Serializable, or an
                // UnsupportedOperationException is thrown while the Bundle is built.
                if (Parcelable.class.isAssignableFrom(ChannelType.class) || type == null) {
                    bundle.putParcelable("type", (Parcelable) Parcelable.class.cast(type));
                } else {
                    if (!Serializable.class.isAssignableFrom(ChannelType.class)) {
                        throw new UnsupportedOperationException(ChannelType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("type", (Serializable) Serializable.class.cast(type));
                }
            }

            return bundle;
        }

        /**
         * Fixed target id shared by every instance.
         */
        @Override
        public int getActionId() {
            return R.id.tvScreen;
        }

        public String getName() {
            return (String) this.arguments.get("name");
        }

        public ChannelType getType() {
            return (ChannelType) this.arguments.get("type");
        }

        /**
         * Compares key presence and then value, first for name and then for type, and finally the
         * action id. An object of any other class, including a subclass, is never equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null) {
                    if (this.getClass() == object.getClass()) {
                        TvScreenAction other = (TvScreenAction) object;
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

                        return this.getActionId() == other.getActionId();
                    }
                }
                return false;
            }
        }

        /**
         * Mirrors equals. Example: name hashCode 1 and type hashCode 2 give (1+31)*31+2 = 994,
         * then 994*31 = 30814 plus the action id, wrapping on int overflow.
         */
        @Override
        public int hashCode() {
            int result = ((this.getName() != null) ? this.getName().hashCode() : 0) + 31;
            result = result * 31 + ((this.getType() != null) ? this.getType().hashCode() : 0);
            result = result * 31 + this.getActionId();
            return result;
        }

        /**
         * Debug text listing the action id and both arguments.
         */
        @Override
        public String toString() {
            return "TvScreen(actionId=" + this.getActionId() + "){name=" + this.getName() + ", type=" + this.getType() + "}";
        }
    }
}
