/* Stand-in for the Firebase DataSnapshot: the value at a path of the in-memory database. */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The stored value as that type, or null where nothing is stored. */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
