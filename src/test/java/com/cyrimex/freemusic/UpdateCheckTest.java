/*
 * Tests the app's update check against a local UpdateServer, reached through the
 * freemusic.update.server system property. Each case writes the version JSON the server answers
 * with and triggers a check from MainActivity's start or the settings screen's check_upgrade
 * button. It then reads the dialog the check left and any store page a click opens. answered()
 * waits for the screen's log and takes the newest dialog, so a check that shows nothing hands back
 * the earlier dialog.
 */
package com.cyrimex.freemusic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyrimex.freemusic.host.UpdateServer;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Version check on MainActivity's start and Settings' "check upgrade", answered by the stand-in update server. */
public class UpdateCheckTest extends HostTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The server answers from this file, so serve() can change the reply between checks.
     */
    private File versionJson;
    private UpdateServer server;
    /**
     * Saved so stopServer can put the property back for later tests.
     */
    private String defaultServer;

    @Before
    public void startServer() throws Exception {
        versionJson = File.createTempFile("version", ".json");
        server = new UpdateServer(versionJson);
        defaultServer = System.getProperty("freemusic.update.server");
        System.setProperty("freemusic.update.server", server.address());
    }

    @After
    public void stopServer() {
        System.setProperty("freemusic.update.server", defaultServer);
        server.stop();
    }

    private void serve(String json) throws Exception {
        Files.write(versionJson.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the action, waits until the screen's handler has taken the answer (it logs under tag first), returns the newest dialog. */
    private Dialog answered(Runnable action, String tag) throws Exception {
        // Cleared so a log from an earlier check cannot end the wait early.
        ShadowLog.clear();
        action.run();
        Host.waitFor(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
        // If the check showed no dialog, this is still the previous one, which
        // serverAnswerDecidesTheDialog relies on.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click handler, which starts the store activity.
        Host.idle();
    }

    private String nextStore() {
        // Takes the store intent out of the queue, so each call sees the next one.
        return shadowOf(Host.app()).getNextStartedActivity().getDataString();
    }

    private static Runnable openMain() {
        return () -> Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        serve("{\"status\": true, \"pname\": \"com.cyrimex.freemusic\", \"version\": \"1.0.1\"}");
        Dialog update = answered(openMain(), "LogTest");
        // The installed version is 1.0.0, so 1.0.1 is newer.
        assertEquals("A new version is available (1.0.0 to 1.0.1). Update now?", message(update));
        confirm(update);
        assertEquals(STORE + "com.cyrimex.freemusic", nextStore());
        serve("{\"status\": true, \"pname\": \"com.cyrimex.freemusic\", \"version\": \"1.1\"}");   // newer, in fewer numbers
        assertEquals("A new version is available (1.0.0 to 1.1). Update now?", message(answered(openMain(), "LogTest")));

        serve("{\"status\": true, \"pname\": \"com.cyrimex.freemusic\", \"version\": \"1.0.0\"}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An equal version from the settings button gets a dialog, while the start check further
        // down shows none.
        assertEquals("You already have the latest version.", message(answered(settings.findViewById(R.id.check_upgrade)::performClick, "SettingActivity")));
        settings.findViewById(R.id.feedback).performClick();
        assertEquals(STORE + "com.cyrimex.freemusic", nextStore());
    }

    /** The server's answer decides: no longer maintained, older, malformed, or equal on the start check. */
    @Test
    public void serverAnswerDecidesTheDialog() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Runnable checkUpgrade = settings.findViewById(R.id.check_upgrade)::performClick;
        serve("{\"status\": false, \"pname\": \"com.cyrimex.freemusic.next\", \"version\": \"0.0.1\"}");
        Dialog deprecated = answered(checkUpgrade, "SettingActivity");
        assertEquals("Oops,pls update our new version since this version no longer maintain!", message(deprecated));
        confirm(deprecated);
        // The store page is for the pname the server sent, not the app's own package.
        assertEquals(STORE + "com.cyrimex.freemusic.next", nextStore());

        // Two older versions, a malformed answer and text that is not JSON: none of them opens a
        // dialog, so the newest is still the deprecation one.
        for (String answer : new String[]{"{\"status\": true, \"pname\": \"p\", \"version\": \"0.9.9\"}", "{\"status\": true, \"pname\": \"p\", \"version\": \"0.9.10\"}", "{\"version\": \"one\"}", "not json"}) {
            serve(answer);
            assertSame(answer, deprecated, answered(checkUpgrade, "SettingActivity"));
        }
        serve("{\"status\": true, \"pname\": \"p\", \"version\": \"1.0.0\"}");
        assertSame(deprecated, answered(openMain(), "LogTest"));
        // 6 = one deprecation check, four looped checks and one start check.
        assertEquals(6, server.requests());
    }
}
