/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path in the in-memory tree.
 * setValue stores a string, number, map or bean (a bean as a map of its properties, as Firebase
 * does); null removes the node. Writes are seen by every later read. runTransaction runs its handler
 * once on the node as it is at the call and stores the result at once, so no other write comes
 * between; onComplete follows on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    /**
     * Applies the change at once and returns nothing, unlike Firebase's setValue, which writes
     * asynchronously and returns a Task.
     */
    public void setValue(Object value) {
        JsonNode node = value == null ? null : FirebaseDatabase.MAPPER.valueToTree(value);
        if (path.isEmpty()) {
            database.root.removeAll();
            if (node != null)
                database.root.setAll((ObjectNode) node);
            return;
        }
        String[] names = path.split("/");
        ObjectNode parent = database.root;
        for (int i = 0; i < names.length - 1; i++) {
            JsonNode next = parent.get(names[i]);
            parent = next instanceof ObjectNode ? (ObjectNode) next : parent.putObject(names[i]);
        }
        String name = names[names.length - 1];
        if (node == null)
            parent.remove(name);
        else
            parent.set(name, node);
    }

    /**
     * Calls the handler once on the calling thread, whereas Firebase may call it several times off
     * the main thread.
     */
    public void runTransaction(final Transaction.Handler handler) {
        MutableData data = new MutableData(snapshot().node);
        final boolean committed = handler.doTransaction(data).success;
        if (committed)
            setValue(data.node);
        final DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        });
    }
}
