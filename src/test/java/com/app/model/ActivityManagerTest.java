package com.app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * ActivityManager's stack as screens open and close: screens register themselves when they
 * open, finishActivity(Class) closes the registered screens of that class only, and a screen
 * that closed by itself is no longer on the stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {

    /** Screens that register themselves as they open, like RoomRankActivity does. */
    public static class RankScreen extends Activity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registering in onCreate means every screen built with setup() is on the stack.
            ActivityManager.getInstance().addActivity(this);
        }
    }

    /**
     * A subclass of RankScreen: closing by this class must leave the plain RankScreen open, so
     * matching is not by supertype.
     */
    public static class UserListScreen extends RankScreen {
    }

    @Test
    public void finishActivityClosesOnlyTheScreensOfThatClass() {
        ActivityController<RankScreen> rank = Robolectric.buildActivity(RankScreen.class).setup();
        ActivityController<UserListScreen> users = Robolectric.buildActivity(UserListScreen.class).setup();
        ActivityController<UserListScreen> users2 = Robolectric.buildActivity(UserListScreen.class).setup();

        ActivityManager.getInstance().finishActivity(UserListScreen.class);

        assertTrue(users.get().isFinishing());
        assertTrue(users2.get().isFinishing());
        assertFalse(rank.get().isFinishing());

        // The user screens are already finishing; only the rank screen is left to close here.
        ActivityManager.getInstance().finishActivity(RankScreen.class);
        assertTrue(rank.get().isFinishing());
    }

    @Test
    public void aClosedScreenLeavesTheStack() {
        ActivityController<RankScreen> first = Robolectric.buildActivity(RankScreen.class).setup();
        // Closed without finish(), so isFinishing stays false unless the manager later finishes
        // it.
        first.pause().stop().destroy();

        ActivityController<RankScreen> second = Robolectric.buildActivity(RankScreen.class).setup();
        ActivityManager.getInstance().finishActivity(RankScreen.class);

        assertTrue(second.get().isFinishing());
        // the destroyed screen was dropped when it closed, not finished again
        assertFalse(first.get().isFinishing());
    }
}
