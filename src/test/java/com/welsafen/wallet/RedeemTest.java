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

    private static RedeemRecord onlyRecord() {
        Map<?, ?> users = firebaseUsers();
        assertEquals(1, users.size());
        return (RedeemRecord) users.values().iterator().next();
    }

    @Test
    public void homeOpensTheRechargeAndTheVideo() {
        logIn("ann@example.com");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.buttonRecharge).performClick();
        assertEquals(RedeemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.buttonVideo).performClick();
        assertEquals(RewardVide.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the recharge with that balance and asks for Rs5 for 25 points. */
    private RedeemActivity rechargeFrom(String balance) throws Exception {
        addUser("ann@example.com", balance);
        logIn("ann@example.com");
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        waitFor(() -> activity.points != null);
        activity.findViewById(R.id.button1).performClick();
        return activity;
    }

    @Test
    public void rechargeTakesItsPointsAndReturnsHome() throws Exception {
        RedeemActivity activity = rechargeFrom("100");

        assertEquals(Main2Activity.class.getName(), waitForNext(activity).getComponent().getClassName());
        waitFor(() -> "75.0".equals(Backend.users.get("ann@example.com").get("vc")) && Backend.redeems.size() == 1);
        assertEquals("Paytm", Backend.redeems.get(0).get("title"));
        assertEquals("5", Backend.redeems.get(0).get("price"));
        assertEquals("ann@example.com", Backend.redeems.get(0).get("shortdesc"));
        assertEquals("9876543210", onlyRecord().text);
    }

    @Test
    public void rechargeWithTooFewPointsIsRefused() throws Exception {
        RedeemActivity activity = rechargeFrom("20");

        assertEquals("No Sufficient Points to redeem", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("20", Backend.users.get("ann@example.com").get("vc"));
        assertNull(firebaseUsers());
    }

    @Test
    public void rechargeUpArrowLeadsHome() {
        addUser("ann@example.com", "20");
        logIn("ann@example.com");
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(Main2Activity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }

    private Redeem openOffer() throws Exception {
        addUser("ann@example.com", "100");
        logIn("ann@example.com");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.buttonOffer).performClick();
        Intent offer = shadowOf(home).getNextStartedActivity();
        Redeem activity = Robolectric.buildActivity(Redeem.class, offer).setup().get();
        waitFor(() -> activity.balance != null);
        return activity;
    }

    @Test
    public void offerWithoutAMobileNumberIsRefused() throws Exception {
        Redeem activity = openOffer();
        activity.findViewById(R.id.buttonRedeem).performClick();

        assertEquals("Fill all the details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("100", Backend.users.get("ann@example.com").get("vc"));
    }

    @Test
    public void offerTakesItsPointsAndReturnsHome() throws Exception {
        Redeem activity = openOffer();
        type(activity, R.id.editText, "Ann");
        type(activity, R.id.editText2, "9123456780");
        activity.findViewById(R.id.buttonRedeem).performClick();

        assertEquals(Main2Activity.class.getName(), waitForNext(activity).getComponent().getClassName());
        waitFor(() -> "0.0".equals(Backend.users.get("ann@example.com").get("vc")) && Backend.redeems.size() == 1);
        assertEquals("Paytm ,100 ,Rs20", Backend.redeems.get(0).get("shortdesc"));
        assertEquals("20", Backend.redeems.get(0).get("price"));
        RedeemRecord record = onlyRecord();
        assertEquals("9123456780", record.text);
        assertEquals("Paytm Rs20", record.issue);
    }
}
