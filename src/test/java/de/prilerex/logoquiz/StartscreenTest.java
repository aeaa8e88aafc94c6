/*
 * Robolectric tests of the start screen: the first start's database setup and version upgrade, the
 * gallery tiles, and the links behind the icons. Tiles are addressed by gallery position. Position
 * 0 opens the about dialog and 1 the statistics. Level n sits at position n + 1, and 14 is a
 * cross-promotion tile. Each test starts the activity through TestApp.start, and several start it
 * again after changing the database to see the new state.
 */
package de.prilerex.logoquiz;

import static de.prilerex.logoquiz.TestApp.idle;
import static de.prilerex.logoquiz.TestApp.queryInt;
import static de.prilerex.logoquiz.TestApp.solve;
import static de.prilerex.logoquiz.TestApp.sql;
import static de.prilerex.logoquiz.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartscreenTest {

    /**
     * Builds the tile view for a position and returns the resource of its first child's image,
     * which tells an open level tile (startkachel) from a shut one (startkachel_close).
     */
    private static int tileImage(Gallery gallery, int position) {
        ViewGroup tile = (ViewGroup) gallery.getAdapter().getView(position, null, gallery);
        return shadowOf(((ImageView) tile.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Calls the gallery's selection listener directly, which sets the text in tvNextLevel for that
     * tile.
     */
    private static void select(Gallery gallery, int position) {
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, position, position);
    }

    @Test
    public void firstStartCopiesAndUpdatesTheDatabaseAndOpensOnlyLevel1() throws Exception {
        Startscreen s = start();
        // The first start leaves version 10 in the LogoQuiz preferences, the same value the
        // upgrade test expects after starting from version 5.
        assertEquals(10, s.getSharedPreferences("LogoQuiz", 0).getInt("versionsnummer", 0));
        // The updates added logos to the bundled ones.
        File bundled = File.createTempFile("bundled", ".sqlite");
        Files.copy(s.getAssets().open("logoquiz.sqlite"), bundled.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The bundled asset is copied to a temporary file so it can be opened read-only and its
        // marken rows counted apart from the app's own database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(bundled.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        assertTrue(queryInt(s, "SELECT COUNT(ID) FROM marken") > DatabaseUtils.queryNumEntries(db, "marken"));
        db.close();
        // After the updates every logo has a second tip, every level holds at least 30 logos, and
        // there are 11 levels.
        assertEquals(0, queryInt(s, "SELECT COUNT(ID) FROM marken WHERE ID NOT IN (SELECT logoid FROM tips WHERE tipnr = 2)"));
        assertTrue(queryInt(s, "SELECT MIN(n) FROM (SELECT COUNT(ID) AS n FROM marken GROUP BY level)") >= 30);
        assertEquals(11, queryInt(s, "SELECT COUNT(DISTINCT level) FROM marken"));
        Gallery gallery = s.findViewById(R.id.mygallery);
        // There are 15 tiles: 0 and 1 for about and statistics, 2 to 12 for the 11 levels, then
        // two more; only position 2, level 1, is open.
        assertEquals(15, gallery.getAdapter().getCount());
        assertEquals(R.drawable.startkachel, tileImage(gallery, 2));
        for (int position = 3; position <= 12; position++)
            assertEquals(R.drawable.startkachel_close, tileImage(gallery, position));
    }

    @Test
    public void level2TileOpensAt30SolvedLogosOfLevel1() throws Exception {
        Context c = start();
        // Solving after the first start and then starting again lets the new activity read the
        // changed progress.
        solve(c, 1, 30);
        Startscreen s = start();
        Gallery gallery = s.findViewById(R.id.mygallery);
        assertEquals(R.drawable.startkachel, tileImage(gallery, 3));
        gallery.performItemClick(null, 3, 3);
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(UebersichtLevel.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("level", 0));
    }

    @Test
    public void level2TileStaysShutAt29AndNamesTheMissingLogo() throws Exception {
        Context c = start();
        solve(c, 1, 29);
        Startscreen s = start();
        Gallery gallery = s.findViewById(R.id.mygallery);
        select(gallery, 3);
        // With 29 solved, one short of 30, the tile shows the missing-logo message and a click
        // starts nothing.
        assertEquals(s.getString(R.string.fehlendeLogosNextLevel, 1, 1), ((TextView) s.findViewById(R.id.tvNextLevel)).getText().toString());
        gallery.performItemClick(null, 3, 3);
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void upgradeFromVersion5KeepsProgressAndAddsLaterLogos() throws Exception {
        Context c = start();
        int all = queryInt(c, "SELECT COUNT(ID) FROM marken");
        // The database as version 5 left it: the bundled one with updates 1 to 5, and progress.
        c.deleteDatabase("logoquiz.sqlite");
        Files.copy(c.getAssets().open("logoquiz.sqlite"), c.getDatabasePath("logoquiz.sqlite").toPath());
        SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
        for (int version = 1; version <= 5; version++) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open("update/" + version + ".sql")));
            // Each line of an update script is run as one SQL statement.
            for (String line; (line = reader.readLine()) != null;)
                db.execSQL(line);
        }
        db.close();
        // The rebuilt database lacks the later updates' logos, which the next start must add while
        // keeping the three solved logos.
        assertTrue(queryInt(c, "SELECT COUNT(ID) FROM marken") < all);
        solve(c, 1, 3);
        // commit writes the preference synchronously, so the next start reads version 5.
        c.getSharedPreferences("LogoQuiz", 0).edit().putInt("versionsnummer", 5).commit();

        Startscreen s = start();
        assertEquals(10, s.getSharedPreferences("LogoQuiz", 0).getInt("versionsnummer", 0));
        assertEquals(all, queryInt(s, "SELECT COUNT(ID) FROM marken"));
        assertEquals(3, queryInt(s, "SELECT COUNT(ID) FROM marken WHERE isGeloest = 1"));
    }

    @Test
    public void aboutTileFlipsToItsNextPageAfter7500Ms() throws Exception {
        Startscreen s = start();
        ((Gallery) s.findViewById(R.id.mygallery)).performItemClick(null, 0, 0);
        ViewFlipper flipper = ShadowDialog.getLatestDialog().findViewById(R.id.flipper);
        long shown = System.currentTimeMillis();
        // Polls in real time for up to 15 seconds, running the main looper every 100 ms, because
        // the flip comes from a timer thread.
        while (flipper.getDisplayedChild() == 0 && System.currentTimeMillis() - shown < 15000) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(System.currentTimeMillis() - shown >= 7000);
    }

    @Test
    public void closingTheAboutDialogEndsItsTimer() throws Exception {
        Startscreen s = start();
        // Threads alive before the click are recorded so the timer can be found as a new thread
        // whose stack mentions AboutDialog.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((Gallery) s.findViewById(R.id.mygallery)).performItemClick(null, 0, 0);
        Thread.sleep(200);
        Thread timer = null;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (!before.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains(AboutDialog.class.getName()))
                timer = thread.getKey();
        assertTrue(timer.isAlive());
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the dialog must end the timer thread within two seconds.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void statisticsTileShowsTheFourFigures() throws Exception {
        Startscreen s = start();
        sql(s, "UPDATE marken SET isGeloest = 1, score = ? WHERE ID IN (?, ?)", 90, 1, 2);
        sql(s, "UPDATE marken SET score = ? WHERE ID = ?", 50, 3);
        sql(s, "UPDATE trys SET trys = ? WHERE ID = ?", 7, 1);
        // Both tips of logo 3 are marked used, so the tip figure is 2 tips, not 1 logo; the score
        // is 90 + 90 = 180, leaving out logo 3's unsolved 50.
        sql(s, "UPDATE tips SET used = ? WHERE logoid = ?", 1, 3);
        int all = queryInt(s, "SELECT COUNT(ID) FROM marken");
        ((Gallery) s.findViewById(R.id.mygallery)).performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StatistikDialog);
        assertEquals(s.getString(R.string.statLogos, 2, all), ((TextView) dialog.findViewById(R.id.tvLogos)).getText().toString());
        assertEquals(s.getString(R.string.score, 180), ((TextView) dialog.findViewById(R.id.tvScore)).getText().toString());
        assertEquals(s.getString(R.string.statTrys, 7), ((TextView) dialog.findViewById(R.id.tvTrys)).getText().toString());
        assertEquals(s.getString(R.string.statTips, 2), ((TextView) dialog.findViewById(R.id.tvTips)).getText().toString());
    }

    @Test
    public void facebookRatingAndCrossPromotionOpenTheirAddresses() throws Exception {
        Startscreen s = start();
        s.findViewById(R.id.ivFacebook).performClick();
        assertEquals("http://www.facebook.com/ExampleQuizStudio", shadowOf(s).getNextStartedActivity().getDataString());
        s.findViewById(R.id.ivRating).performClick();
        assertEquals("market://details?id=de.prilerex.logoquiz", shadowOf(s).getNextStartedActivity().getDataString());
        // The first start flipped the ad preference to the flag quiz.
        Gallery gallery = s.findViewById(R.id.mygallery);
        // Position 14 is the cross-promotion tile; the game it names follows a preference that the
        // first start changed.
        select(gallery, 14);
        assertEquals(s.getString(R.string.newGameFQ), ((TextView) s.findViewById(R.id.tvNextLevel)).getText().toString());
        gallery.performItemClick(null, 14, 14);
        assertEquals("market://details?id=de.prilerex.flaggenquiz", shadowOf(s).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheStartscreen() throws Exception {
        Startscreen s = start();
        assertFalse(s.isFinishing());
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
    }
}
