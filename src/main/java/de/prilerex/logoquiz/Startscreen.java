/*
 * Shows the quiz start screen: a horizontal gallery of 15 tiles (about, statistics, eleven levels,
 * a new-levels tile and a promotion tile) plus three buttons for a social page, store rating and
 * feedback. On start, the stored version number decides what happens next: the bundled SQLite
 * database is copied from assets, an update runs on a background thread behind a progress dialog,
 * or the database is simply opened. Once the database is open, setRightLogosArr fills the
 * per-level solved counts and loadGallery builds the gallery. A level tile unlocks once at least
 * 30 logos of the level before it are solved; the click listener, selection listener and adapter
 * all read and write mFree, mRichtigeLogos and mImageIds.
 */
package de.prilerex.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Also serves as the Runnable for the background update, started from onCreateDialog; the Handler
 * then hands the result back to the UI thread.
 */
public class Startscreen extends Activity implements Runnable {

	
	
    // Freigeschaltete Kacheln der Gallery
    private boolean[] mFree = { true, true, true, false, false, false, false, false, false, false, false, false, false, false, true };
    /**
     * Gallery position to reselect whenever the gallery is rebuilt; it starts at 2, the level 1
     * tile, and is updated by the selection listener.
     */
    private int lastSelectedLevel = 2;
	/**
	 * Compared with the stored "versionsnummer" preference in onCreate; a stored value of 1 to
	 * VERSIONSCODE-1 triggers the update path, and a successful update stores VERSIONSCODE.
	 */
	public static final int VERSIONSCODE = 10;
	
    
    //Bilder werden vom Drawable "geholt"
    private int[] mImageIds = { R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel,
                                R.drawable.startkachel_nq};
    
    /**
     * Index p (3 to 12) holds the solved count of level p-2, which is the level that unlocks tile
     * p; indices 0-2, 13 and 14 stay 0. Filled by setRightLogosArr.
     */
    private int[] mRichtigeLogos = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private Gallery gallery;
    /**
     * Shared by every click handler; each one overwrites it before starting an activity.
     */
    private Intent intent;
    /**
     * Used only by setRightLogosArr; getView declares its own local cursor.
     */
    private Cursor cursor;
    private TextView tvNextLevel;
    private SharedPreferences.Editor editor;

