package de.prilerex.logoquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Diese Klasse stellt alle Informationen für die Level zu Verfügung. Dazu gehören die Infos die auf die Kacheln 
 * sichtbar sind, sowie die Liste an Bildern wenn ein Level gestartet wird.
 */
public class LevelManager
{
	private SQLiteDatabase db;
	public boolean		   hasNoDB = false;
	

	public LevelManager(Context c)
	{
		  String dbName = c.getDatabasePath("logoquiz.sqlite").getPath();
		  db = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);		
			 
	}
	
	
	/**
	 * Liefert je Level: Anzahl gelöster Logos, Level, Score der gelösten Logos, Anzahl gesamt Logos
	 * @return
	 */
	public Cursor getLevels()
	{
		// Each row holds the solved count, the level, the score sum of solved logos and the total
		// logo count. Levels of 0 or below are left out and rows come in ascending level order.
		// The SUM column is NULL for a level with no solved logo.
		return db.rawQuery("SELECT (SELECT COUNT(ID) FROM Marken m2 WHERE m2.isGeloest = 1 AND m2.level = m1.level), m1.level, (SELECT SUM(score) FROM Marken m3 WHERE m3.isGeloest = 1 AND m3.level = m1.level), COUNT(ID) FROM Marken m1 WHERE m1.level > 0 GROUP BY m1.level ORDER BY m1.level", null);		
	}
	
	
	public Cursor getLevelsHard()
	{
		// Same four columns as getLevels, read from MarkenHard instead of Marken.
		return db.rawQuery("SELECT (SELECT COUNT(ID) FROM MarkenHard m2 WHERE m2.isGeloest = 1 AND m2.level = m1.level), m1.level, (SELECT SUM(score) FROM MarkenHard m3 WHERE m3.isGeloest = 1 AND m3.level = m1.level), COUNT(ID) FROM MarkenHard m1 WHERE m1.level > 0 GROUP BY m1.level ORDER BY m1.level", null);		
	}	
	
	
	public int getScore(int index)
	{
		// The index is the zero-based tile position, so index 0 reads level 1. SUM is NULL when
		// nothing in the level is solved.
		Cursor cursor = db.rawQuery("SELECT SUM(score) FROM marken WHERE level = " + (index + 1) + " AND isGeloest = 1", null);
		cursor.moveToNext();
		int ret = cursor.getInt(0);
		cursor.close();
		return (ret);
	}
	
	
	public int getScoreHard(int index)
	{
		Cursor cursor = db.rawQuery("SELECT SUM(score) FROM MarkenHard WHERE level = " + (index + 1) + " AND isGeloest = 1", null);
		cursor.moveToNext();
		int ret = cursor.getInt(0);
		cursor.close();
		return (ret);
	}	
	
	
	public int[] anzLogosForKachel(int index)
	{
		// Returns [solved, total] for level index + 1. The subquery counts solved logos and the
		// outer COUNT counts all logos.
		Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(id) FROM marken WHERE level = " + (index + 1) + " AND isGeloest = 1), COUNT(id) FROM marken WHERE level = " + (index + 1), null);
		cursor.moveToNext();
		int ret[] = new int[] {cursor.getInt(0), cursor.getInt(1)};
		cursor.close();
		return (ret);
	}
	
	
	public int[] anzLogosForKachelHard(int index)
	{
		Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(id) FROM MarkenHard WHERE level = " + (index + 1) + " AND isGeloest = 1), COUNT(id) FROM MarkenHard WHERE level = " + (index + 1), null);
		cursor.moveToNext();
		int ret[] = new int[] {cursor.getInt(0), cursor.getInt(1)};
		cursor.close();
		return (ret);
	}	
	
	
	/**
	 * Die Statische Methode liefert alle Bilder eines Levels, jeweils mit
	 * Bildname, Gelöst-Flag, Reihenfolge und Score
	 * @return
	 */
	public static HashMap<Integer, String[]> getBilder(int level, Context c)
	{
	    // The connection is closed before returning, so the map holds only copied values.
	    SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
	    Cursor cursor = db.rawQuery("SELECT id, bildname, isGeloest, score FROM Marken WHERE level = " + level , null);
	    HashMap<Integer, String[]> map = new HashMap<Integer, String[]>();
	    int index = 0;
	    while(cursor.moveToNext())  {
	      	// The map key is the logo ID. A HashMap keeps no insertion order, so the row position
	      	// kept in slot 2 is the only record of the query order.
	      	map.put(cursor.getInt(0),  new String[]{cursor.getString(1), cursor.getString(2), index + "", cursor.getString(3)});
	      	index++;	
	    }
	    cursor.close();
	    db.close();
	    return (map);
	}
	
	
	public static HashMap<Integer, String[]> getBilderHard(int level, Context c)
	{
	    SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
	    // Rows are ordered by logoorder, so slot 2 is the position in that order. Slot 4 carries
	    // the tip flag.
	    Cursor cursor = db.rawQuery("SELECT id, bildname, isGeloest, score, tip FROM MarkenHard WHERE level = " + level + " ORDER BY logoorder" , null);
	    HashMap<Integer, String[]> map = new HashMap<Integer, String[]>();
	    int index = 0;
	    while(cursor.moveToNext())  {
	      	map.put(cursor.getInt(0),  new String[]{cursor.getString(1), cursor.getString(2), index + "", cursor.getString(3), cursor.getString(4)});
	      	index++;	
	    }
	    cursor.close();
	    db.close();
	    return (map);		
	}
	
	
	/**
	 * Gibt eine Liste zurück, die die Infos der Logos eines Levels enthält
	 * @param level
	 * @param c
	 * @return Int Array = [score, Anzahl gelöster Logos, Anzahl gesamt Logos]
	 */
	public static int[] getLevelInfos(int level, Context c)
	{
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		// The outer COUNT counts solved logos and the subquery counts all logos of the level. SUM
		// is NULL when none is solved.
		Cursor cursor = db.rawQuery("SELECT SUM(score), COUNT(ID), (SELECT COUNT(id) FROM marken WHERE level = " + level + " ) FROM marken WHERE isGeloest = 1 AND level = " + level, null);
		cursor.moveToNext();
		int ret[] = {cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
		cursor.close();
		db.close();
		return (ret);
	}

	
	/**
	 * @param level
	 * @param c
	 * @return Int Array = [score, Anzahl gelöster Logos, Anzahl gesamt Logos]
	 */
	public static int[] getLevelInfosHard(int level, Context c)
	{
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		Cursor cursor = db.rawQuery("SELECT SUM(score), COUNT(ID), (SELECT COUNT(id) FROM MarkenHard WHERE level = " + level + " ) FROM MarkenHard WHERE isGeloest = 1 AND level = " + level, null);
		cursor.moveToNext();
		int ret[] = {cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
		cursor.close();
		db.close();
		return (ret);
	}	
	
	
	/**
	 * Über diese Static Methode braucht man kein Level-Objekt anzulegen,
	 * sodass es einfach ist herauszufinden, welches Level der Spieler aktuell hat
	 * @param c
	 * @return
	 */
	public static int getAktLevel(Context c)
	{
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		// MAX gives the highest level with any solved logo, or NULL when none is solved.
		Cursor cursor = db.rawQuery("SELECT MAX(level) FROM marken WHERE isGeloest = 1", null);		
		cursor.moveToNext();
		int level = cursor.getInt(0);
		// When no logo is solved the result is 0, and it is turned into level 1.
		if (level == 0)
			level++;
		cursor.close();
		db.close();
		return (level);
	}
	
	
	public static int getAktLevelHard(Context c)
	{
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		Cursor cursor = db.rawQuery("SELECT MAX(level) FROM MarkenHard WHERE isGeloest = 1", null);		
		cursor.moveToNext();
		int level = cursor.getInt(0);
		if (level == 0)
			level++;
		cursor.close();
		db.close();
		return (level);
	}	
	
}
