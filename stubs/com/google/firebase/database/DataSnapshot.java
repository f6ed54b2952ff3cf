/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a copy of one node as it was when
 * read. An absent or empty node does not exist and its children are absent too; children come in key order;
 * getValue(Class) converts the node (a number to Integer, a map to a bean).
 */
package com.google.firebase.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    final JsonNode node;

    DataSnapshot(String key, JsonNode node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        // Firebase keeps no empty node
        return node != null && !(node.isObject() && node.size() == 0);
    }

    /**
     * A slash path finds nothing here; Firebase's child follows paths.
     */
    public DataSnapshot child(String name) {
        return new DataSnapshot(name, node == null ? null : node.get(name));
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return getValue(Object.class);
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null)
            return null;
        try {
            return FirebaseDatabase.MAPPER.treeToValue(node, valueType);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot convert " + key + " to " + valueType.getName(), e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        // Plain string order, unlike Firebase, which sorts integer-like keys numerically first, so
        // "2" comes before "10" there.
        TreeSet<String> names = new TreeSet<>();
        if (node != null)
            node.fieldNames().forEachRemaining(names::add);
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : names)
            children.add(child(name));
        return children;
    }
}
