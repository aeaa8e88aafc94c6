/*
 * Reads five progress figures from the app's SQLite database in one query and writes four
 * formatted lines into the dialog's text views. The constructor does all of it, including the
 * show() call at its end, so creating an instance is enough to display the dialog.
 */
package de.prilerex.logoquiz;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

/**
 * Zeigt die Statistik: gelöste Logos, Score, Anzahl der Versuche und der benutzten Tipps.
 */
public class StatistikDialog extends Dialog {

    public StatistikDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.statistikdialog);
        setTitle(R.string.statistik);
        setCancelable(true);

        // The database is opened for this dialog alone and closed again once the figures are
        // copied into the text views.
        SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
        // One row: solved logos, all logos, summed score of solved logos, guesses, used tips.
        Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(ID) FROM marken WHERE isGeloest = 1), (SELECT COUNT(ID) FROM marken), " +
                "(SELECT SUM(score) FROM marken WHERE isGeloest = 1), (SELECT trys FROM trys WHERE ID = 1), " +
                "(SELECT COUNT(logoid) FROM tips WHERE used = 1)", null);
        // The query is made only of scalar subqueries, so it yields exactly one row even when
        // tables are empty; this call just positions the cursor on that row.
        cursor.moveToNext();
        ((TextView)findViewById(R.id.tvLogos)).setText(context.getString(R.string.statLogos, cursor.getInt(0), cursor.getInt(1)));
        ((TextView)findViewById(R.id.tvScore)).setText(context.getString(R.string.score, cursor.getInt(2)));
        ((TextView)findViewById(R.id.tvTrys)).setText(context.getString(R.string.statTrys, cursor.getInt(3)));
        ((TextView)findViewById(R.id.tvTips)).setText(context.getString(R.string.statTips, cursor.getInt(4)));
        cursor.close();
        db.close();
        show();
    }
}