    /**
     * Tile positions map to actions: 0 opens the about dialog, 1 the statistics, 2 always opens
     * level 1, and positions 3-12 open level position-1 only when mRichtigeLogos shows 30 or more
     * solved in the level before. Position 13 has no action, and 14 opens whatever url the
     * selection listener last chose.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (position) {
        case 0: new AboutDialog(Startscreen.this);
        	break;	
        case 1: new StatistikDialog(Startscreen.this);
        	break;
		case 2: intent = new Intent(getBaseContext(), UebersichtLevel.class);
				intent.putExtra("level", 1);
				startActivity(intent);
				break;
		// Example: the tile at position 3 opens level 2 only if mRichtigeLogos[3] (level 1 solved
		// count) is at least 30; with 29, the click does nothing.
		case 3: if (mRichtigeLogos[3] >= 30) {
					intent = new Intent(getBaseContext(), UebersichtLevel.class);
				    intent.putExtra("level", 2);
				    startActivity(intent);
				}
				break;
		case 4: if (mRichtigeLogos[4] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 3);
		            startActivity(intent);
				}
		        break;
		case 5: if (mRichtigeLogos[5] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 4);
		            startActivity(intent);
				}
		        break;
		case 6: if (mRichtigeLogos[6] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 5);
		            startActivity(intent);
				}
		        break;
		case 7: if (mRichtigeLogos[7] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 6);
		            startActivity(intent);
				}
		        break;
		case 8: if (mRichtigeLogos[8] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 7);
		            startActivity(intent);
				}
		        break;
		case 9: if (mRichtigeLogos[9] >=30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 8);
		            startActivity(intent);
				}
		        break;
		case 10: if (mRichtigeLogos[10] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 9);
		            startActivity(intent);
				}
		         break;
		case 11: if (mRichtigeLogos[11] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 10);
		            startActivity(intent);
				}
		         break;
		case 12: if (mRichtigeLogos[12] >= 30) {
		            intent = new Intent(getBaseContext(), UebersichtLevel.class);
		            intent.putExtra("level", 11);
		            startActivity(intent);
				}
		         break;
		// url is set only in onItemSelected when tile 14 is selected, so the link depends on the
		// ad preference read at that moment.
		case 14: intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse(url));
			     startActivity(intent);
        	}
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startscreen);
        
        // Preferences hold the version number and an ad flag that flips between two values on
        // every launch.
        sharedPreferences = getSharedPreferences("LogoQuiz", MODE_PRIVATE);
        editor = sharedPreferences.edit();
       
        // Toggles the flag: if it was the flag-quiz value it becomes the other one, and otherwise
        // it becomes the flag-quiz value. Tile 14's image, text and link follow the flag.
        if (sharedPreferences.getString("prilerex_ad", "naturequiz").equals("flaggenquiz"))
    		editor.putString("prilerex_ad", "naturequiz");
    	else
    		editor.putString("prilerex_ad", "flaggenquiz");
    
        // Committed synchronously so that the adapter and the selection listener read the new
        // value.
        editor.commit();

        gallery = (Gallery)findViewById(R.id.mygallery);

        // A stored version of 0 means no version has been stored yet: the asset database is copied
        // first, and then the progress dialog starts the update thread.
        if (sharedPreferences.getInt("versionsnummer", 0) == 0) {
        	// getDatabasePath gives the file path the later openOrCreateDatabase(DB_NAME) call
        	// uses, so the copy lands where the app opens it.
        	copyDB(getDatabasePath(DB_NAME).getParent() + "/", DB_NAME);
            // showDialog triggers onCreateDialog, which starts the update thread. db stays null
            // until the handler opens it, so onResume skips the gallery on this path.
            showDialog(PROGRESS_DIALOG);
        } else if (sharedPreferences.getInt("versionsnummer", 0) > 0 && sharedPreferences.getInt("versionsnummer", 0) < VERSIONSCODE) {
            // Older stored version: the existing database is kept and only the update thread runs.
            showDialog(PROGRESS_DIALOG);
        } else {
        	// Current version: the database opens directly here, and onResume then builds the
        	// gallery.
        	db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
        }

        tvNextLevel = (TextView)findViewById(R.id.tvNextLevel);
     
        // Opens a fixed web page through ACTION_VIEW, letting the system pick a handler.
        findViewById(R.id.ivFacebook).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String url = "http://www.facebook.com/ExampleQuizStudio";
			    intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
			    startActivity(intent);
			}
			
 		});

        // The market: scheme opens this app's store details page when a store app can handle it.
        findViewById(R.id.ivRating).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String url = "market://details?id=de.prilerex.logoquiz";
			    intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
			    startActivity(intent);
			}
			
 		});   
        
        findViewById(R.id.ivFeedback).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new FeedbackDialog(Startscreen.this);
			}
			
 		});        
    }
        
    /**
     * Builds a fresh adapter on each call, so tile images, lock states and scores are recomputed
     * from the database.
     */
    private void loadGallery() {
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemClickListener(clickListener);
        gallery.setSpacing(12);
        // Selecting 2 first and then lastSelectedLevel starts at the level 1 tile when nothing
        // else has been chosen; the second call moves focus to the last tile the user selected.
        gallery.setSelection(2);
        gallery.setSelection(lastSelectedLevel); // Fokussiere die zuletzt gewaehlte Kachel
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Updates tvNextLevel to describe the selected tile and remembers the position for the
			// next rebuild.
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				lastSelectedLevel = position;
				// The level shown on a tile is position-1, so position-2 is the level that must be
				// finished to unlock it.
				int vorherigesLevel = position - 2;
				// Locked tiles show how many solved logos are missing. Example: at position 4 with
				// mRichtigeLogos[4]=12, the text reports 18 missing in level 2. Position 13 gives
				// vorherigesLevel 11 and is excluded, so it falls through to the empty text.
				if (!mFree[position] && vorherigesLevel != 11) { // Kachel "neue Level" ausgenommen
					int fehlendeLogos = 30 - mRichtigeLogos[position];
					tvNextLevel.setText(getString(R.string.fehlendeLogosNextLevel, fehlendeLogos, vorherigesLevel));
				} else if (position == 14) {
					tvNextLevel.setText(getString(R.string.newGameNQ));
					// The same flag test as in getView keeps the shown text and the link target in
					// step with tile 14's image.
					if (sharedPreferences.getString("prilerex_ad", "naturequiz").equals("flaggenquiz")) {
						tvNextLevel.setText(getString(R.string.newGameFQ));
						url = "market://details?id=de.prilerex.flaggenquiz";
					} else
						url = "market://details?id=de.prilerex.fussballquiz";
				} else
					tvNextLevel.setText("");
			}

