/*
 * Robolectric tests of the level screen opened from the start screen. They cover the logo grid,
 * the progress bar that leads to the next level, the two banners and the back key. Progress is set
 * with TestApp.solve before the level is opened, so the screen is created with it.
 */
package de.prilerex.logoquiz;

import static de.prilerex.logoquiz.TestApp.openLevel;
import static de.prilerex.logoquiz.TestApp.queryInt;
import static de.prilerex.logoquiz.TestApp.solve;
import static de.prilerex.logoquiz.TestApp.start;
import static de.prilerex.logoquiz.TestApp.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UebersichtLevelTest {

    /**
     * The thirteen grid rows, holding up to 52 logos four at a time.
     */
    private static final int[] ROWS = { R.id.tableRow1, R.id.tableRow2, R.id.tableRow3, R.id.tableRow4, R.id.tableRow5,
            R.id.tableRow6, R.id.tableRow7, R.id.tableRow8, R.id.tableRow9, R.id.tableRow10, R.id.tableRow11,
            R.id.tableRow12, R.id.tableRow13 };

    @Test
    public void levelScreenLaysOutTheLogosFourToARow() throws Exception {
        Startscreen s = start();
        UebersichtLevel u = openLevel(s, 1);
        int logos = queryInt(s, "SELECT COUNT(ID) FROM marken WHERE level = 1");
        assertTrue(logos > 30);
        for (int row = 0; row < ROWS.length; row++)
            assertEquals(Math.max(0, Math.min(4, logos - 4 * row)), ((TableRow) u.findViewById(ROWS[row])).getChildCount());
    }

    @Test
    public void progressBarOpensTheNextLevelAt30Solved() throws Exception {
        Startscreen s = start();
        solve(s, 1, 30);
        UebersichtLevel u = openLevel(s, 1);
        u.findViewById(R.id.pbFortschritt).performClick();
        // With 30 solved, clicking the bar closes this screen and starts the level screen again
        // for level 2.
        assertTrue(u.isFinishing());
        Intent intent = shadowOf(u).getNextStartedActivity();
        assertEquals(UebersichtLevel.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("level", 0));
    }

    @Test
    public void progressBarBelow30SolvedToastsTheMissingLogos() throws Exception {
        Startscreen s = start();
        solve(s, 1, 29);
        UebersichtLevel u = openLevel(s, 1);
        u.findViewById(R.id.pbFortschritt).performClick();
        assertFalse(u.isFinishing());
        // Below 30 the screen stays open, and the toast is formatted with the arguments 1, 1 and
        // 2.
        assertEquals(u.getString(R.string.fehlendeLogosNextLevel2, 1, 1, 2), toastText());
    }

    @Test
    public void exactlyOneBannerIsVisibleOnceTheAdViewHasAnswered() throws Exception {
        UebersichtLevel u = openLevel(start(), 1);
        assertEquals(View.GONE, u.findViewById(R.id.madad).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backClosesTheLevelScreen() throws Exception {
        UebersichtLevel u = openLevel(start(), 1);
        u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(u.isFinishing());
    }
}
