package de.prilerex.logoquiz;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Behandlung von Updates
 */
public final class UpdateApp {
	
/**   Alle Versionen, die möglich sind */
	private final int[]				versionen		= {2, 3, 4, 5, 7, 8, 10};
/**   db			Datenbank  */
	final SQLiteDatabase			db;
/**   DB_NAME 	Datenbankname */
	private static final String 	DB_NAME			= "logoquiz.sqlite";
/**   context 	Kontext       */
	private final Context 			context;
	
	
/** Konstruktor
 * 
 * @param context 		Kontext
 * @param versionscode	Versionscode, ab dem aktualisiert wird
 * @throws SQLException	Fehler bei der Datenbank
 * @throws IOException	Fehler beim Lesen der Update-Dateien
 */
	public UpdateApp(final Context context, final int versionscode) throws SQLException, IOException {
		this.context	= context;
		db				= context.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		
		// All scripts share one transaction, marked successful only after every update has run.
		db.beginTransaction();
		
		// Runs update/<n>.sql for each n from versionscode through the last array entry, 10. For
		// example, 8 runs 8, 9 and 10, while a start above 10 runs nothing.
		try {
			for (int i = versionscode; i <= versionen[versionen.length - 1]; i++) {
				update(i);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	
/** Führt die entsprechenden Updates durch
 * 
 * @param version	zu erstellende Version
 * @throws IOException								Fehler beim Lesen der Update-Datei
 */
	private final void update(final int version) throws IOException {
		final AssetManager 		am;
		final InputStream 		is;
		final InputStreamReader inputStreamReader;
		final BufferedReader 	bf;
		String					line;
		
		am					= context.getAssets();
		is					= am.open("update/" + version + ".sql");
		inputStreamReader	= new InputStreamReader(is); 
        bf					= new BufferedReader(inputStreamReader);
        
        // Jede Zeile ist eine SQL-Anweisung
        try {
        	while (true) {
        		line = bf.readLine();
        		
        		if (line != null)
        			db.execSQL(line);
        		else
        			return;
        	}
        } finally {
        	bf.close();
        }
	}
}
