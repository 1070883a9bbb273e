package com.eldato.dawnofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;

import mailchimp.MailChimpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    @Before
    public void setUp() {
        GameHost.install();
    }

    /**
     * Opening with create set to true means the snapshot can be read even before any save.
     */
    static Snapshot cloudSave() {
        return new SnapshotsClient().open("snapshotDawnofMagic", true).getResult().getData();
    }

    @Test
    public void signInSucceedsOnceAndTellsTheMailingList() throws Exception {
        MailChimpServer server = new MailChimpServer(MailChimpServer.PORT);
        try {
            dawnofmagic game = GameHost.launch().get();
            assertFalse(dawnofmagic.isGoogleApiConnectSuccess());
            GameHost.signIn(game, "Player@Example.com");
            assertTrue(dawnofmagic.isGoogleApiConnectSuccess());
            assertTrue(dawnofmagic.isGoogleApiConnectSuccessFromTheMoment());
            // The "from the moment" flag is true once and then false, so reading it clears it.
            assertFalse(dawnofmagic.isGoogleApiConnectSuccessFromTheMoment());
            // The list keeps the address with its case, while the member path uses the MD5 of the
            // lowercased address.
            GameHost.awaitMember(server, "Player@Example.com", "\"email_address\":\"Player@Example.com\"");
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCancelFailsAPendingLoadAndAnErrorRelaunchesSignInOnce() {
        dawnofmagic game = GameHost.launch().get();
        dawnofmagic.googleApiClientInit();
        dawnofmagic.googleApiClientConnect();
        // The load is marked pending by hand so the test can see the cancel fail it.
        game.loadFromSnapshotStatus = dawnofmagic.LOAD_SNAPSHOT_STATUS_LOADING;
        GameHost.answerSignIn(game, Activity.RESULT_CANCELED, null);
        assertEquals(dawnofmagic.LOAD_SNAPSHOT_STATUS_FAIL, dawnofmagic.getLoadFromSnapshotStatus());
        // A cancel fails the load and starts no new sign-in.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        dawnofmagic.googleApiClientConnect();
        // RESULT_OK with no account counts as an error. The game starts sign-in again exactly
        // once, and the connection stays off.
        GameHost.answerSignIn(game, Activity.RESULT_OK, new Intent());
        assertEquals(9001, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(dawnofmagic.isGoogleApiConnectSuccess());
    }

    @Test
    public void aCloudSaveLoadsBackIntoTheSaveFile() throws Exception {
        dawnofmagic game = GameHost.launch().get();
        GameHost.signIn(game, "player@example.com");
        byte[] save = {1, 2, 3, (byte) 0xFE};
        dawnofmagic.saveGameToGooglePlay(save);
        // The save was made before this change, so the cloud still ends up with 1, 2, 3, 0xFE, as
        // the load below proves.
        save[0] = 9;
        GameHost.idle();
        assertTrue(cloudSave().getMetadata().getDescription().startsWith("Modified data at: "));
        dawnofmagic.loadFromSnapshotInit();
        assertEquals(dawnofmagic.LOAD_SNAPSHOT_STATUS_LOADING, dawnofmagic.getLoadFromSnapshotStatus());
        GameHost.idle();
        assertEquals(dawnofmagic.LOAD_SNAPSHOT_STATUS_SUCCESS, dawnofmagic.getLoadFromSnapshotStatus());
        // The SUCCESS status is read once, then falls back to NONE.
        assertEquals(dawnofmagic.LOAD_SNAPSHOT_STATUS_NONE, dawnofmagic.getLoadFromSnapshotStatus());
        assertTrue(dawnofmagic.loadFromSnapshot());
        byte[] written = Files.readAllBytes(new File(game.getFilesDir(), "LKMagicTime.dat").toPath());
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xFE}, written);
        // The loaded bytes are logged as hex, two digits each, so 0xFE shows as FE and the whole
        // line reads 010203FE.
        assertTrue(GameHost.logged("Bytes read", "010203FE"));
    }

    @Test
    public void withoutSignInOrBytesASaveChangesNothingAndALoadFails() {
        dawnofmagic game = GameHost.launch().get();
        // The cloud contents before any save, compared at the end.
        byte[] before = cloudSave().getSnapshotContents().readFully();
        dawnofmagic.saveGameToGooglePlay(new byte[] {5});
        dawnofmagic.loadFromSnapshotInit();
        // Without sign-in, the save changes nothing and the load fails at once.
        assertEquals(dawnofmagic.LOAD_SNAPSHOT_STATUS_FAIL, dawnofmagic.getLoadFromSnapshotStatus());
        GameHost.signIn(game, "player@example.com");
        // Null bytes also change nothing.
        dawnofmagic.saveGameToGooglePlay(null);
        // onStop's sign-out completes while a save is open.
        dawnofmagic.saveGameToGooglePlay(new byte[] {5});
        // Signing out and dropping the client while the save is still open mimics onStop. After
        // idle, the cloud still holds its earlier contents.
        dawnofmagic.mGoogleSignInClient.signOut();
        dawnofmagic.mSnapshotsClient = null;
        GameHost.idle();
        assertArrayEquals(before, cloudSave().getSnapshotContents().readFully());
    }
}
