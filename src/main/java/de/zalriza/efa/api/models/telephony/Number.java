package de.zalriza.efa.api.models.telephony;

import java.util.Objects;

import app.util.CharSequences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model for the phone collection API
 */
@Root(name = "Item")
public class Number {

    /**
     * Index of this phone number
     */
    @Element(name = "Index", required = false)
    private int index;

    /**
     * Type of this phone number
     */
    @Element(name = "Type", required = false)
    private String type;

    /**
     * Phone number
     */
    @Element(name = "Number", required = false)
    private String number;

    /**
     * Name tag of this phone number
     */
    @Element(name = "Name", required = false)
    private String name;

    public String getType() {
        return type;
    }

    /**
     * All four fields must match, and strings are compared by content through CharSequences.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Number)) {
            return false;
        }
        final Number number1 = (Number) o;
        return index == number1.index && CharSequences.contentEquals(number, number1.number) && CharSequences.contentEquals(getType(), number1.getType()) && CharSequences.contentEquals(name, number1.name);
    }

    @Override
    public int hashCode() {
        // This hashes the same four fields that equals compares, so equal instances produce equal
        // hashes.
        return Objects.hash(index, number, type, name);
    }

    /**
     * Prints only a hash of the phone number.
     */
    @Override
    public String toString() {
        // The number is printed only as Objects.hashCode, so the digits never appear in logs. A
        // null number prints hash 0.
        return "Number{" +
                "number='" + "hash: " + Objects.hashCode(number) + '\'' +
                ", type='" + type + '\'' +
                ", index=" + index +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * The type field is a raw String and is never converted to this enum here.
     */
    public enum Type {
        /**
         * Phone number for all call types
         */
        ALL_CALLS,

        /**
         * Phone number for GSM phones
         */
        GSM,

        /**
         * Phone number is a ISDN phone
         */
        ISDN,

        /**
         * Phone number has an unknown call type
         */
        NONE,

        /**
         * Phone number is POTS
         */
        POTS,

        /**
         * Phone number is a VoIP phone
         */
        VOIP
    }
}
