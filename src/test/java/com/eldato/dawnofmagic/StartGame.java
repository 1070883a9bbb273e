package com.eldato.dawnofmagic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. It starts the game under Robolectric as Android does (create, start,
 * resume) and prints the app's log to stdout until analytics has logged its events.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        GameHost.install();
        GameHost.launch();
        GameHost.awaitLog("FA", "name=OnStart");
    }
}
