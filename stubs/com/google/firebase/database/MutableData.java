/*
 * Stand-in for Firebase's MutableData (see DatabaseReference.runTransaction): a node's value that a
 * transaction reads and replaces.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Holds only a value, without Firebase's child and key accessors.
 */
public class MutableData {
    JsonNode node;

    MutableData(JsonNode node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return new DataSnapshot(null, node).getValue(valueType);
    }

    public void setValue(Object value) {
        node = value == null ? null : FirebaseDatabase.MAPPER.valueToTree(value);
    }
}
