/* Stand-in for the Firebase DataSnapshot: the value at a path of the in-memory database. */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** getValue(type): the stored value as that type, or null where nothing is stored. */
    public <T> T a(Class<T> type) {
        return type.cast(value);
    }
}
