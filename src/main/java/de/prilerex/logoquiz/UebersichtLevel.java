/*
 * Shows one quiz level as a grid of logo thumbnails read from the local SQLite database, together
 * with the level's score and a progress bar. onCreate reads the level from the intent, opens the
 * database and looks up the thirteen table rows, then calls refresh. refresh queries the level's
 * totals and one row per logo, decodes each logo asset with a marker overlay, and puts four images
 * into each row. Tapping a thumbnail opens LogoAufgabeDialog for that logo; tapping the progress
 * bar moves to the next level once 30 logos are solved. db stays open from onCreate until
 * onDestroy, and refresh relies on it and on the row fields.
 */
package de.prilerex.logoquiz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.madvertise.android.sdk.MadvertiseTracker;
import de.madvertise.android.sdk.MadvertiseView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class UebersichtLevel extends Activity implements MadvertiseView.MadvertiseViewCallbackListener {
	private int								level;
	private MadvertiseTracker				mTracker;
	private MadvertiseView					mMadView				=			null;
	private AdView							adView					=			null;
	private ArrayList<ImageView>			arrImages;
	/**
	 * Thirteen rows of four images each give room for 52 logos; any further logos are not shown.
	 */
	private TableRow						row1, row2, row3, row4, row5, row6, row7, row8, row9, row10, row11, row12, row13;
	private SQLiteDatabase					db						=			null;
	/**
	 * Scratch bitmaps that each loop pass in refresh overwrites, so only the last decoded logo
	 * stays referenced here.
	 */
	private Bitmap							bMap, bMapFertig, bMapScaled, bMapScaledFertig;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uebersichtlevel);
		
		Bundle			extras	=	getIntent().getExtras();
		// The launching intent must carry extras; if the "level" key is missing, getInt returns 0.
		level					= 	extras.getInt("level");
		
		TextView		tvLevel	= (TextView)findViewById(R.id.tvLevel);
		tvLevel.setText(getString(R.string.level, level));
		
	// Datenbank öffnen
		db					= openOrCreateDatabase("logoquiz.sqlite", SQLiteDatabase.OPEN_READWRITE, null);

		row1		=	(TableRow) findViewById(R.id.tableRow1);
		row2		=	(TableRow) findViewById(R.id.tableRow2);
		row3		=	(TableRow) findViewById(R.id.tableRow3);
		row4		=	(TableRow) findViewById(R.id.tableRow4);
		row5		=	(TableRow) findViewById(R.id.tableRow5);
		row6		=	(TableRow) findViewById(R.id.tableRow6);
		row7		=	(TableRow) findViewById(R.id.tableRow7);
		row8		=	(TableRow) findViewById(R.id.tableRow8);
		row9		=	(TableRow) findViewById(R.id.tableRow9);
		row10		=	(TableRow) findViewById(R.id.tableRow10);
		row11		=	(TableRow) findViewById(R.id.tableRow11);
		row12		=	(TableRow) findViewById(R.id.tableRow12);
		row13		=	(TableRow) findViewById(R.id.tableRow13);
		
		// refresh needs both the open database and the row fields, so it must run after the lines
		// above.
		refresh();
		
		// Failures in ad or tracker setup are only printed, so the level grid built above still
		// shows.
		try {
		// MadvertiseView initialisieren
			mMadView	= (MadvertiseView) findViewById(R.id.madad);
			mMadView.setMadvertiseViewCallbackListener(this);
		// Reports initialisieren
			mTracker		= MadvertiseTracker.getInstance(this);
		// Reports
			mTracker.reportLaunch();
		// Google initialisieren
			adView 	= (AdView) findViewById(R.id.adView);
		    adView.loadAd(new AdRequest());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	

	/**
	 * onStart, onStop and onDestroy report the active, inactive and stopped states to the tracker.
	 */
	@Override
    protected void onStart()
    {
		super.onStart();
		mTracker.reportActive();
    }


    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
		mTracker.reportStop();
	}


	@Override
    protected void onStop()
    {
		super.onStop();
		mTracker.reportInactive();
    }


	/**
	 * The listener captures logoID, so each thumbnail opens the dialog for its own logo in the
	 * current level.
	 */
	View.OnClickListener getOnClickOpenLogo(ImageView image, final int logoID) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				new LogoAufgabeDialog(UebersichtLevel.this, logoID, level).show();
			}
		};
	}
	
	
	/**
	 * The result takes c's size, and s is drawn over it from the top-left corner, so any part of s
	 * outside c is cut off; refresh passes two 72x72 bitmaps.
	 */
	public final Bitmap combineImages(final Bitmap c, final Bitmap s) {
		Bitmap	cs;
		
		cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
	
		Canvas comboImage = new Canvas(cs);
	
		comboImage.drawBitmap(c, 0f, 0f, null);
		comboImage.drawBitmap(s, 0f, 0f, null);
	
		return cs;
	}
	
	
	public final void refresh() {
		Cursor			cursor;
		
		// Returns a single row: the score sum of solved logos, the number of solved logos, and,
		// through the subquery, the total number of logos in the level.
		final Cursor	cursorScore = db.rawQuery("SELECT SUM(score), COUNT(ID), (SELECT COUNT(id) FROM marken WHERE level = " + level + " ) FROM marken WHERE isGeloest = 1 AND level = " + level, null);
	    cursorScore.moveToNext();
	    
	    final TextView tvScore = (TextView)findViewById(R.id.tvScore);
	    tvScore.setText(getString(R.string.score, cursorScore.getInt(0)));
	    final ProgressBar	pbFortschritt = (ProgressBar)findViewById(R.id.pbFortschritt);
	    // Integer percentage, e.g. 17 solved of 52 gives 1700 / 52 = 32.
	    pbFortschritt.setProgress(cursorScore.getInt(1) * 100 / cursorScore.getInt(2));
	    // Kept in a final local so the click listener below can read it after the cursor is
	    // closed.
	    final int geloest = cursorScore.getInt(1);
	    cursorScore.close();
	    pbFortschritt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Ab 30 gelösten Logos in das nächste Level wechseln
				if (level < 11) {
					// Only levels below 11 get here; with fewer than 30 solved the toast shows the
					// shortfall, e.g. 22 solved gives 8.
					if (geloest >= 30) {
						finish();
						Intent	intent = new Intent(getBaseContext(), UebersichtLevel.class);
						intent.putExtra("level", level + 1);
						startActivity(intent);
					} else {
						makeToast(getString(R.string.fehlendeLogosNextLevel2, 30 - geloest, level, level + 1));
					}
				}
			}
		});
	    
	    
		// One row per logo of the level: ID, image name, solved flag and score; the loop reads the
		// first four columns.
		cursor = db.rawQuery("SELECT ID, bildname, isGeloest, score, (SELECT SUM(score) FROM marken WHERE isGeloest = 1 AND level = " + level + ") FROM marken WHERE level = " + level, null);
		
		arrImages = new ArrayList<ImageView>();
		
		while (cursor.moveToNext()) {
			// Bilder
			final ImageView image	= new ImageView(this);
			
			try {
				final BitmapFactory.Options bfo = new BitmapFactory.Options();
				// Decodes at half width and height to save memory before scaling down to 72x72.
				bfo.inSampleSize = 2;
				// The asset name is the lower-cased image name plus ".png".
				InputStream		logo			= getAssets().open(cursor.getString(1).toLowerCase() + ".png");
				bMap			= BitmapFactory.decodeStream(logo, null, bfo);
				logo.close();
				bMapScaled		= Bitmap.createScaledBitmap(bMap, 72, 72, true);
				
				// Solved logos get the "richtig" overlay, unsolved logos with a score below 100
				// get "falsch", and unsolved logos scoring 100 or more stay plain.
				if (cursor.getInt(2) == 1) {
					InputStream	overlay			= getAssets().open("richtig.png");
					bMapFertig			= BitmapFactory.decodeStream(overlay);
					overlay.close();
					bMapScaledFertig	= Bitmap.createScaledBitmap(bMapFertig, 72, 72, true);
					bMapScaled			= combineImages(bMapScaled, bMapScaledFertig);
				} else if (cursor.getInt(3) < 100) {
					InputStream	overlay			= getAssets().open("falsch.png");
					bMapFertig			= BitmapFactory.decodeStream(overlay);
					overlay.close();
					bMapScaledFertig	= Bitmap.createScaledBitmap(bMapFertig, 72, 72, true);
					bMapScaled			= combineImages(bMapScaled, bMapScaledFertig);
				}
				image.setImageBitmap(bMapScaled);
				image.setOnClickListener(getOnClickOpenLogo(image, cursor.getInt(0)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			
			// Added even when loading failed, so each logo keeps its position; such an image stays
			// empty and has no click listener.
			arrImages.add(image);
		}
		cursor.close();
		
		// Clearing first lets refresh run again without adding the thumbnails a second time.
		row1.removeAllViews();
		row2.removeAllViews();
		row3.removeAllViews();
		row4.removeAllViews();
		row5.removeAllViews();
		row6.removeAllViews();
		row7.removeAllViews();
		row8.removeAllViews();
		row9.removeAllViews();
		row10.removeAllViews();
		row11.removeAllViews();
		row12.removeAllViews();
		row13.removeAllViews();
		
		// Je vier Bilder pro Zeile
		for(int i = 0; i < arrImages.size(); i++) {
			// Index i goes into row i / 4 + 1, e.g. i = 9 lands in row3; indices above 51 match no
			// branch.
			if (i <= 3)
            	row1.addView(arrImages.get(i));
            else if (i <= 7)
            	row2.addView(arrImages.get(i));
            else if (i <= 11)
            	row3.addView(arrImages.get(i));
            else if (i <= 15)
            	row4.addView(arrImages.get(i));
            else if (i <= 19)
            	row5.addView(arrImages.get(i));
            else if (i <= 23)
            	row6.addView(arrImages.get(i));
            else if (i <= 27)
            	row7.addView(arrImages.get(i));
            else if (i <= 31)
            	row8.addView(arrImages.get(i));
            else if (i <= 35)
            	row9.addView(arrImages.get(i));
            else if (i <= 39)
            	row10.addView(arrImages.get(i));
            else if (i <= 43)
            	row11.addView(arrImages.get(i));
            else if (i <= 47)
            	row12.addView(arrImages.get(i));
            else if (i <= 51)
            	row13.addView(arrImages.get(i));
		}	
	}
	
	/**
	 * Inflates the custom toast layout and shows it for the long duration, at the bottom with a
	 * 50-pixel offset.
	 */
	private final void makeToast(final String text) {
    	final LayoutInflater 		inflater 		= getLayoutInflater();		// Toast
	    final View 					layout 			= inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

	    final TextView 				tvText 			= (TextView) layout.findViewById(R.id.text);
	    tvText.setText(text);
	    
	    final Toast 				toast 			= new Toast(getApplicationContext());
	    toast.setGravity(Gravity.BOTTOM, 0, 50);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();
	}
	

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
    
    
    /**
     * Ad clicks, errors and illegal HTTP status codes are ignored.
     */
    @Override
	public void onAdClicked() {
		// Methods can be left unimplemented.
	}



	@Override
	public void onError(Exception exception) {
		// Methods can be left unimplemented.
	}

	

	@Override
	public void onIllegalHttpStatusCode(int statusCode, String message) {
		// Methods can be left unimplemented.
	}



	/**
	 * Exactly one ad view is visible afterwards: the Madvertise view if it loaded, otherwise the
	 * Google AdView.
	 */
	@Override
	public void onLoaded(boolean success, MadvertiseView mv) {
		if (success) {
			adView.setVisibility(View.GONE);
			mMadView.setVisibility(View.VISIBLE);
		} else {
			mMadView.setVisibility(View.GONE);
			adView.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Forwards the ad view's pause and resume notices straight to the activity's own lifecycle
	 * methods.
	 */
	@Override
	public void onApplicationPause() {
		onPause();
	}

	@Override
	public void onApplicationResume() {
		onResume();
	}
}
