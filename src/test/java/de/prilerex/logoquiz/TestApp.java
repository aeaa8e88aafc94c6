package de.prilerex.logoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app's start as the launcher does it, and the app's database. */
final class TestApp {

    private TestApp() {
    }

    /** Starts Startscreen and waits until its update thread, if any, has built the gallery. */
    static Startscreen start() throws InterruptedException {
        Startscreen startscreen = Robolectric.buildActivity(Startscreen.class).setup().get();
        Gallery gallery = startscreen.findViewById(R.id.mygallery);
        long end = System.currentTimeMillis() + 30000;
        while (gallery.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        return startscreen;
    }

    /** Opens a level as the start screen's level tile does (tile = level + 1). */
    static UebersichtLevel openLevel(Startscreen s, int level) {
        ((Gallery) s.findViewById(R.id.mygallery)).performItemClick(null, level + 1, level + 1);
        Intent intent = shadowOf(s).getNextStartedActivity();
        UebersichtLevel u = Robolectric.buildActivity(UebersichtLevel.class, intent).setup().get();
        idle();
        return u;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sql(Context c, String sql, Object... args) {
        SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
        db.execSQL(sql, args);
        db.close();
    }

    static int queryInt(Context c, String sql, String... args) {
        return Integer.parseInt(query(c, sql, args));
    }

    static String query(Context c, String sql, String... args) {
        SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToNext();
        String value = cursor.getString(0);
        cursor.close();
        db.close();
        return value;
    }

    /** Marks the first n logos of a level solved. */
    static void solve(Context c, int level, int n) {
        sql(c, "UPDATE marken SET isGeloest = 1 WHERE ID IN (SELECT ID FROM marken WHERE level = ? ORDER BY ID LIMIT ?)", level, n);
    }

    /** Text of the app's own toast layout in the latest toast. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
