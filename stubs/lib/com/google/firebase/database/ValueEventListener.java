/* Stand-in for the Firebase ValueEventListener: onDataChange a(snapshot), onCancelled a(error). */
package com.google.firebase.database;

public interface ValueEventListener {
    void a(DataSnapshot dataSnapshot);

    void a(DatabaseError databaseError);
}
