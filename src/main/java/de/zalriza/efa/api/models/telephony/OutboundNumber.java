/*
 * Maps one "Item" element of an XML document, through Simple XML annotations, to an index, number,
 * type and name. Each element is optional, so a missing one keeps its default of 0 or an empty
 * string. Two instances are equal only when all four fields match.
 */
package de.zalriza.efa.api.models.telephony;

import de.zalriza.efa.core.util.EfaStringUtils;

import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class OutboundNumber {
  @Element(name = "Index", required = false)
  private int index = 0;
  @Element(name = "Number", required = false)
  private String number = "";
  @Element(name = "Type", required = false)
  private String type = "";
  @Element(name = "Name", required = false)
  private String name = "";

  @Override public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof OutboundNumber)) return false;
    OutboundNumber other = (OutboundNumber) obj;
    return index == other.index
        && EfaStringUtils.areEqual(number, other.number)
        && EfaStringUtils.areEqual(type, other.type)
        && EfaStringUtils.areEqual(name, other.name);
  }

  @Override public int hashCode() {
    // Built from the same four fields that equals compares, so equal instances hash alike.
    return Objects.hash(index, number, type, name);
  }
}
