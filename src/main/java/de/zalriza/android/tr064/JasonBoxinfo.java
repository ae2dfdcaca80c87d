/*
 * Plain data holder for a BoxInfo XML document. The Simple XML annotations map each optional child
 * element onto a field and each repeated Flag element into one list. Every field is optional, so
 * an element missing from the input leaves its field null. The object is Parcelable, so it can
 * pass between Android components. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order that both must keep. clone gives a shallow copy that shares the flag list with the
 * original.
 */
package de.zalriza.android.tr064;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://boxinfo.example/updatecheck/")
@Root(name = "BoxInfo")
public class JasonBoxinfo implements Parcelable, Cloneable {
    private static final ErrorSource.ErrorKind defaultErrorKind = ErrorSource.ErrorKind.InterfaceParsing;

    public static final Creator<JasonBoxinfo> CREATOR = new Creator<JasonBoxinfo>() {
        @Override
        public JasonBoxinfo createFromParcel(Parcel in) {
            return new JasonBoxinfo(in);
        }

        @Override
        public JasonBoxinfo[] newArray(int size) {
            return new JasonBoxinfo[size];
        }
    };

    /**
     * With required set to false, parsing does not fail when the element is absent; the field
     * simply stays null.
     */
    @Element(name = "Name", required = false)
    private String name;
    @Element(name = "HW", required = false)
    private String hw;
    @Element(name = "Version", required = false)
    private String version;
    @Element(name = "Revision", required = false)
    private String revision;
    @Element(name = "Serial", required = false)
    private String serial;
    @Element(name = "OEM", required = false)
    private String oem;
    @Element(name = "Lang", required = false)
    private String lang;
    @Element(name = "Country", required = false)
    private String country;
    @Element(name = "Annex", required = false)
    private String annex;
    @Element(name = "Lab", required = false)
    private String lab;
    /**
     * Inline means the Flag elements sit directly under BoxInfo with no wrapping element, and each
     * one becomes one list entry; with no Flag elements the list stays null.
     */
    @ElementList(entry = "Flag", inline = true, name = "Flag", required = false)
    private List<String> flag;
    /**
     * This is the boxed Integer, not int, so an absent element can be told apart from 0 as null.
     */
    @Element(name = "UpdateConfig", required = false)
    private Integer updateConfig;

    /**
     * A public no-argument constructor lets the XML serializer create an empty instance and then
     * fill its fields.
     */
    public JasonBoxinfo() {
        super();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            // The failure is wrapped in an unchecked exception so callers need no try block;
            // because the class implements Cloneable, super.clone is not expected to throw here.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "JasonBoxinfo{" +
                "name='" + name + '\'' +
                ", hw='" + hw + '\'' +
                ", version='" + version + '\'' +
                ", revision='" + revision + '\'' +
                ", serial='" + serial + '\'' +
                ", oem='" + oem + '\'' +
                ", lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", annex='" + annex + '\'' +
                ", lab='" + lab + '\'' +
                ", flag=" + flag +
                ", updateConfig=" + updateConfig +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(hw);
        dest.writeString(version);
        dest.writeString(revision);
        dest.writeString(serial);
        dest.writeString(oem);
        dest.writeString(lang);
        dest.writeString(country);
        dest.writeString(annex);
        dest.writeString(lab);
        // writeStringList accepts a null list, and createStringArrayList in the reading
        // constructor gives null back for it.
        dest.writeStringList(flag);
        // writeValue writes a type tag before the value, so a null updateConfig survives the round
        // trip as null instead of becoming 0.
        dest.writeValue(updateConfig);
    }

    /**
     * Each read here must mirror the write sequence in writeToParcel exactly, including the list
     * and the tagged value at the end.
     */
    protected JasonBoxinfo(Parcel in) {
        name = in.readString();
        hw = in.readString();
        version = in.readString();
        revision = in.readString();
        serial = in.readString();
        oem = in.readString();
        lang = in.readString();
        country = in.readString();
        annex = in.readString();
        lab = in.readString();
        flag = in.createStringArrayList();
        updateConfig = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
