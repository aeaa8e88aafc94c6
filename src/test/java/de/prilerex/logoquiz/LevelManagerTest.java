/*
 * Tests LevelManager's figures against the database that a first start of Startscreen sets up,
 * changing rows with plain SQL before each read. The normal table marken is checked per level
 * through the level cursor, the per-tile and per-level arrays and the logo map. The table
 * MarkenHard gets the same checks plus its logo order. The current level is 1 with nothing solved,
 * otherwise the highest level holding a solved logo.
 */
package de.prilerex.logoquiz;

import static de.prilerex.logoquiz.TestApp.queryInt;
import static de.prilerex.logoquiz.TestApp.sql;
import static de.prilerex.logoquiz.TestApp.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {

    private Context c;
    private int level1;

    @Before
    public void firstStart() throws Exception {
        c = start();
        level1 = queryInt(c, "SELECT COUNT(ID) FROM marken WHERE level = 1");
    }

    /**
     * Checks one cursor row in the column order solved count, level, score sum, logo count; each
     * call moves the cursor on by one row, so calls must follow the row order.
     */
    private static void assertRow(Cursor cursor, int solved, int level, int score, int logos) {
        assertTrue(cursor.moveToNext());
        assertArrayEquals(new int[] { solved, level, score, logos },
                new int[] { cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) });
    }

    @Test
    public void currentLevelIs1WhenNothingIsSolvedElseTheHighestWithASolvedLogo() {
        assertEquals(1, LevelManager.getAktLevel(c));
        assertEquals(1, LevelManager.getAktLevelHard(c));
        // Solving one logo of level 3, with nothing solved in levels 1 and 2, is enough to make 3
        // the current level.
        sql(c, "UPDATE marken SET isGeloest = 1 WHERE ID = (SELECT MIN(ID) FROM marken WHERE level = ?)", 3);
        assertEquals(3, LevelManager.getAktLevel(c));
    }

    @Test
    public void normalTableFigures() {
        sql(c, "UPDATE marken SET isGeloest = 1, score = ? WHERE ID = ?", 100, 1);
        sql(c, "UPDATE marken SET isGeloest = 1, score = ? WHERE ID = ?", 90, 2);
        sql(c, "UPDATE marken SET isGeloest = 1, score = ? WHERE ID = ?", 70, 3);
        // Logo 4 gets a score but stays unsolved, so its 40 must not enter the level sum 100 + 90
        // + 70 = 260.
        sql(c, "UPDATE marken SET score = ? WHERE ID = ?", 40, 4);
        LevelManager manager = new LevelManager(c);

        Cursor levels = manager.getLevels();
        assertEquals(11, levels.getCount());
        assertRow(levels, 3, 1, 260, level1);
        assertRow(levels, 0, 2, 0, queryInt(c, "SELECT COUNT(ID) FROM marken WHERE level = 2"));
        // Level 2 has no solved logo, so its score column is SQL NULL, yet getInt on it gave the 0
        // checked in the row above.
        assertTrue(levels.isNull(2));

        assertEquals(260, manager.getScore(0));
        assertEquals(0, manager.getScore(1));
        // Tile and score methods take a zero-based index (0 for level 1), while getLevelInfos
        // takes the level number itself.
        assertArrayEquals(new int[] { 3, level1 }, manager.anzLogosForKachel(0));
        assertArrayEquals(new int[] { 260, 3, level1 }, LevelManager.getLevelInfos(1, c));

        HashMap<Integer, String[]> bilder = LevelManager.getBilder(1, c);
        assertEquals(level1, bilder.size());
        assertArrayEquals(new String[] { "klain", "1", "0", "100" }, bilder.get(1));
        // Map values hold the solved flag in slot 1, the zero-based position in slot 2 and the
        // score in slot 3: logo 4 is unsolved, at position 3, with 40 points.
        assertArrayEquals(new String[] { "plakor", "0", "3", "40" }, bilder.get(4));
    }

    @Test
    public void hardTableFiguresInLogoOrder() {
        sql(c, "UPDATE MarkenHard SET isGeloest = 1, score = ? WHERE ID = ?", 80, 2);
        sql(c, "UPDATE MarkenHard SET isGeloest = 1, score = ? WHERE ID = ?", 60, 4);
        sql(c, "UPDATE MarkenHard SET tip = 1 WHERE ID = ?", 3);
        LevelManager manager = new LevelManager(c);

        Cursor levels = manager.getLevelsHard();
        // The hard table has six logos, all in level 1, so the cursor has exactly one row, with 80
        // + 60 = 140 from the two solved logos.
        assertRow(levels, 2, 1, 140, 6);
        assertFalse(levels.moveToNext());
        assertEquals(140, manager.getScoreHard(0));
        assertArrayEquals(new int[] { 2, 6 }, manager.anzLogosForKachelHard(0));
        assertArrayEquals(new int[] { 140, 2, 6 }, LevelManager.getLevelInfosHard(1, c));
        assertEquals(1, LevelManager.getAktLevelHard(c));

        // logoorder of IDs 1 to 6 is 3, 1, 5, 2, 6, 4: slot 2 is the position in that order.
        HashMap<Integer, String[]> bilder = LevelManager.getBilderHard(1, c);
        assertEquals(6, bilder.size());
        String[] positions = new String[6];
        for (int id = 1; id <= 6; id++)
            positions[id - 1] = bilder.get(id)[2];
        assertArrayEquals(new String[] { "2", "0", "4", "1", "5", "3" }, positions);
        // For logo 2 the solved flag, score and tip flag are checked; the tip flag of logo 3
        // follows the tip = 1 set above.
        assertArrayEquals(new String[] { "1", "80", "0" }, new String[] { bilder.get(2)[1], bilder.get(2)[3], bilder.get(2)[4] });
        assertEquals("1", bilder.get(3)[4]);
    }
}
