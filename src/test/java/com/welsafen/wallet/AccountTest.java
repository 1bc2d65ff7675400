/*
 * Robolectric tests for the launcher, registration and login, run against the in-process Backend.
 * Each test builds an activity, types into its fields and clicks. It then waits through
 * BackendTest.waitFor while the AsyncTask and the main looper finish. Finally it checks the next
 * started activity, the latest toast, the "myloginapp" preferences and Backend.users.
 */
package com.welsafen.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

    /**
     * Reads the same preferences file the activities write, so assertions see exactly what they
     * stored.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensRegistrationForANewUserAndHomeForALoggedInOne() {
        // setup() runs create, start and resume, so by get() the launcher has already routed and
        // finished.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is true only if finish() was called, so this proves the launcher leaves no
        // screen behind.
        assertTrue(first.isFinishing());

        // logIn writes loggedin directly, without the network, so the second launcher takes the
        // home branch.
        logIn("ann@example.com");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The field with id editTextEmail receives the mobile number, which later shows up as
     * "address" at the backend and as "mobilenumber" in the preferences.
     */
    private static RegisterActivity registerAs(String email) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.editTextUserName, email);
        type(activity, R.id.editTextPassword, "Secret");
        type(activity, R.id.editTextEmail, "9876543210");
        activity.findViewById(R.id.buttonRegister).performClick();
        return activity;
    }

    @Test
    public void registerStoresTheUserAndOpensTheLauncher() throws Exception {
        RegisterActivity activity = registerAs(" Ann@Example.com ");

        // Registration goes through the launcher, which then routes by the loggedin flag it finds.
        assertEquals(MainActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertEquals(Map.of("password", "secret", "address", "9876543210", "vc", "0.0"), Backend.users.get("ann@example.com"));
        assertEquals("Successfully registered", ShadowToast.getTextOfLatestToast());
        assertTrue(preferences().getBoolean("loggedin", false));
        assertEquals("ann@example.com", preferences().getString("email", null));
        assertEquals("9876543210", preferences().getString("mobilenumber", null));
    }

    @Test
    public void registerRefusedByTheServerStaysLoggedOut() throws Exception {
        // Adding the email first makes register.php's putIfAbsent find an existing entry and
        // answer "Email already registered".
        addUser("ann@example.com", "0.0");
        RegisterActivity activity = registerAs("ann@example.com");

        // The refusal appears only once the reply reaches the main looper, so the test waits on
        // the toast text.
        waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(preferences().getBoolean("loggedin", false));
    }

    @Test
    public void registerLinkOpensLogin() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The link needs no network, so the next activity is checked straight away.
        activity.findViewById(R.id.btn_link_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivity logInWith(String password) {
        addUser("ann@example.com", "0.0");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.editTextUserName, "Ann@example.com");
        type(activity, R.id.editTextPassword, password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void loginWithTheRightPasswordOpensTheLauncher() throws Exception {
        // "secret" equals the password addUser stored, so login.php answers "success".
        LoginActivity activity = logInWith("secret");

        assertEquals(MainActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertTrue(preferences().getBoolean("loggedin", false));
        assertEquals("ann@example.com", preferences().getString("email", null));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        LoginActivity activity = logInWith("wrong");

        // The wait is for any toast, and its text is asserted afterwards, so a wrong message fails
        // on the assert instead of timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // email stays unset because only the success branch writes the preferences.
        assertNull(preferences().getString("email", null));
    }
}
