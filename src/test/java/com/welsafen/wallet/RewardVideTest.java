package com.welsafen.wallet;

import static org.junit.Assert.assertNull;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideTest extends BackendTest {

    @Test
    public void watchingTheVideoCreditsAPoint() throws Exception {
        addUser("ann@example.com", "10");
        logIn("ann@example.com");
        RewardVide activity = Robolectric.buildActivity(RewardVide.class).setup().get();
        waitFor(() -> activity.points != null);
        activity.findViewById(R.id.showButton).performClick();

        waitFor(() -> "11.0".equals(Backend.users.get("ann@example.com").get("vc")));
    }

    @Test
    public void videoWithoutAKnownBalanceCreditsNothing() throws Exception {
        logIn("ann@example.com");
        RewardVide activity = Robolectric.buildActivity(RewardVide.class).setup().get();
        settle();
        activity.findViewById(R.id.showButton).performClick();

        assertNull(activity.points);
    }
}
