/*
 * Checks the game activity at launch: the activation event, which is sent only on the first launch
 * of an install; a message passed on to native code; and the order in which settings are looked
 * up. Each test first resets shared state with GameHost.install.
 */
package com.eldato.dawnofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        GameHost.install();
    }

    @Test
    public void activationIsSentOnTheFirstLaunchOfAnInstallOnly() throws Exception {
        GameHost.launch();
        assertTrue(GameHost.logged("GAv4", "UA-00000000-1 Dawn of Magic(Android) 1.2.15 {type=event, category=Base, action=Activation}"));
        GameHost.awaitLog("FA", "origin=app,name=Activation,", "Category=Base");
        // Clearing the log lets the second launch's checks see only its own lines. Within one
        // install, that launch must log OnStart and must not send Activation again.
        ShadowLog.clear();
        GameHost.launch();
        assertTrue(GameHost.logged("GAv4", "action=OnStart"));
        assertFalse(GameHost.logged("GAv4", "action=Activation"));
    }

    @Test
    public void messagesReachNativeCode() {
        GameHost.launch();
        // setProjectInfo answers its second argument, and the native log shows both arguments
        // joined with nothing between them.
        assertEquals("info", dawnofmagic.setProjectInfo("api", "info"));
        assertTrue(GameHost.logged("native", "nativeObserverHandle(setProjectInfo, apiinfo, )"));
    }

    @Test
    public void settingsComeFromMetaDataFirstThenFromStrings() {
        dawnofmagic game = GameHost.launch().get();
        // With no meta-data entry, the value comes from the string resources.
        assertEquals("YOUR_GOOGLE_API_KEY", dawnofmagic.getMetaStringValue(game, "google_api_key"));
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().getOptions().getApplicationId());
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        metaData.putString("google_api_key", "from the manifest");
        // Once the manifest meta-data holds the key, its value wins over the resource.
        assertEquals("from the manifest", dawnofmagic.getMetaStringValue(game, "google_api_key"));
        // A name found in neither place throws rather than answering null.
        assertThrows(Resources.NotFoundException.class, () -> dawnofmagic.getMetaStringValue(game, "no_such_setting"));
    }
}
