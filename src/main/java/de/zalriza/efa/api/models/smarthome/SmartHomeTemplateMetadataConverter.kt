/*
 * Simple XML converter that reads an element's text as JSON and has Gson build
 * SmartHomeTemplateMetadata from it; write produces nothing.
 */
package de.zalriza.efa.api.models.smarthome

import com.google.gson.Gson
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class SmartHomeTemplateMetadataConverter : Converter<SmartHomeTemplateMetadata?> {
    @Throws(Exception::class)
    override fun read(node: InputNode?): SmartHomeTemplateMetadata? {
        val value = node?.value
        // A missing node, null text or whitespace-only text yields null without calling Gson.
        // Malformed JSON makes Gson throw, and the exception propagates to the caller.
        return if (!value.isNullOrBlank()) {
            Gson().fromJson(value, SmartHomeTemplateMetadata::class.java)
        } else null
    }

    /**
     * Leaves the output node untouched, so serializing emits no metadata.
     */
    @Throws(Exception::class)
    override fun write(node: OutputNode?, value: SmartHomeTemplateMetadata?) {
        // This converter only reads
    }
}
