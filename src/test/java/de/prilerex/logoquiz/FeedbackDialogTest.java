/*
 * Robolectric tests of the feedback dialog opened by the start screen's feedback icon, checked
 * against a FeedbackServer whose received lines are read back from a temporary file. The @Before
 * method gives each test a fresh server and file and opens the dialog; @After stops the server and
 * deletes the file. Because of that, a missing file means nothing arrived. The three cases are an
 * empty message, a successful send, and a send after the server has been stopped.
 */
package de.prilerex.logoquiz;

import static de.prilerex.logoquiz.TestApp.start;
import static de.prilerex.logoquiz.TestApp.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FeedbackDialog as Startscreen's feedback icon opens it, with the feedback stand-in on port 443. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    private File file;
    private FeedbackServer server;
    private Startscreen s;
    private Dialog dialog;

    @Before
    public void openFeedback() throws Exception {
        file = File.createTempFile("feedback", ".txt");
        // The file is deleted right after creation so that only a received feedback can bring it
        // back; the tests use file.exists() to tell whether anything arrived.
        file.delete();
        server = new FeedbackServer(file, 443);
        s = start();
        s.findViewById(R.id.ivFeedback).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
    }

    @After
    public void stopServer() {
        server.stop();
        file.delete();
    }

    private void send(String email, String feedback) {
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText(feedback);
        dialog.findViewById(R.id.bSenden).performClick();
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        send("player@example.org", "");
        assertEquals(s.getString(R.string.bittefeedbackeingeben), toastText());
        assertFalse(file.exists());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void feedbackReachesTheServerWithTheStoredVersion() throws Exception {
        send("player@example.org", "Nice quiz, more levels please");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // Expected is one tab-separated line: package name, e-mail, the version 10 that the first
        // start stores in the preferences, and the message.
        assertEquals(List.of("de.prilerex.logoquiz\tplayer@example.org\t10\tNice quiz, more levels please"), lines);
        assertFalse(dialog.isShowing());
        assertEquals("Thank you! Feedbacks received: 1", toastText());
    }

    @Test
    public void failedSendToastsAndLetsTheButtonBePressedAgain() {
        // Stopping the server before sending makes the send fail; the test then checks for the
        // failure toast and that the button can still be pressed.
        server.stop();
        send("", "Hello");
        assertEquals(s.getString(R.string.noFeedbackSend), toastText());
        assertTrue(dialog.findViewById(R.id.bSenden).isClickable());
        assertTrue(dialog.isShowing());
    }
}
