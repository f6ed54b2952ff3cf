/*
 * Stand-in for Firebase's Transaction (see DatabaseReference.runTransaction): the handler that
 * changes a node and hears the outcome, and the result that commits or aborts the change.
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    /**
     * Ignores resultData, which Firebase commits; the stub stores the handler's own MutableData
     * instead.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
