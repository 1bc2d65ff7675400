/* Stand-in for the Firebase Realtime Database (a server): one small in-memory tree of values, by path. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new LinkedHashMap<>();
    final List<DatabaseReference.Listening> listenings = new ArrayList<>();
    long lastPush;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
