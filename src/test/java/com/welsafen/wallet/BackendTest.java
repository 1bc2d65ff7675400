package com.welsafen.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the activities against the backend stand-in, started in this process, and an empty Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @Before
    public void emptyStores() throws Exception {
        Backend.start();
        Backend.users.clear();
        Backend.redeems.clear();
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
    }

    static void addUser(String email, String balance) {
        Backend.users.put(email, new ConcurrentHashMap<>(Map.of("password", "secret", "address", "9876543210", "vc", balance)));
    }

    static void logIn(String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedin", true).putString("email", email).putString("mobilenumber", "9876543210").commit();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the backend, the background tasks and the main looper work until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 400 && !done.getAsBoolean(); n++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs ann in with that balance at the backend; a null balance leaves her unknown to it. */
    static void logInWithBalance(String balance) {
        if (balance != null) {
            addUser("ann@example.com", balance);
        }
        logIn("ann@example.com");
    }

    /** Waits until the screen has fetched the balance, or a second where there is none, as that reply changes nothing. */
    static void waitForBalance(String balance, BooleanSupplier fetched) throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        waitFor(balance == null ? () -> System.currentTimeMillis() > end : fetched);
    }

    static Intent waitForNext(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Map<?, ?> firebaseUsers() {
        Map<?, ?>[] users = new Map<?, ?>[1];
        FirebaseDatabase.getInstance().getReference("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users[0] = dataSnapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return users[0];
    }
}
