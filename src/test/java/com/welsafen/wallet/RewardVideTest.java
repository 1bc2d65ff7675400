/*
 * Tests the video reward screen. With a known balance, clicking show credits one point at the
 * backend; with no row at the backend, nothing is credited.
 */
package com.welsafen.wallet;

import static org.junit.Assert.assertNull;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideTest extends BackendTest {

    /** Opens the video once the balance is fetched and watches it; a null balance leaves the user unknown. */
    private static RewardVide watchFrom(String balance) throws Exception {
        logInWithBalance(balance);
        RewardVide activity = Robolectric.buildActivity(RewardVide.class).setup().get();
        waitForBalance(balance, () -> activity.points != null);
        // InterstitialAd in this build reports loaded at once and calls onAdClosed as soon as show
        // runs, so no ad has to be waited on.
        activity.findViewById(R.id.showButton).performClick();
        return activity;
    }

    @Test
    public void watchingTheVideoCreditsAPoint() throws Exception {
        watchFrom("10");

        // A balance of 10 plus one point gives "11.0".
        waitFor(() -> "11.0".equals(Backend.users.get("ann@example.com").get("vc")));
    }

    @Test
    public void videoWithoutAKnownBalanceCreditsNothing() throws Exception {
        // points stays null because select.php returned no row for an unknown user.
        assertNull(watchFrom(null).points);
    }
}
