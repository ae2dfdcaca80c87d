/*
 * Gson maps the top-level mesh topology document, a schema version plus the node list. toString
 * prints the nodes via List.toString, and since MeshNode does not override toString, each node
 * appears in Object's default form.
 */
package de.zalriza.efa.api.models.homenetwork;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MeshNodes {
    @SerializedName("schema_version")
    private String schemaVersion;
    @SerializedName("nodes")
    private List<MeshNode> nodes;

    @Override
    public String toString() {
        return "MeshNodes{" +
                "schemaVersion='" + schemaVersion + '\'' +
                ", meshNodes=" + nodes +
                '}';
    }
}
