/*
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase): the in-memory tree never cancels a
 * read, so none is ever made; the listeners name the type.
 */
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's DatabaseError, which carries a code and a message.
 */
public class DatabaseError {
}
