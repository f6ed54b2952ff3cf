/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not
 * served here and whose server can't be had: one tree of values kept in memory for the process,
 * loaded at first use from stubs/firebase-database.json. Only the members the app calls.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper();
    private static FirebaseDatabase instance;

    final ObjectNode root;

    private FirebaseDatabase(ObjectNode root) {
        this.root = root;
    }

    /**
     * Loads the tree from a resource on the first call instead of connecting through the default
     * FirebaseApp.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
                instance = new FirebaseDatabase((ObjectNode) MAPPER.readTree(in));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot load the database's starting data", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
