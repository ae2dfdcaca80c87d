/*
 * Request element of the user-list action; it has no fields, so it is sent without arguments.
 */
package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity

import org.simpleframework.xml.Root

@Root(name = "X_AVM-DE_GetUserList")
class GetUserList
