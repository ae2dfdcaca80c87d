/*
 * Request element of the tuner-count action; with no fields it carries no arguments.
 */
package de.zalriza.efa.core.soap.tr064.actions.zalveto

import org.simpleframework.xml.Root

@Root(name = "X_AVM-DE_GetNumberOfTuners")
class GetNumberOfTuners
