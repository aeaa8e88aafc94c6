package de.prilerex.logoquiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.swarmconnect.Swarm;

import java.util.Locale;

/**
 * Die Logomanager Klasse übernimmt alle notwendigen Infos für das Logo, also den Rätselteil.
 * Darunter fallen die Infos zur Loesung (evtl. Alternativen), der Score,...  
 */
public class LogoManager
{
	
	private SQLiteDatabase db; 		
	private Context c;
	
	private static final String wikide = "http://de.wikipedia.org/wiki/";
	private static final String wikien = "http://en.wikipedia.org/wiki/";
	private static final String wikifr = "http://fr.wikipedia.org/wiki/";
	
	public String loesungen[];
	public String markenname;
	public int score;		
	public String bildname;
	public int logoID;
	public String letzeEingabe;
	public String wikiurl;
	public int tip;
	
	//Infos über Stars, Coins und wie viele Tipps man noch zur Verfügung hat
	public int anzTipps;
	public int anzStars;
	public int anzCoins;
	
	public int isLogoGeloest = 0;
	public boolean isHard = false;
	String logoTableName = "Marken";
	
	String withHardTip = "";
	
	public LogoManager(Context c, int logoID, boolean isHard)
	{
		this.c = c;
		this.logoID = logoID;
		this.isHard = isHard;
		
		if (isHard)
		{
			logoTableName = "MarkenHard";
			// This appends the tip column as the ninth result column, which the column-count check
			// further down relies on.
			withHardTip = ", tip ";
		}
		
		db = SQLiteDatabase.openDatabase("/data/data/" + c.getPackageName() + "/databases/logoquiz.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		getLogoInfos();
	}
	
	
	/**
	 * Lädt die Infos zum Logo und ermittelt den Wikipedia-Link passend zur Sprache
	 */
	private final void getLogoInfos()
	{
		// run() executes the body on the calling thread, so every field is set before the
		// constructor returns. The same holds for every run() call below.
		new Thread(new Runnable() 
	    {
			public void run()
			{
				Cursor cursor = db.rawQuery("SELECT bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, wikifr " + withHardTip + " FROM " + logoTableName + " WHERE ID = " + logoID, null);				

				cursor.moveToNext();
				bildname = cursor.getString(0);
				// Answers are stored separated by '|', and the character is escaped because split
				// takes a regex. The first entry serves as the brand name.
				loesungen = cursor.getString(1).split("\\|");
				isLogoGeloest = cursor.getInt(2);
				letzeEingabe = cursor.getString(3);
				score = cursor.getInt(4);
				markenname = loesungen[0];
				
				initTippsAndStars();
				
				//Infos für Wikipediaseite
				String[] arrWiki = { cursor.getString(5), cursor.getString(6), cursor.getString(7) };
					
				// Both sides are display names in the default locale, so German matches German
				// whatever the device language is.
				String locale = Locale.getDefault().getDisplayLanguage();
				
				wikiurl = "";
				
				// The columns are English, German and French. If English and German are both
				// empty, wikiurl stays "".
				if (arrWiki[0].length() > 0 || arrWiki[1].length() > 0)
				{
					if (locale.equals(Locale.GERMAN.getDisplayLanguage()))
					{
						if (arrWiki[1].length() > 0)
						{
							if (arrWiki[1].contains("http://") == true)
								wikiurl = arrWiki[1];
							else
								wikiurl = wikide + arrWiki[1];
						}
						else
						{
							if (arrWiki[0].contains("http://") == true)
								wikiurl = arrWiki[0];
							else
								wikiurl = wikien + arrWiki[0];								 
						}
					}
					else if (locale.equals(Locale.FRENCH.getDisplayLanguage()))
					{
						// French order is French, then English, then German. The last branch means
						// English is empty, so by the outer check German is not.
						if (arrWiki[2].length() > 0)
						{
							if (arrWiki[2].contains("http://") == true)
								wikiurl = arrWiki[2];
							else
								wikiurl = wikifr + arrWiki[2];								
						}
						else if (arrWiki[0].length() > 0)
						{
							if (arrWiki[0].contains("http://") == true)
								wikiurl = arrWiki[0];
							else
								wikiurl = wikien + arrWiki[0];								
						}	
						else 
						{
							if (arrWiki[1].contains("http://") == true)
								wikiurl = arrWiki[1];
							else
								wikiurl = wikide + arrWiki[1];								 							
						}
					}			
					else
					{
						// Other languages use English and fall back to German.
						if (arrWiki[0].length() > 0)
						{
							if (arrWiki[0].contains("http://") == true)
								wikiurl = arrWiki[0];
							else
								wikiurl = wikien + arrWiki[0];								 
						}
						else 
						{
							if (arrWiki[1].contains("http://") == true)
								wikiurl = arrWiki[1];
							else
								wikiurl = wikide + arrWiki[1];								
						}
					}
				}
				
				// Only the hard table query has a ninth column.
				if (cursor.getColumnCount() >= 9)	
					tip = cursor.getInt(8);
				
				cursor.close();		
			}
		}).run();
	}
	
	
	/*#######################################
	 *############## PUBLICS ################
	 #######################################*/
	
	
	
	/**
	 * Liefert die Anzahl gelöster Logos im angegebenen Level
	 * @return
	 */
	public int logosToNextLevel(int aktLevel)
	{
		// This counts solved logos in the given level.
		Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM " + logoTableName + " WHERE isGeloest = 1 AND level = " + aktLevel, null);
		cursor.moveToNext();
		int anz = cursor.getInt(0);		
		cursor.close();
		return (anz);
	}	
	
	
	public void close()
	{
		// Errors while closing are ignored.
		if (db != null)
			try { db.close(); } catch (Exception e){}
	}
	
	

	/**
	 * Speichert die letzte Eingabe ins Logo, für die Übersicht, und zählt die Versuche hoch
	 * @param input
	 */
	public final void saveLastInput(final String input)
	{
		new Thread(new Runnable() 
	    {
			public void run()
			{
				ContentValues cv = new ContentValues();
				cv.put("letzteEingabe", input);
				db.update(logoTableName, cv, "ID = " + logoID, null);
				db.execSQL("UPDATE trys SET trys=trys+1 WHERE ID = 1");
			}
		}).run();
	}
	
	
	public final void saveLastInputHard(final String input)
	{
		new Thread(new Runnable() 
	    {
			public void run()
			{
				ContentValues cv = new ContentValues();
				cv.put("letzteEingabe", input);
				db.update(logoTableName, cv, "ID = " + logoID, null);
				db.execSQL("UPDATE trys SET trysHard=trysHard+1 WHERE ID = 1");
			}
		}).run();
	}

	
	/**
	 * Berechnet, wie viele Tipps und Sterne noch zur Verfügung stehen,
	 * und liest die Anzahl der Coins
	 */
	private void initTippsAndStars()
	{
		Cursor cursor = db.rawQuery("SELECT stars, hints, joker FROM score WHERE ID = 1", null);
		cursor.moveToNext();
		// This uses integer division. With a cost of 5, 23 stars and 2 hints give 23/5-2 = 2 tips
		// and 23-10 = 13 stars.
		anzTipps = cursor.getInt(0) / Konstanten.TIPPKOSTEN - cursor.getInt(1);	
		anzStars = cursor.getInt(0) - (Konstanten.TIPPKOSTEN * cursor.getInt(1));
		anzCoins = cursor.getInt(2);			
		cursor.close();
	}			
	
	
	/**
	 * Dekrementiert den Score für das aktuelle Logo
	 */
	public final void dekrementScore(final int abzug, final String input)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The stored score is never negative and is clamped to 0.
				score  = score - abzug;
				ContentValues cv = new ContentValues();				
				if (score > 0)
				{	
					cv.put("score", score);
					if (input != null)
						cv.put("letzteEingabe", input);
					db.update(logoTableName, cv, "ID = " + logoID, null);
				}
				else
				{
					cv.put("score", 0);
					if (input != null)
						cv.put("letzteEingabe", input);
					db.update(logoTableName, cv, "ID = " + logoID, null);
					
					score = 0;
				}
			}
		}).run();
	}	

	
	/**
	 * Liefert false, wenn der Tip noch nicht aufgedeckt wurde, andernfalls true
	 * @param tipnr
	 * @return
	 */
	public final boolean isTipUsed(int tipnr)
	{
		// It starts as true, so a missing row or any query error reports the tip as used.
		boolean gefunden = true;
		try
		{
			Cursor cursor = db.rawQuery("SELECT used FROM tips WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);		
			cursor.moveToNext();
			if (cursor.getInt(0) != 1)
				gefunden = false;
			cursor.close();
		}
		catch (Exception ex) 
		{
				
		}
		return (gefunden);
	}
	
	
	
	/**
	 * Liefert den Tip in der jeweiligen Sprache aus der Datenbank
	 * @param tipnr
	 * @return
	 */
	public final String getTip(int tipnr)
	{
		String tip = "";
		try
		{
			String ziel_spalte = "tip_en";
			
			if (Locale.getDefault().getDisplayLanguage().equals(Locale.GERMAN.getDisplayLanguage()))
				ziel_spalte = "tip_de";			
			else if (Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))
				ziel_spalte = "tip_fr";
			
			Cursor cursor = db.rawQuery("SELECT " + ziel_spalte + " FROM tips WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);		
			cursor.moveToNext();
			tip = cursor.getString(0);		
			cursor.close();
		}
		catch (Exception ex) 
		{
			// Any failure, including no row for this tip number, yields the localized noTip text.
			tip = c.getString(R.string.noTip);
		}
		return (tip);
	}
	
	
	/**
	 * Zieht bei Benutzung von Tipps direkt Punkte ab, nachdem Tipp aufgedeckt wurde.
	 */
	public final void setTipUse(final int tipnr)
	{		
		// Any tip number other than 1 is charged the second tip's cost.
		if (tipnr == 1)
		{
			score = score - Konstanten.KOSTEN_PUNKTE_TIPP1;		
		}
		else
		{
			score = score - Konstanten.KOSTEN_PUNKTE_TIPP2;			
		}		
				
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Cursor cursor = db.rawQuery("SELECT hints FROM score WHERE ID = 1", null);
				cursor.moveToNext();
				// These keep the in-memory counts in step with initTippsAndStars, where one extra
				// hint lowers tips by 1 and stars by TIPPKOSTEN.
				anzTipps = anzTipps - 1;
				anzStars = anzStars - Konstanten.TIPPKOSTEN;
				
				//Erhöht die Anzahl der Nutzungen von Tipps
				ContentValues cv = new ContentValues();
				// The hint count is read and incremented in Java, not in SQL.
				cv.put("hints", (cursor.getInt(0) + 1));
				cursor.close();
				db.update("score", cv, "id = 1", null);	
				
				//Setzt, dass der Tip verwendet ist
				cv = new ContentValues();
				cv.put("used", 1);
				db.update("tips", cv, "logoid = " + logoID + " AND tipnr = " + tipnr, null);
				
				//Setzt die Punkte für das Logo
				cv = new ContentValues();
				cv.put("score", score);
				db.update("Marken", cv, "id = " + logoID, null);
			
				try
				{
					// Achievement errors are swallowed, so the hint stays recorded.
					if (Swarm.isEnabled())
						SwarmManager.checkHintAchievement();
				} 
				catch (Exception ex)
				{
					
				}					
			}
		}).run();	
	}
	
	
	/**
	 * Markiert den Tip des Hard-Logos als benutzt und zieht die Punkte ab
	 */
	public final void setHardTipUsed()
	{
		score = score - Konstanten.KOSTEN_PUNKTE_HARD;	
				
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{				
				Cursor cursor = db.rawQuery("SELECT hints FROM score WHERE ID = 1", null);
				cursor.moveToNext();
				cursor.close();
				
				tip = 1;
				
				ContentValues cv = new ContentValues();					
				cv.put("tip", 1);
				cv.put("score", score);									
				db.update("MarkenHard", cv, "id = " + logoID, null);
			
				try
				{
					if (Swarm.isEnabled())
						SwarmManager.checkHintAchievement();											
				} 
				catch (Exception ex)
				{
					
				}				
			}
		}).run();		
	}
	
	
	
	/**
	 * Setzt das Logo als geloest und führt SwarmSynchronisation durch
	 * @param input
	 */
	public final void setGeloestFlag(final String input)
	{				
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{				
				isLogoGeloest = 1;			
				
		
				//Setzt das Logo als gelöst				
				ContentValues cv = new ContentValues();
				cv.put("isGeloest", 1);
				cv.put("letzteEingabe", input);
				db.update(logoTableName, cv, "ID = " + logoID, null);								
					
					
				Cursor cursor = db.rawQuery("SELECT stars FROM score WHERE ID = 1", null);
				cursor.moveToNext();
				
				// A score of 100 earns 3 stars, 61 to 99 earns 1, and 60 or below earns none. The
				// stored value is the value read plus the reward.
				if (score == 100)
				{
					anzStars = anzStars + 3;
					cv = new ContentValues();
					cv.put("stars", cursor.getInt(0) + 3);
					db.update("score", cv, "ID = 1", null);											
				}
				else if (score > 60)
				{
					anzStars = anzStars + 1;
					cv = new ContentValues();
					cv.put("stars", cursor.getInt(0) + 1);
					db.update("score", cv, "ID = 1", null);
				}
				cursor.close();
					
				// anzStars already has the spent hints deducted, so this recomputes the tips left
				// from it.
				anzTipps = anzStars / Konstanten.TIPPKOSTEN;
				
				//Swarm Synchronisation!
				try
				{
					if (Swarm.isEnabled()) 
					{
						// This runs after the solved flag is written so the sync sees it. Errors
						// are swallowed and the solve stays saved.
						SwarmManager.checkAll(db);
						SwarmManager.setLeaderboard(db);
					}		
				} 
				catch (Exception ex)
				{
					
				}
			}
		}).run();		
	}
	
	
	/**
	 * Setzt das Logo als geloest und führt SwarmSynchronisation durch
	 * @param input
	 */
	public final void setGeloestFlagHard(final String input)
	{				
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{				
				isLogoGeloest = 1;
				
				//Setzt das Logo als gelöst				
				ContentValues cv = new ContentValues();
				cv.put("isGeloest", 1);
				cv.put("letzteEingabe", input);
				db.update(logoTableName, cv, "ID = " + logoID, null);								
					
				Cursor cursor = db.rawQuery("SELECT joker FROM score WHERE ID = 1", null);
				cursor.moveToNext();
				
				// In hard mode only a perfect score earns a joker. Scores from 61 to 99 leave
				// coins unchanged.
				if (score == 100)
				{
					anzCoins = anzCoins + 1;
					cv = new ContentValues();
					cv.put("joker", cursor.getInt(0) + 1);
					db.update("score", cv, "ID = 1", null);											
				}
				else if (score > 60)
				{
					anzCoins = anzCoins + 0;	
				}
				cursor.close();
					
				
				
				//Swarm Synchronisation!
				try
				{
					if (Swarm.isEnabled()) 
					{
						SwarmManager.checkAll(db);
						SwarmManager.setLeaderboard(db);
					}		
				} 
				catch (Exception ex)
				{
					
				}
			}
		}).run();		
	}
	
	
	
	/**
	 * Ändert die Anzahl der Joker um anz und speichert sie
	 * @param anz
	 */
	public final void updateJoker(final int anz)
	{
		// The absolute in-memory value is written, so the store ends up equal to this object's
		// count.
		this.anzCoins += anz;
		new Thread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				ContentValues cv = new ContentValues();
				cv.put("joker", anzCoins);
				db.update("score", cv, "ID = 1", null);
			}
		}).run();		
	}
	

	
	public static void purchaseStars(final int anz, final Context c)
	{
		new Thread(new Runnable() 
		{			
			@Override
			public void run() 
			{				
				SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
				// There is no WHERE clause, so the stars are added to every row of score.
				db.execSQL("UPDATE score SET stars = stars + " + anz);				
			}
		}).run();			
	}

	
	public static void purchaseCoins(final int anz, final Context c)
	{
		new Thread(new Runnable() 
		{			
			@Override
			public void run() 
			{				
				SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
				db.execSQL("UPDATE score SET joker = joker + " + anz);				
			}
		}).run();			
	}
	
	
	/**
	 * Liefer die aktuelle Anzahl an Coins die vorhanden sind
	 */
	public static int getAnzCoins(Context c)
	{		
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		Cursor cursor = db.rawQuery("SELECT joker FROM score WHERE id = 1", null);
		cursor.moveToNext();
		int anz = cursor.getInt(0);
		cursor.close();
		db.close();
		return (anz);				
	}
	
	
	/**
	 * Liefert den aktuellen Stand von Joker und stellt ihn für die String Ausgabe bereit
	 * @return
	 */
	public int refreshJoker()
	{
		Cursor cursor = db.rawQuery("SELECT joker FROM score WHERE id=1", null);
		cursor.moveToNext();
		this.anzCoins = cursor.getInt(0);
		cursor.close();
		return (this.anzCoins);
	}
	
	
	/**
	 * Berechnet Tipps und Sterne neu und liefert die Anzahl der Sterne
	 * @return
	 */
	public int refreshStars()
	{
		Cursor cursor = db.rawQuery("SELECT stars, hints FROM score WHERE id=1", null);
		cursor.moveToNext();
		anzTipps = cursor.getInt(0) / Konstanten.TIPPKOSTEN - cursor.getInt(1);	
		anzStars = cursor.getInt(0) - (Konstanten.TIPPKOSTEN * cursor.getInt(1));		
		cursor.close();
		return (anzStars);
	}
	
	
	/**
	 * Liefert die Anzahl der noch zu lösenden Logos aus normalem Spiel und HardMode
	 * @return
	 */
	public static int nochZuLoesen(Context c)
	{
		int nochZuLoesen = 0;
		try
		{
			// Normales Spiel
			SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
			// Rows whose isGeloest is NULL do not satisfy != 1 and are not counted.
			Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM Marken WHERE isGeloest!=1", null);
			cursor.moveToNext();
			nochZuLoesen = cursor.getInt(0);
			cursor.close();
			
			// Zusätzlich die Marken aus dem HardMode
			cursor = db.rawQuery("SELECT COUNT(id) FROM MarkenHard WHERE isGeloest!=1", null);
			cursor.moveToNext();
			nochZuLoesen += cursor.getInt(0);
			
			cursor.close();
			db.close();	
		}
		catch (Exception ex) 
		{
			
		}
		// After an error, whatever was counted before it is returned, which may be 0.
		return (nochZuLoesen);
	}


	public static int anzCoins(Context c)
	{
		SQLiteDatabase db = c.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);					
		Cursor cursor = db.rawQuery("SELECT joker FROM score WHERE id=1", null);
		cursor.moveToNext();
		int anzCoins = cursor.getInt(0);
		cursor.close();
		db.close();
		return (anzCoins);
	}
	
}
