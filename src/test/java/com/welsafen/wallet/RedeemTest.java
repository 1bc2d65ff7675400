/*
 * Tests the home buttons, the recharge screen (RedeemActivity) and the offer screen (Redeem)
 * against the in-process Backend and the in-memory Firebase. Each test logs ann in with a balance
 * and opens a screen. It waits until the balance has been fetched, then clicks. It then checks the
 * started activity, the toast, ann's "vc" in Backend.users, Backend.redeems and the single record
 * pushed under Firebase "users". The lost-request tests stop the backend before the click, so the
 * submit fails.
 */
package com.welsafen.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RedeemTest extends BackendTest {

    /**
     * firebaseUsers returns synchronously because the in-memory database calls a new listener at
     * once. The helper requires exactly one pushed child and casts it. If nothing was written,
     * users is null and size() throws.
     */
    private static RedeemRecord onlyRecord() {
        Map<?, ?> users = firebaseUsers();
        assertEquals(1, users.size());
        return (RedeemRecord) users.values().iterator().next();
    }

    @Test
    public void homeOpensTheRechargeAndTheVideo() {
        logIn("ann@example.com");
        // These two buttons start their screens without any request, so nothing is awaited.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.buttonRecharge).performClick();
        assertEquals(RedeemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.buttonVideo).performClick();
        assertEquals(RewardVide.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the recharge once the balance is fetched; a null balance leaves the user unknown to the backend. */
    private RedeemActivity openRecharge(String balance) throws Exception {
        // With a null balance, ann is unknown to select.php, which returns an empty result, so
        // points is never set; waitForBalance then just waits one second.
        logInWithBalance(balance);
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        waitForBalance(balance, () -> activity.points != null);
        return activity;
    }

    @Test
    public void rechargeTakesItsPointsAndReturnsHome() throws Exception {
        RedeemActivity activity = openRecharge("100");
        // The expected results below show what button1 does: it takes 25 points (100 becomes 75.0)
        // and sends title "Paytm" with price "5".
        activity.findViewById(R.id.button1).performClick();

        // The balance update and the insert may still be in flight when home starts, so they are
        // awaited rather than asserted at once.
        assertEquals(Main2Activity.class.getName(), waitForNext(activity).getComponent().getClassName());
        waitFor(() -> "75.0".equals(Backend.users.get("ann@example.com").get("vc")) && Backend.redeems.size() == 1);
        assertEquals("Paytm", Backend.redeems.get(0).get("title"));
        assertEquals("5", Backend.redeems.get(0).get("price"));
        // On this screen shortdesc carries the email; on the offer screen it carries the em extra.
        assertEquals("ann@example.com", Backend.redeems.get(0).get("shortdesc"));
        // text is the mobile number that logIn put in the preferences.
        assertEquals("9876543210", onlyRecord().text);
    }

    @Test
    public void rechargeWithTooFewOrUnknownPointsIsRefused() throws Exception {
        // The first pass has no user; the second adds ann with 20 points. The refusal happens
        // before any request, so the toast is checked without waiting.
        for (String balance : new String[] {null, "20"}) {
            RedeemActivity activity = openRecharge(balance);
            // button2's cost exceeds 20 points, as the expected refusal shows.
            activity.findViewById(R.id.button2).performClick();

            assertEquals("No Sufficient Points to redeem", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // null means nothing was written under "users", which emptyStores cleared before the
            // test.
            assertNull(firebaseUsers());
        }
        // Only the "20" pass created ann, and her balance is unchanged.
        assertEquals("20", Backend.users.get("ann@example.com").get("vc"));
    }

    @Test
    public void rechargeTellsWhenItsRequestIsLost() throws Exception {
        RedeemActivity activity = openRecharge("100");
        // Closing the port makes the submit's connection fail; the screen then reports "Data
        // Submit Failed".
        Backend.stop();
        activity.findViewById(R.id.button1).performClick();

        // The failure appears only after the background attempt returns, so the test waits for it.
        waitFor(() -> "Data Submit Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeUpArrowLeadsHome() throws Exception {
        RedeemActivity activity = openRecharge("20");
        // Masking out DISPLAY_HOME_AS_UP and comparing with it checks that the Up arrow is shown.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The parent comes from the manifest, not from code in RedeemActivity.
        assertEquals(Main2Activity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }

    /** Opens the home screen's offer once the balance is fetched; a null balance leaves the user unknown. */
    private Redeem openOffer(String balance) throws Exception {
        logInWithBalance(balance);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.buttonOffer).performClick();
        Intent offer = shadowOf(home).getNextStartedActivity();
        // Building Redeem from the intent that home started passes it keyName, key, em and the
        // other extras.
        Redeem activity = Robolectric.buildActivity(Redeem.class, offer).setup().get();
        waitForBalance(balance, () -> activity.balance != null);
        return activity;
    }

    @Test
    public void offerWithoutAMobileNumberIsRefused() throws Exception {
        Redeem activity = openOffer("100");
        activity.findViewById(R.id.buttonRedeem).performClick();

        // Validation happens before any request, so vc stays "100".
        assertEquals("Fill all the details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("100", Backend.users.get("ann@example.com").get("vc"));
    }

    private static void redeemTo(Redeem activity, String mobile) {
        // editText takes a name and editText2 the mobile number, which becomes record.text.
        type(activity, R.id.editText, "Ann");
        type(activity, R.id.editText2, mobile);
        activity.findViewById(R.id.buttonRedeem).performClick();
    }

    @Test
    public void offerTakesItsPointsAndReturnsHome() throws Exception {
        Redeem activity = openOffer("100");
        redeemTo(activity, "9123456780");

        assertEquals(Main2Activity.class.getName(), waitForNext(activity).getComponent().getClassName());
        // 100 minus the key extra's 100 gives "0.0".
        waitFor(() -> "0.0".equals(Backend.users.get("ann@example.com").get("vc")) && Backend.redeems.size() == 1);
        assertEquals("Paytm ,100 ,Rs20", Backend.redeems.get(0).get("shortdesc"));
        assertEquals("20", Backend.redeems.get(0).get("price"));
        RedeemRecord record = onlyRecord();
        assertEquals("9123456780", record.text);
        // issue carries the keyName extra, "Paytm Rs20".
        assertEquals("Paytm Rs20", record.issue);
    }

    @Test
    public void offerWithTooFewOrUnknownPointsIsRefused() throws Exception {
        // 20 is below the offer's 100 points, and a null balance leaves points unknown; both cases
        // must be refused.
        for (String balance : new String[] {null, "20"}) {
            Redeem activity = openOffer(balance);
            redeemTo(activity, "9123456780");

            assertEquals("No Sufficient Points to redeem", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(firebaseUsers());
        }
        assertEquals("20", Backend.users.get("ann@example.com").get("vc"));
    }

    @Test
    public void offerTellsWhenItsRequestIsLost() throws Exception {
        Redeem activity = openOffer("100");
        Backend.stop();
        redeemTo(activity, "9123456780");

        waitFor(() -> "Data Submit Failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
