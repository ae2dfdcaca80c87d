package de.zalriza.efa.api.models.homenetwork;

import java.util.List;

import sc.c_2;

public class MeshNodes {
    @c_2("schema_version")
    private String schemaVersion;
    @c_2("nodes")
    private List<MeshNode> nodes;

    @Override
    public String toString() {
        // nodes prints through List.toString; MeshNode has no toString, so entries show identity
        // strings.
        return "MeshNodes{" +
                "schemaVersion='" + schemaVersion + '\'' +
                ", meshNodes=" + nodes +
                '}';
    }
}
