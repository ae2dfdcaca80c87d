/*
 * Declares XmlDataHelper as a singleton object whose body is empty and holds no state.
 */
package de.zalriza.efa.api.models.utils

object XmlDataHelper {
}
