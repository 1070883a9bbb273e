package com.eldato.dawnofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Before
    public void setUp() {
        GameHost.install();
    }

    @Test
    public void anOpenAdTakesTheBackKeyFirst() {
        dawnofmagic game = GameHost.launch().get();
        dawnofmagic.showChartboostInterstitial();
        assertTrue(GameHost.logged("Chartboost", "showInterstitial Main Menu"));
        game.onBackPressed();
        assertFalse(dawnofmagic.isKeyCodeBackFromTheMoment());
        dawnofmagic.showChartboostMoreApps();
        assertTrue(GameHost.logged("Chartboost", "showMoreApps Home Screen"));
        game.onBackPressed();
        assertFalse(dawnofmagic.isKeyCodeBackFromTheMoment());
        game.onBackPressed();
        // Only the third press, with no ad open, sets the flag. Reading the flag clears it, so the
        // next read is false.
        assertTrue(dawnofmagic.isKeyCodeBackFromTheMoment());
        assertFalse(dawnofmagic.isKeyCodeBackFromTheMoment());
    }

    @Test
    public void lifecycleReachesChartboostSignsOutAndDisposesBilling() {
        ActivityController<dawnofmagic> controller = GameHost.launch();
        dawnofmagic game = controller.get();
        GameHost.signIn(game, "player@example.com");
        View decor = game.getWindow().getDecorView();
        // Clearing the flags first proves that gaining focus sets hide-navigation, fullscreen and
        // immersive-sticky. The mask ignores any other bits.
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        controller.pause().resume().pause().stop();
        GameHost.idle();
        // After stop and idle, the player is signed out and the snapshots client is dropped.
        assertFalse(dawnofmagic.isGoogleApiConnectSuccess());
        assertNull(dawnofmagic.mSnapshotsClient);
        controller.destroy();
        assertNull(game.mHelper);
        assertTrue(GameHost.logged("IabHelper", "Disposing."));
        for (String call : new String[] {"onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertTrue(call, GameHost.logged("Chartboost", call));
        }
    }

    @Test
    public void restoringStateSchedulesARestartAndExits() {
        dawnofmagic game = GameHost.launch().get();
        SecurityManager previous = System.getSecurityManager();
        // This manager allows everything except exit, which it turns into an exception that
        // carries the status. That lets the test survive the game's System.exit(0). The previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        long before = System.currentTimeMillis();
        try {
            game.onRestoreInstanceState(new Bundle());
            fail("the process should exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The game must set the alarm 100 ms after its own clock read. Bounds of before + 100 and
        // after + 100 bracket that read, whenever it happened.
        assertTrue(alarm.getTriggerAtMs() >= before + 100 && alarm.getTriggerAtMs() <= after + 100);
        // The alarm's intent starts the game activity again.
        assertEquals(dawnofmagic.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
