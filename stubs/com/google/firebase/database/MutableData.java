/*
 * Stand-in for Firebase's MutableData (see DatabaseReference.runTransaction): a node's value that a
 * transaction reads and replaces.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

public class MutableData {
    JsonNode node;

    MutableData(JsonNode node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null)
            return null;
        try {
            return FirebaseDatabase.MAPPER.treeToValue(node, valueType);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot convert the node to " + valueType.getName(), e);
        }
    }

    public void setValue(Object value) {
        node = value == null ? null : FirebaseDatabase.MAPPER.valueToTree(value);
    }
}
