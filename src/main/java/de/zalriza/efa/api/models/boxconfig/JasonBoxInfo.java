package de.zalriza.efa.api.models.boxconfig;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The box's {@code jason_boxinfo.xml} (HTTP port 80). Every element is optional.
 */
@Namespace(reference = "http://boxinfo.example/updatecheck/")
@Root(name = "BoxInfo", strict = false)
public class JasonBoxInfo {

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

    @ElementList(entry = "Flag", inline = true, required = false)
    private List<String> flag;

    @Element(name = "UpdateConfig", required = false)
    private Integer updateConfig;

    public String getName() { return name; }

    public String getHw() { return hw; }

    public String getVersion() { return version; }

    public String getRevision() { return revision; }

    public String getSerial() { return serial; }

    public String getOem() { return oem; }

    public String getLang() { return lang; }

    public String getCountry() { return country; }

    public String getAnnex() { return annex; }

    public String getLab() { return lab; }

    public List<String> getFlag() { return flag; }

    public Integer getUpdateConfig() { return updateConfig; }

    @Override
    public String toString() {
        return "JasonBoxInfo{name='" + name + "', hw='" + hw + "', version='" + version + "', revision='" + revision
                + "', serial='" + serial + "', oem='" + oem + "', lang='" + lang + "', country='" + country
                + "', annex='" + annex + "', lab='" + lab + "', flag=" + flag + ", updateConfig=" + updateConfig + '}';
    }
}
