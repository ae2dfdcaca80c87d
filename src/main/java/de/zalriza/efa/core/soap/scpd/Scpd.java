/*
 * Parses an SCPD document and finds its actions by name. Service calls getAction once its SCPD has
 * been set.
 */
package de.zalriza.efa.core.soap.scpd;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A service control protocol description: the actions a service offers.
 */
@Root(name = "scpd", strict = false)
public class Scpd {

    /**
     * Starts empty, so a document without actionList yields no actions.
     */
    @ElementList(name = "actionList", entry = "action", required = false)
    private List<Action> actionList = new ArrayList<>();

    public Action getAction(final String name) {
        if (actionList != null) {
            for (Action action : actionList) {
                // Exact, case-sensitive match, where the first action of a repeated name wins. A
                // null name throws once any action is checked.
                if (name.equals(action.name)) return action;
            }
        }
        return null;
    }

    @Root(name = "action", strict = false)
    public static class Action {

        /**
         * Required, so an action without a name fails the whole parse.
         */
        @Element(name = "name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
