// Product-name formatting of the box-settings card (caltatra), written from its caller; the first
// commit does not hold it.
package util

object ByteFormatter {
    /** The model as a product name; a mesh set is named as the set. */
    fun mapToFriendlyBoxName(model: String, isMeshSetProduct: Boolean): String =
        if (isMeshSetProduct) "$model Mesh Set" else model
}
