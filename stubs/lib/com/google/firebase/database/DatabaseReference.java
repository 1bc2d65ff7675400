/* Stand-in for the Firebase DatabaseReference: a path into the in-memory tree of FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child under a unique key that sorts in the order of its making. */
    public DatabaseReference push() {
        synchronized (database) {
            database.lastPush = Math.max(database.lastPush + 1, System.currentTimeMillis());
            return child(String.format("-%016x", database.lastPush));
        }
    }

    /** The last part of the path. */
    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, path + "/" + child);
    }

    /** Replaces the value here, then tells every listener whose value it changed. */
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] parts = path.split("/");
            for (int n = 0; n < parts.length - 1; n++) {
                Object next = node.get(parts[n]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[n], next);
                }
                node = (Map<String, Object>) next;
            }
            node.put(parts[parts.length - 1], value);
            for (Listening listening : new ArrayList<>(database.listenings)) {
                String other = listening.reference.path;
                if ((other + "/").startsWith(path + "/") || (path + "/").startsWith(other + "/")) {
                    listening.tell();
                }
            }
        }
    }

    /** Tells the listener the value now, then at each change. */
    public void addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            Listening listening = new Listening(this, listener);
            database.listenings.add(listening);
            listening.tell();
        }
    }

    Object value() {
        Object node = database.root;
        for (String part : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    static class Listening {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Listening(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }

        void tell() {
            listener.onDataChange(new DataSnapshot(reference.value()));
        }
    }
}
