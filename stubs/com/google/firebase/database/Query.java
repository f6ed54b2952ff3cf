/*
 * Stand-in for Firebase's Query (see FirebaseDatabase): orderByChild(key).equalTo(value) keeps the
 * children whose field key equals value. A read copies the data as it is at the call; the copy reaches
 * the listener on the main thread after the call has returned, as Firebase delivers it asynchronously.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, String path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), read());
    }

    private JsonNode read() {
        JsonNode node = database.root;
        for (String name : path.split("/")) {
            if (node != null && !name.isEmpty())
                node = node.get(name);
        }
        if (node == null)
            return null;
        if (orderKey == null)
            return node.deepCopy();
        // Matches keep the tree's key order, not Firebase's order by the child's value.
        ObjectNode matches = FirebaseDatabase.MAPPER.createObjectNode();
        for (Map.Entry<String, JsonNode> child : node.properties()) {
            JsonNode field = child.getValue().get(orderKey);
            // Compares as text, so a numeric field matches its string form, which Firebase's
            // equalTo(String) would not match.
            if (field != null && field.asText().equals(equalValue))
                matches.set(child.getKey(), child.getValue().deepCopy());
        }
        return matches;
    }
}
