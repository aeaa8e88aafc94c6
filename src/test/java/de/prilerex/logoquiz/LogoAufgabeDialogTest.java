/*
 * Robolectric tests of the dialog that opens when a logo on the level 1 screen is tapped. They
 * check how an answer or a tip changes the logo's row in marken, the global counter in trys, and
 * the dialog's views. openLogo reuses one Startscreen per test but opens a fresh level screen and
 * dialog on every call, so a second call shows what was saved. Expected answers come from the
 * alternative column, a '|'-separated list whose first entry is the name the dialog shows once the
 * logo is solved.
 */
package de.prilerex.logoquiz;

import static de.prilerex.logoquiz.TestApp.openLevel;
import static de.prilerex.logoquiz.TestApp.query;
import static de.prilerex.logoquiz.TestApp.queryInt;
import static de.prilerex.logoquiz.TestApp.sql;
import static de.prilerex.logoquiz.TestApp.start;
import static de.prilerex.logoquiz.TestApp.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoAufgabeDialogTest {

    private static final Locale LOCALE = Locale.getDefault();

    private Startscreen s;
    private UebersichtLevel u;
    private Dialog dialog;

    @After
    public void restoreLocale() {
        Locale.setDefault(LOCALE);
    }

    /** Opens the level 1 screen and taps its logo with the given ID (1 to 4, the first row). */
    private void openLogo(int id) throws Exception {
        // Tests that change the database before opening a logo start the screen themselves;
        // otherwise the first openLogo does it.
        if (s == null)
            s = start();
        u = openLevel(s, 1);
        ((TableRow) u.findViewById(R.id.tableRow1)).getChildAt(id - 1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LogoAufgabeDialog);
    }

    private void check(String input) {
        ((EditText) dialog.findViewById(R.id.etMarkenname)).setText(input);
        dialog.findViewById(R.id.bCheck).performClick();
    }

    private int thumb() {
        // Tells the thumb states apart by the drawable resource the image was created from.
        return shadowOf(((ImageView) dialog.findViewById(R.id.ivDaumen)).getDrawable()).getCreatedFromResId();
    }

    private int score(int id) {
        return queryInt(s, "SELECT score FROM marken WHERE ID = ?", "" + id);
    }

    private int trys() {
        return queryInt(s, "SELECT trys FROM trys WHERE ID = 1");
    }

    @Test
    public void rightAnswerInAnySpellingAndCaseSolvesTheLogo() throws Exception {
        openLogo(4);
        String[] names = query(s, "SELECT alternative FROM marken WHERE ID = 4").split("\\|");
        assertTrue(names.length > 1);
        // The second spelling, upper-cased and padded with spaces, still counts as right, so the
        // input is matched after trimming and without regard to case.
        check("  " + names[1].toUpperCase() + " ");
        assertEquals(1, queryInt(s, "SELECT isGeloest FROM marken WHERE ID = 4"));
        assertEquals(100, score(4));
        assertEquals(1, trys());
        assertEquals(R.drawable.ok, thumb());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llGeloest).getVisibility());
        // Once solved, the input field is overwritten with the first spelling.
        assertEquals(names[0], ((EditText) dialog.findViewById(R.id.etMarkenname)).getText().toString());
        assertEquals(s.getString(R.string.perfect), ((TextView) dialog.findViewById(R.id.tvBewertung)).getText().toString());
    }

    @Test
    public void nearMissCosts2WrongCosts5AndTheScoreStopsAt0() throws Exception {
        openLogo(1);
        String name = query(s, "SELECT alternative FROM marken WHERE ID = 1").split("\\|")[0].toLowerCase();
        check(name.substring(0, name.length() - 1));   // one letter short
        // A near miss costs 2 points (100 to 98) and a wrong answer 5 (98 to 93); both count as
        // tries, and the last input is stored.
        assertEquals(98, score(1));
        assertEquals(R.drawable.ok_nok, thumb());
        check("qqqqqqqqqq");
        assertEquals(93, score(1));
        assertEquals(R.drawable.nok, thumb());
        assertEquals("qqqqqqqqqq", query(s, "SELECT letzteEingabe FROM marken WHERE ID = 1"));
        assertEquals(2, trys());
        assertEquals(0, queryInt(s, "SELECT isGeloest FROM marken WHERE ID = 1"));

        // With 4 points left, a wrong answer would subtract 5, but the score stops at 0 instead of
        // going to -1.
        sql(s, "UPDATE marken SET score = ? WHERE ID = ?", 4, 1);
        openLogo(1);
        check("qqqqqqqqqq");
        assertEquals(0, score(1));
    }

    @Test
    public void emptyInputSavesNothing() throws Exception {
        openLogo(1);
        // Blank input neither costs points nor counts a try, and the thumb stays grey.
        check("   ");
        assertEquals(100, score(1));
        assertEquals(0, trys());
        assertEquals("", query(s, "SELECT letzteEingabe FROM marken WHERE ID = 1"));
        assertEquals(R.drawable.grey, thumb());
    }

    @Test
    public void eachTipCostsItsPointsOnce() throws Exception {
        openLogo(2);
        dialog.findViewById(R.id.bUseHints).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llHints).getVisibility());
        dialog.findViewById(R.id.bTip1).performClick();
        // Tip 1 costs 7 points (100 to 93) and tip 2 costs 10 (93 to 83); each bought tip's button
        // is disabled.
        assertEquals(93, score(2));
        assertFalse(dialog.findViewById(R.id.bTip1).isEnabled());
        assertEquals(query(s, "SELECT tip_en FROM tips WHERE logoid = 2 AND tipnr = 1"),
                ((TextView) dialog.findViewById(R.id.tvTip1)).getText().toString());
        dialog.findViewById(R.id.bTip2).performClick();
        assertEquals(83, score(2));

        // Opened again, both tips show and can't be bought a second time.
        openLogo(2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llHints).getVisibility());
        assertFalse(dialog.findViewById(R.id.bTip1).isEnabled());
        assertFalse(dialog.findViewById(R.id.bTip2).isEnabled());
        assertEquals(query(s, "SELECT tip_en FROM tips WHERE logoid = 2 AND tipnr = 2"),
                ((TextView) dialog.findViewById(R.id.tvTip2)).getText().toString());
        // Reopening charged nothing more, so the score is still 83.
        assertEquals(83, score(2));
    }

    @Test
    public void germanLocaleShowsTheGermanTip() throws Exception {
        // With a German default locale the tip text comes from tip_de instead of tip_en.
        Locale.setDefault(Locale.GERMAN);
        openLogo(3);
        dialog.findViewById(R.id.bTip2).performClick();
        assertEquals(query(s, "SELECT tip_de FROM tips WHERE logoid = 3 AND tipnr = 2"),
                ((TextView) dialog.findViewById(R.id.tvTip2)).getText().toString());
    }

    @Test
    public void the30thSolvedLogoOfALevelToastsNextLevel() throws Exception {
        s = start();
        // This solves 29 logos of level 1 other than ID 1, so answering logo 1 makes it the 30th
        // and triggers the next-level toast.
        sql(s, "UPDATE marken SET isGeloest = 1 WHERE ID IN (SELECT ID FROM marken WHERE level = 1 AND ID <> 1 ORDER BY ID LIMIT 29)");
        openLogo(1);
        check(query(s, "SELECT alternative FROM marken WHERE ID = 1").split("\\|")[0]);
        assertEquals(s.getString(R.string.nextLevel), toastText());
    }

    @Test
    public void wikiIconOfASolvedLogoOpensItsArticle() throws Exception {
        s = start();
        sql(s, "UPDATE marken SET isGeloest = 1 WHERE ID = ?", 1);
        String article = query(s, "SELECT wiki FROM marken WHERE ID = 1");
        assertFalse(article.isEmpty());
        openLogo(1);
        View wiki = dialog.findViewById(R.id.ivWiki);
        assertEquals(View.VISIBLE, wiki.getVisibility());
        wiki.performClick();
        // The article address is built from the wiki column and started from the level screen, not
        // from the dialog.
        assertEquals("http://en.wikipedia.org/wiki/" + article, shadowOf(u).getNextStartedActivity().getDataString());
    }
}
