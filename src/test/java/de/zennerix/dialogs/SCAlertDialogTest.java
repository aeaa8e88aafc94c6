/*
 * Robolectric tests of SCAlertDialog, a dialog fragment shown from a plain FragmentActivity with a
 * header, a message and either caller-set buttons or a long fallback button. The show helper runs
 * the fragment transaction at once, so the dialog and its views exist before any assertion. One
 * test checks a left button's caption, listener and pressed colour. The other checks that without
 * buttons the long button dismisses the fragment.
 */
package de.zennerix.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.prilerex.logoquiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCAlertDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private Dialog show(SCAlertDialog alert) {
        alert.setHeader("Round over");
        alert.setMessage("You solved 5 logos.");
        alert.show(activity.getSupportFragmentManager(), "alert");
        // Executing pending transactions here creates the dialog now; otherwise the views below
        // would not exist yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = alert.getDialog();
        assertEquals("Round over", ((TextView) dialog.findViewById(R.id.lHeader)).getText().toString());
        assertEquals("You solved 5 logos.", ((TextView) dialog.findViewById(R.id.lMessage)).getText().toString());
        return dialog;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (1, 1) with no meta state is enough to drive the button's touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void callersButtonShowsItsCaptionRunsItsListenerAndLightsUpWhilePressed() {
        SCAlertDialog alert = SCAlertDialog.newInstance();
        final int[] clicks = { 0 };
        alert.setClickLeftButton("Play again", v -> clicks[0]++);
        Dialog dialog = show(alert);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlLeft).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlRight).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlLong).getVisibility());
        TextView caption = dialog.findViewById(R.id.tvLeft);
        assertEquals("Play again", caption.getText().toString());
        View button = dialog.findViewById(R.id.bLeft);
        touch(button, MotionEvent.ACTION_DOWN);
        // The caption turns white while the touch is down and back to black on release.
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(Color.BLACK, caption.getCurrentTextColor());
        button.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void withoutButtonsTheLongButtonClosesTheDialog() {
        SCAlertDialog alert = SCAlertDialog.newInstance();
        Dialog dialog = show(alert);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlLong).getVisibility());
        dialog.findViewById(R.id.bLong).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isShowing());
        // Dismissal is accepted either as the fragment being removed or as its dialog already
        // gone.
        assertTrue(alert.isRemoving() || alert.getDialog() == null);
    }
}
