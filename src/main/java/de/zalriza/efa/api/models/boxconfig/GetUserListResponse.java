/*
 * Holds the SOAP answer of the user-list action, whose one field is itself XML text. getUserList
 * parses that text in a second Persister pass, through the nested UserList, into UserName entries.
 */
package de.zalriza.efa.api.models.boxconfig;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * LANConfigSecurity#X_AVM-DE_GetUserList: the user list comes as XML text,
 * {@code <List><Username last_user="1">name</Username>...</List>}.
 */
@Root(name = "X_AVM-DE_GetUserListResponse", strict = false)
public class GetUserListResponse {

    @Element(name = "NewX_AVM-DE_UserList", required = false)
    private String userList;

    /**
     * Empty when the box lists no users.
     */
    public List<UserName> getUserList() throws Exception {
        // Skips parsing for null or blank text.
        if (userList == null || userList.trim().isEmpty()) return new ArrayList<>();
        // Non-strict read, so unknown elements inside List are ignored; malformed text throws.
        final UserList list = new Persister().read(UserList.class, userList, false);
        return list.users == null ? new ArrayList<UserName>() : list.users;
    }

    @Root(name = "List", strict = false)
    static class UserList {
        /**
         * Inline: the Username entries sit directly under List with no wrapper element.
         */
        @ElementList(entry = "Username", inline = true, required = false)
        List<UserName> users;
    }
}