			public void onNothingSelected(AdapterView<?> parent) {}
        	
        });
    }
    
    @Override
    protected void onResume() {
    	// db is non-null only once the database has been opened, either in onCreate or by the
    	// handler after the update thread.
    	super.onResume();
    	if (db != null)
    		try {
	    		// Counts are refreshed before the gallery is rebuilt, so returning from a level
	    		// shows new unlocks. Any exception here is discarded and leaves the gallery as it
	    		// was.
	    		setRightLogosArr();
	            loadGallery(); 
    		} catch (Exception e) {}
    }

    // Erzeuge die Kurzbezeichnung und Bilder bei jedem Level der Startscreen Gallery
    public class ImageAdapter extends BaseAdapter {

        /**
         * Used only to create ImageViews.
         */
        private Context mContext;
        /**
         * Display density that converts the dp-like ITEM_WIDTH/ITEM_HEIGHT into pixels.
         */
        private final float mDensity;
        private static final int ITEM_WIDTH = 300;
        /**
         * Evaluates to 206 and keeps the tile at a 300:206 aspect ratio.
         */
        private static final int ITEM_HEIGHT = ITEM_WIDTH * 206 / 300;
        
        public ImageAdapter(Context c) {
            mContext = c;
            mDensity = mContext.getResources().getDisplayMetrics().density;
        }

        /**
         * Always 15, one item per entry of mImageIds.
         */
        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds each tile from the image plus two inflated overlay layouts. On every call it
         * re-queries the solved counts, updating mImageIds and mFree for positions 3-12 before
         * choosing this tile's image.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout layout = new RelativeLayout(getApplicationContext());
            // Pixel size equals (dp * density + 0.5) / 1.3, truncated. Example: at density 2.0,
            // width is 600.5/1.3 → 461 and height is 412.5/1.3 → 317.
            Gallery.LayoutParams params = new Gallery.LayoutParams((int)((ITEM_WIDTH * mDensity + 0.5f) / 1.3), (int)((ITEM_HEIGHT * mDensity + 0.5f) / 1.3));
            layout.setLayoutParams(params);

            // A single row where column k holds the number of solved logos in level k+1. Since it
            // selects FROM Marken, there is one identical row per table row, and only the first is
            // read.
            Cursor cursor = db.rawQuery("SELECT " +
            		"(SELECT COUNT(ID) FROM Marken WHERE level = 1 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 2 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 3 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 4 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 5 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 6 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 7 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 8 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 9 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 10 AND isGeloest = 1), " +
                    "(SELECT COUNT(ID) FROM Marken WHERE level = 11 AND isGeloest = 1) " +
                    "FROM Marken", null);
            cursor.moveToNext();

            // Column 0 is level 1, so tile 3 (level 2) unlocks at 30 solved. Each following block
            // shifts by one, up to column 9 unlocking tile 12.
            if (cursor.getInt(0) >= 30) {
            	mImageIds[3] = R.drawable.startkachel;
            	mFree[3] = true;
            } else {
            	mImageIds[3] = R.drawable.startkachel_close;
            	mFree[3] = false;
            }
            if (cursor.getInt(1) >= 30) {
            	mImageIds[4] = R.drawable.startkachel;
            	mFree[4] = true;
            } else {
            	mImageIds[4] = R.drawable.startkachel_close;
            	mFree[4] = false;
            }
            if (cursor.getInt(2) >= 30) {
            	mImageIds[5] = R.drawable.startkachel;
            	mFree[5] = true;
            } else {
            	mImageIds[5] = R.drawable.startkachel_close;
            	mFree[5] = false;
            }
            if (cursor.getInt(3) >= 30) {
            	mImageIds[6] = R.drawable.startkachel;
            	mFree[6] = true;
            } else {
            	mImageIds[6] = R.drawable.startkachel_close;
            	mFree[6] = false;
            }
            if (cursor.getInt(4) >= 30) {
            	mImageIds[7] = R.drawable.startkachel;
            	mFree[7] = true;
            } else {
            	mImageIds[7] = R.drawable.startkachel_close;
            	mFree[7] = false;
            }
            if (cursor.getInt(5) >= 30) {
            	mImageIds[8] = R.drawable.startkachel;
            	mFree[8] = true;
            } else {
            	mImageIds[8] = R.drawable.startkachel_close;
            	mFree[8] = false;
            }
            if (cursor.getInt(6) >= 30) {
            	mImageIds[9] = R.drawable.startkachel;
            	mFree[9] = true;
            } else {
            	mImageIds[9] = R.drawable.startkachel_close;
            	mFree[9] = false;
            }
            if (cursor.getInt(7) >= 30) {
            	mImageIds[10] = R.drawable.startkachel;
            	mFree[10] = true;
            } else {
            	mImageIds[10] = R.drawable.startkachel_close;
            	mFree[10] = false;
            }
            if (cursor.getInt(8) >= 30) {
            	mImageIds[11] = R.drawable.startkachel;
            	mFree[11] = true;
            } else {
            	mImageIds[11] = R.drawable.startkachel_close;
            	mFree[11] = false;
            }
            if (cursor.getInt(9) >= 30) {
            	mImageIds[12] = R.drawable.startkachel;
            	mFree[12] = true;
            } else {
            	mImageIds[12] = R.drawable.startkachel_close;
            	mFree[12] = false;
            }
            cursor.close();
            // Once the flag holds the flag-quiz value, tile 14 switches to the alternate image for
            // as long as this activity keeps its array.
            if (sharedPreferences.getString("prilerex_ad", "naturequiz").equals("flaggenquiz")) {
            	mImageIds[14] = R.drawable.startkachel_fq;
            }
            
            ImageView imageview;
            if (convertView == null ) {
                imageview = new ImageView(mContext);
            } else {
                imageview = (ImageView) convertView;
            }

            // The image is chosen after the unlock checks above, so a locked level tile shows the
            // closed image.
            imageview.setImageResource(mImageIds[position]);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);

            // Inflated with attachToRoot false so that the tile layout is used only for layout
            // params; both views are added after the image so their text draws on top.
            View viewOptionen = getLayoutInflater().inflate(R.layout.startkachel_opt, layout, false);
            View viewLevels = getLayoutInflater().inflate(R.layout.startkachel, layout, false);
            
            layout.addView(imageview);
            TextView tvLevel = (TextView)viewLevels.findViewById(R.id.tvLevel);
            TextView tvOptionen = (TextView)viewOptionen.findViewById(R.id.tvOptionen);
             
            // Only one of the two overlays gets text per tile: option tiles use tvOptionen, and
            // level tiles use tvLevel labeled level position-1.
            switch (position) {
            case 0:
            	tvOptionen.setText(getString(R.string.about));
                break;
            case 1:
            	tvOptionen.setText(getString(R.string.statistik));
                break;
            case 2:
            	tvLevel.setText(getString(R.string.level1));
                break;
            case 3:
            	tvLevel.setText(getString(R.string.level2));
                break;
            case 4:
            	tvLevel.setText(getString(R.string.level3));
                break;
            case 5:
            	tvLevel.setText(getString(R.string.level4));
                break;
            case 6:
            	tvLevel.setText(getString(R.string.level5));
                break;
            case 7:
            	tvLevel.setText(getString(R.string.level6));
                break;
            case 8:
            	tvLevel.setText(getString(R.string.level7));
                break;
            case 9:
            	tvLevel.setText(getString(R.string.level8));
                break;
            case 10:
            	tvLevel.setText(getString(R.string.level9));
                break;
            case 11:
            	tvLevel.setText(getString(R.string.level10));
                break;
            case 12:
                tvLevel.setText(getString(R.string.level11));
                break;
            case 13:
            	tvOptionen.setText(getString(R.string.newLevels));
                break;
            case 14:
            	tvOptionen.setText(getString(R.string.naturequiz));
            	if (sharedPreferences.getString("prilerex_ad", "naturequiz").equals("flaggenquiz"))
            		tvOptionen.setText(getString(R.string.flaggenquiz));
                break;
            }
            // Score and progress are shown only for unlocked level tiles; tile 13 never qualifies
            // because mFree[13] stays false, and tile 14 is excluded by the bound.
            if (position >= 2 && mFree[position] && position < 14) {
            	TextView tvScore = (TextView)viewLevels.findViewById(R.id.tvScore);
            	// The sum of scores for solved logos in level position-1; for position 5 that is
            	// level 4.
            	cursor = db.rawQuery("SELECT SUM(score) FROM marken WHERE level = " + (position - 1) + " AND isGeloest = 1", null);
            	cursor.moveToNext();            	
            	tvScore.setText(getString(R.string.score, cursor.getInt(0)));
            	cursor.close();
            	
            	TextView tvLogos = (TextView)viewLevels.findViewById(R.id.tvLogos);
            	// Returns solved and total logo counts of the level, shown as "solved/total", e.g.
            	// "12/40".
            	cursor = db.rawQuery("SELECT " +
            			"(SELECT COUNT(id) FROM marken WHERE level = " + (position - 1) + " AND isGeloest = 1), " +
            			"COUNT(id) " +
            			"FROM marken WHERE level = " + (position - 1), null);
            	cursor.moveToNext();
            	tvLogos.setText(Integer.toString(cursor.getInt(0)) + "/" + Integer.toString(cursor.getInt(1)));
            	
            	// The progress bar appears only when the preceding tile is also free; for position
            	// 2 this checks mFree[1], which is always true.
            	if (mFree[position - 1]) {
                	ProgressBar progressBar = (ProgressBar)viewLevels.findViewById(R.id.pbFortschritt);
                	// Integer percentage: 15 solved of 40 gives 1500/40 = 37.
                	progressBar.setProgress((cursor.getInt(0) * 100) / cursor.getInt(1));
                	progressBar.setVisibility(View.VISIBLE);
            	}
            	cursor.close();
            }
            layout.addView(viewOptionen);
            layout.addView(viewLevels);

            return layout;
        }
    }
    
    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread after run() finishes. It opens the database, fills the counts, builds the gallery and
     * closes the progress dialog.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
    		setRightLogosArr();
            loadGallery();        
            // removeDialog discards the managed dialog, so a later showDialog calls onCreateDialog
            // again and starts a new thread.
            removeDialog(PROGRESS_DIALOG);
    	}
    };

    /**
     * Fills mRichtigeLogos[3..12] with the solved counts of levels 1-10, one query per level, each
     * writing to index level+2. db must already be open.
     */
    private void setRightLogosArr() {
        //Logos geraten Level 1
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 1 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[3] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 2
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 2 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[4] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 3
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 3 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[5] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 4
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 4 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[6] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 5
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 5 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[7] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 6
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 6 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[8] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 7
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 7 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[9] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 8
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 8 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[10] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 9
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 9 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[11] = cursor.getInt(0);
        cursor.close();
        //Logos geraten Level 10
        cursor = db.rawQuery("SELECT Count(id) FROM marken WHERE level = 10 AND isGeloest = 1", null);
        cursor.moveToNext();
        mRichtigeLogos[12] = cursor.getInt(0);
        cursor.close();
    }
    
    /**
     * Replaces the database file at newPath+dbName with the asset of the same name. The directory
     * is created first, and any existing file is deleted before writing.
     */
    private void copyDB(String newPath, String dbName) {

        try {
            (new File(newPath)).mkdirs();
            InputStream is = getAssets().open(dbName);

            String dbPath = newPath + dbName;

            try {
            	File f = new File(dbPath);
            	f.delete();
            } catch (Exception ee) {
            }

            OutputStream os = new FileOutputStream(dbPath);
            byte[] buffer = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1 at end of stream; a result of 0
            // also stops the loop.
            while (true) {
                int length = is.read(buffer);
                if (length <= 0)
                    break;
                os.write(buffer, 0, length);
            }

            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadGallery, it reloads counts and rebuilds the adapter, but it always selects the
     * level 1 tile and installs no selection listener. db must be non-null.
     */
    public void refresh() {
        setRightLogosArr();
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemClickListener(clickListener);
        gallery.setSpacing(12);
        gallery.setSelection(2); 
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, then the key event goes on to the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    /*
     * Fuer den Dialog
     */
    private static final int PROGRESS_DIALOG = 0;
    
    private ProgressDialog mProgressDialog;
    
    /**
     * Creating the progress dialog is what starts the update thread, so each
     * showDialog(PROGRESS_DIALOG) that reaches onCreateDialog launches one run(). Any other id
     * returns the current mProgressDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case PROGRESS_DIALOG:
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getText(R.string.aktualisiereDB));
            // Not cancelable, so the user cannot dismiss it before the handler removes it.
            mProgressDialog.setCancelable(false);

            Thread thread = new Thread(this);
            thread.start();
            return mProgressDialog;
        default:
            return mProgressDialog;
        }
    }

	/**
	 * Runs off the UI thread. It constructs UpdateApp with the stored version plus one (stored 7
	 * gives 8) and then records VERSIONSCODE.
	 */
	public void run() {
        try {
    		new UpdateApp(getApplicationContext(), (sharedPreferences.getInt("versionsnummer", 0)) + 1);
			// Reached only when the UpdateApp constructor returns without throwing, so a failed
			// update leaves the old version stored.
			editor.putInt("versionsnummer", VERSIONSCODE);
			editor.commit();
		} catch (Exception e) {
			// On any exception, the asset database is copied over the current file.
			copyDB(getDatabasePath(DB_NAME).getParent() + "/", DB_NAME);
			e.printStackTrace();
		}
    	// Always sent, whether or not the update succeeded, so the dialog is removed and the
    	// gallery is built in both cases.
    	handler.sendEmptyMessage(0);		
	}

	private SharedPreferences sharedPreferences;
	private String url;

	private SQLiteDatabase db;

	/**
	 * Used both as the asset name that copyDB reads and as the database name that
	 * openOrCreateDatabase opens.
	 */
	private static final String DB_NAME = "logoquiz.sqlite";
}
