package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One entry of the box's user list: {@code <Username last_user="1">name</Username>}; the user who
 * logged in last is the default.
 */
@Root(name = "Username", strict = false)
public class UserName {

    @Attribute(name = "last_user", required = false)
    private int lastUser;

    @Text(required = false)
    private String name = "";

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return lastUser == 1;
    }

    @Override
    public String toString() {
        return name;
    }
}
