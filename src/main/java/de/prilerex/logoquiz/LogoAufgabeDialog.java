/*
 * Runs the quiz for a single logo. Its data comes from the marken and tips tables of the local
 * logoquiz.sqlite database. getLogoInfos loads the row into fields (image name, accepted answers,
 * solved flag, last input, score, Wikipedia link). The constructor reads those fields to set up
 * the views, so they must be loaded first. Guesses are graded against the answers: a correct guess
 * sets the solved flag, near misses cost 2 points and other wrong guesses cost 5. Each bought tip
 * costs 7 or 10 points. The helpers wrap their database work in Thread objects but call run(), so
 * each step finishes on the calling thread before the next begins.
 */
package de.prilerex.logoquiz;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class LogoAufgabeDialog extends Dialog {
    
    /**
     * score is kept at 0 or above by dekrementScore; isLogoGeloest is 1 when the marken row is
     * marked solved.
     */
    private int logoID, level, score,
    isLogoGeloest=0;
    
    /**
     * markenname is the first accepted answer and is shown once solved; wikiurl stays an empty
     * string when the row has no article name.
     */
    private String markenname, letzeEingabe, bildname, wikiurl;
    
    /**
     * Accepted answers, split from the pipe-separated alternative column.
     */
    private String[] loesungen;
    
    /**
     * Base addresses to which the article name from the wiki or wikide column is appended.
     */
    private static final String wikide = "http://de.wikipedia.org/wiki/", wikien="http://en.wikipedia.org/wiki/";
    
    private SQLiteDatabase db;
    
    private Context context;
    
    /**
     * Sets up the views but does not call show(), so the caller must display the dialog; context
     * must be a UebersichtLevel, because the close paths cast it to refresh the level overview.
     */
    public LogoAufgabeDialog(Context context, int logoID, int level) {
        super(context, R.style.Dialog);
        setContentView(R.layout.logoaufgabedialog);
        setCancelable(true);
        
        this.context=context;
        this.logoID=logoID;
        this.level=level;
        
        // The database is closed when the solved panel is tapped, on the back key and in onStop.
        db=context.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
        
        // Must come before the asset load and the view setup below, which read bildname,
        // letzeEingabe, wikiurl and isLogoGeloest.
        getLogoInfos();
        
        final ImageView ivLogo = (ImageView)findViewById(R.id.ivLogo);
        try {
            // The asset name is the lowercased bildname plus ".png"; a missing asset is ignored
            // and the layout's default image remains. The bitmap is scaled to 200x200 regardless
            // of its aspect ratio.
            InputStream logo = context.getAssets().open(bildname.toLowerCase() + ".png");
            Bitmap bMap = BitmapFactory.decodeStream(logo);
            logo.close();
            Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, 200, 200, true);
            ivLogo.setImageBitmap(bMapScaled);
        } catch (IOException e) {}
             
        final LinearLayout llHints=(LinearLayout)findViewById(R.id.llHints), llGeloest=(LinearLayout)findViewById(R.id.llGeloest);
        llGeloest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((UebersichtLevel)LogoAufgabeDialog.this.context).refresh();
                if(db!=null) {
                    try {
                        db.close();
                    } catch(Exception e1) {}
                }
                cancel();
            }
        });
        
        final ImageView ivWiki=(ImageView)findViewById(R.id.ivWiki);
        ivWiki.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty wikiurl means neither language has an article, so the tap does nothing.
                if(wikiurl.length()>0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(wikiurl));
                    context.startActivity(intent);
                }
            }
        });
        
        final Button bTip1=(Button)findViewById(R.id.bTip1), bTip2=(Button)findViewById(R.id.bTip2);
        final TextView tvTip1=(TextView)findViewById(R.id.tvTip1), tvTip2=(TextView)findViewById(R.id.tvTip2);

        final InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        final EditText etMarkenname=(EditText)findViewById(R.id.etMarkenname);
        etMarkenname.setText(letzeEingabe);
        
        final Button bUseHints=(Button)findViewById(R.id.bUseHints), bCheck=(Button)findViewById(R.id.bCheck);
        final ImageView ivDaumen=(ImageView)findViewById(R.id.ivDaumen);
        ivDaumen.setImageResource(R.drawable.grey);
        
        bCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calling run() directly executes the grading on the click's own thread, which is
                // the thread that owns these views.
                new Thread(new Runnable() {

                    public void run() {
                        // Lowercasing and trimming here matches inArray, which normalises each
                        // answer the same way.
                        String input = etMarkenname.getText().toString().toLowerCase().trim();
                        
                        if(input.length()>0) {
                            
                            // Every non-empty attempt is stored and counted, including the correct
                            // one, before it is graded.
                            saveLastInput(input);
                            
                            if(inArray(input, loesungen)) {
                                
                                //Tastatur beim Loesen beenden
                                imm.hideSoftInputFromWindow(etMarkenname.getWindowToken(), 0);
                                
                                setGelöstFlag(input);
                                llGeloest.setVisibility(View.VISIBLE);
                                ivWiki.setVisibility(View.VISIBLE);
                                llHints.setVisibility(View.GONE);
                                bCheck.setVisibility(View.GONE);
                                bUseHints.setVisibility(View.GONE);
                                etMarkenname.setText(markenname);
                                etMarkenname.setEnabled(false);
                                bTip1.setEnabled(false);
                                bTip2.setEnabled(false);
                                ivDaumen.setImageResource(R.drawable.ok);
                                
                                // A correct guess deducts nothing, so the score shown is what
                                // remains after earlier misses and tips.
                                showScoreInfos(llGeloest);
                                
                                //Prueft, ob alle Logos des Levels geloest sind.
                                Cursor cursor=db.rawQuery("SELECT COUNT(id) FROM marken WHERE isGeloest = 1 AND level = " + level, null);
                                cursor.moveToNext();
                                // The solved flag was written synchronously just above, so this
                                // count includes the current logo; the toast appears only when the
                                // count is exactly 30.
                                if(cursor.getInt(0)==30)
                                    makeToast(context.getString(R.string.nextLevel));
                                cursor.close();
                            } else if(getLevenshteinDistance(markenname.toLowerCase(), input)<3 ||
                                    input.length()>=4 && markenname.toLowerCase().contains(input)) {
                                ivDaumen.setImageResource(R.drawable.ok_nok);
                                dekrementScore(2, input);
                            } else {
                                ivDaumen.setImageResource(R.drawable.nok);
                                dekrementScore(5, input);
                            }
                        } else {
                            // Empty input only resets the thumb image; nothing is stored or
                            // deducted.
                            ivDaumen.setImageResource(R.drawable.grey);
                        }
                    }
                }).run();
            }
        });
        
        //Aktiviert Hilfe entweder 1 oder 2
        if(isTipUsed(1) || isTipUsed(2)) {
            // Restores tips already paid for. isTipUsed reports true when the query fails, so a
            // missing tip row appears as used and shows getTip's fallback text.
            llHints.setVisibility(View.VISIBLE);
            if(isTipUsed(1)) {
                tvTip1.setText(getTip(1));
                bTip1.setEnabled(false);
            }
            if(isTipUsed(2)) {
                tvTip2.setText(getTip(2));
                bTip2.setEnabled(false);
            }
        }
        
        //Wenn die Aufgabe geloest ist, soll die Eingabe nicht mehr moeglich sein
        if(isLogoGeloest==1) {
            
            llGeloest.setVisibility(View.VISIBLE);
            // The Wikipedia icon appears only when a link was found; the thumb is hidden, because
            // no more grading is possible.
            if(wikiurl.length()>0)
                ivWiki.setVisibility(View.VISIBLE);
            bCheck.setVisibility(View.GONE);
            bUseHints.setVisibility(View.GONE);
            etMarkenname.setText(markenname);
            etMarkenname.setEnabled(false);
            ivDaumen.setVisibility(View.GONE);
            bTip1.setEnabled(false);
            bTip2.setEnabled(false);
            
            showScoreInfos(llGeloest);
        }
        else {
            // For an unsolved logo, the input field gets focus and the keyboard is forced open.
            etMarkenname.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
        
        // Toggles the hint panel and the keyboard in opposite directions: showing hints hides the
        // keyboard, and hiding them brings it back.
        bUseHints.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(llHints.getVisibility()!=View.VISIBLE) {
                    imm.hideSoftInputFromWindow(etMarkenname.getWindowToken(), 0);
                    llHints.setVisibility(View.VISIBLE);
                }
                else {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    llHints.setVisibility(View.GONE);
                }
            }
        });
        
        bTip1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled before charging, so a second tap cannot deduct the cost
                // again.
                bTip1.setEnabled(false);
                tvTip1.setText(getTip(1));
                setTipUse(1);
            }
        });
        
        bTip2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bTip2.setEnabled(false);
                tvTip2.setText(getTip(2));
                setTipUse(2);
            }
        });
    }
    
    private void onResume() {
        if(db==null) {
            db=context.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_PRIVATE, null);
            getLogoInfos();
        }
    }
    
    /**
     * Merkt sich die benutze Hilfe.
     * @param tipnr 1 or 2
     */
    private final void setTipUse(final int tipnr) {
        // Charges 7 points for tip 1 and 10 for tip 2, then marks that tip used; passing null
        // leaves letzteEingabe unchanged.
        new Thread(new Runnable() {
            
            public void run() {
                if(tipnr==1) {
                    dekrementScore(7, null);
                } 
                else if(tipnr==2) {
                    dekrementScore(10, null);
                }
                
                ContentValues contentValues = new ContentValues();
                contentValues.put("used", 1);
                db.update("tips", contentValues, "logoid = " + logoID + " AND tipnr = " + tipnr, null);  
            }
        }).run();  
    }
    
    private final boolean isTipUsed(int tipnr) {
        // Starts as true and becomes false only when a row is read whose used value is not 1; any
        // exception, such as no row or a closed database, keeps it true.
        boolean gefunden=true;
        try {
            Cursor cursor=db.rawQuery("SELECT used FROM tips WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);
            cursor.moveToNext();
            if(cursor.getInt(0)!=1)
                gefunden=false;
            cursor.close();
        } catch(Exception e) {}
        return gefunden;
    }
    
    /**
     * Liefert den Hilfetext zurück
     * @param tipnr 1 or 2
     * @return getTip String
     */
    private final String getTip(int tipnr) {
        String tip=null;
        
        try {
        String language = "tip_en"; //EN ist standarmaessig drin
        // Display names are compared in the device's current language. On a German device both
        // sides give the same name, so tip_de is read; every other language reads tip_en. Any
        // failure returns the noTip string instead.
        if (Locale.getDefault().getDisplayLanguage().equals(Locale.GERMAN.getDisplayLanguage()))
            language = "tip_de";
        
            Cursor cursor=db.rawQuery("SELECT " + language + " FROM tips WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);
            cursor.moveToNext();
            tip=cursor.getString(0);
            cursor.close();
        } catch(Exception e) {
            tip=context.getString(R.string.noTip);
        }
        return tip;
    }
    
    /**
     * Zeigt die Scoreinfos der Aufgabe an
     * @param llGeloest
     */
    
    private final void showScoreInfos(LinearLayout llGeloest) {
        TextView tvBewertung=(TextView)findViewById(R.id.tvBewertung), tvScore=(TextView)findViewById(R.id.tvScore);
        //Ermittelt das Geloest-Fenster der Aufgabe
        //perfekt
        if(score==100) {
            llGeloest.setBackgroundResource(R.drawable.scoreinfo_perfekt);
            tvBewertung.setText(R.string.perfect);
            tvScore.setText(context.getString(R.string.score, score));
        }
        //gut
        else if(score<100 && score >=60) {
            llGeloest.setBackgroundResource(R.drawable.scoreinfo_good);
            tvBewertung.setText(R.string.good);
            tvScore.setText(context.getString(R.string.score, score));
        }
        //schlecht
        else {
            llGeloest.setBackgroundResource(R.drawable.scoreinfo_bad);
            tvBewertung.setText(R.string.bad);
            tvScore.setText(context.getString(R.string.score, score));
        }
    }
    
    /**
     * Setzt das Gelöst-Flag zu dem Markenname und loggt die Eingabe.
     */
    private final void setGelöstFlag(final String input) {
        new Thread(new Runnable() {
            
            public void run() {
                // Marks the logo solved and stores the winning input; the score column is left as
                // it is.
                ContentValues cv= new ContentValues();
                cv.put("isGeloest", 1);
                cv.put("letzteEingabe", input);
                db.update("marken", cv, "ID = " + logoID, null);
            }
        }).run();
    }
    
    /**
     * Dekrementiert den Score des Markennames und loggt den Versuch
     * @param abzug
     * @param input , kann null sein
     */
    
    private final void dekrementScore(final int abzug, final String input) {
        new Thread(new Runnable() {
            
            public void run() {
                // The score is clamped at 0 in both the field and the row. Example: with 6 points
                // left, a tip 1 costs 7 and gives -1, so 0 is stored and kept; from 100, two near
                // misses leave 96.
                score-=abzug;
                ContentValues cv= new ContentValues();
                if(score>0) {
                    cv.put("score", score);
                    if(input!=null)
                        cv.put("letzteEingabe", input);
                    db.update("marken", cv, "ID = " + logoID, null);
                } else {
                    cv.put("score", 0);
                    if(input!=null)
                        cv.put("letzteEingabe", input);
                    db.update("marken", cv, "ID = " + logoID, null);
                    score=0;
                }
            }
        }).run();
    }
    
    /**
     * Lädt die Informationen des Markennames aus
     */
    
    private final void getLogoInfos()
    {
        new Thread(new Runnable() {
            public void run() {
                // logoID must name an existing row; otherwise the reads after moveToNext throw.
                Cursor cursor=db.rawQuery("SELECT bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide " +
                        "FROM marken WHERE ID = " + logoID, null);
                cursor.moveToNext();
                bildname=cursor.getString(0);
                // The pipe is escaped because split takes a regular expression. The first entry is
                // the display name: "Coca-Cola|coke" gives markenname "Coca-Cola" and accepts
                // both.
                loesungen=cursor.getString(1).split("\\|");
                isLogoGeloest=cursor.getInt(2);
                letzeEingabe=cursor.getString(3);
                score=cursor.getInt(4);
                markenname=loesungen[0];
                
                final String []arrWiki={cursor.getString(5),
                        cursor.getString(6)};
                
                wikiurl="";
                
                //Wikiurl soll immer de oder en Sprache haben
                if(arrWiki[0].length()>0 || arrWiki[1].length()>0) {
                    if (Locale.getDefault().getDisplayLanguage().equals(Locale.GERMAN.getDisplayLanguage())) {
                        //de
                        if(arrWiki[1].length()>0)
                            wikiurl=wikide+arrWiki[1];
                        //en
                        else
                            wikiurl=wikien+arrWiki[0];
                    }
                    else {
                        if(arrWiki[0].length()>0)
                            wikiurl=wikien+arrWiki[0];
                        else
                            wikiurl=wikide+arrWiki[1];
                    }
                }
                cursor.close();
            }
        }).run();
    }
    
    /**
     * Loggt den Marknamen und erhöht die Anzahl des Trys
     */
    private final void saveLastInput(final String input) {
        // Stores the raw attempt and raises the single counter in row 1 of trys, which counts
        // attempts across all logos.
        new Thread(new Runnable() {
            public void run() {
                //Logt den Eintrag
                ContentValues cv= new ContentValues();
                cv.put("letzteEingabe", input);
                db.update("marken", cv, "ID = " + logoID, null);
                //Logo-Versuchanzahl erhöhen
                db.execSQL("UPDATE trys SET trys=trys+1 WHERE ID = 1");
            }
        }).run();
    }
    
    /**
     * Same custom long toast at the bottom with a 50 pixel offset, built from toast_layout.
     */
    private void makeToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView tvText = (TextView) layout.findViewById(R.id.text);
        tvText.setText(text);
        Toast toast =new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The overview is refreshed and the database closed before the default handling, which
        // cancels the dialog because it is cancelable.
        if(KeyEvent.KEYCODE_BACK==keyCode) {
            ((UebersichtLevel)context).refresh();
            if(db!=null) {
                try {
                    db.close();
                } catch(Exception e) {}
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    protected void onStop() {
        // Dialog has no onDestroy callback of its own, so the database is closed through this
        // call; a repeated close after the tap or back key has its exception swallowed.
        onDestroy();
    }
    
    protected void onDestroy() {
        if(db!=null) {
            try {
                db.close();
            } catch(Exception e) {}
        }
    }
    
    /**
     * Vergleicht zwei Strings miteinander
     * @param s
     * @param t
     * @return Levenshtein-Distanz der beiden Strings
     */
    
    private final int getLevenshteinDistance (final String s, final String t) {
        if (s == null || t == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        /*
			Instead of a full matrix of size s.length() + 1 by t.length() + 1,
			 two single-dimensional arrays of length s.length() + 1 are kept.
			 d holds the current cost counts, p the previous ones; they are
			 swapped after each character of t.
         */

        final int n = s.length(); // length of s
        final int m = t.length(); // length of t

        // An empty side costs one insertion per character of the other, for example ("nike", "")
        // gives 4; bCheck never passes empty input.
        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        int p[] = new int[n+1]; //'previous' cost array, horizontally
        int d[] = new int[n+1]; // cost array, horizontally
        int _d[]; //placeholder to assist in swapping p and d

        // indexes into strings s and t
        int i; // iterates through s
        int j; // iterates through t

        char t_j; // jth character of t

        int cost; // cost

        for (i = 0; i<=n; i++) {
            p[i] = i;
        }

        // Example: "kitten" against "sitting" ends with p[n] = 3 (two substitutions and one
        // insertion).
        for (j = 1; j<=m; j++) {
            t_j = t.charAt(j-1);
            d[0] = j;

            for (i=1; i<=n; i++) {
                cost = s.charAt(i-1)==t_j ? 0 : 1;
                // minimum of cell to the left+1, to the top+1, diagonally left and up +cost				
                d[i] = Math.min(Math.min(d[i-1]+1, p[i]+1), p[i-1]+cost);
            }

            // copy current distance counts to 'previous row' distance counts
            _d = p;
            p = d;
            d = _d;
        }

        // our last action in the above loop was to switch d and p, so p now 
        // actually has the most recent cost counts
        return p[n];
    }
    
    /**
     * Hilfsmethode
     * @param search gesuchter String
     * @param arr zu durchsuchendes Array
     * @return boolean
     */
    
    private final boolean inArray(final String search, final String[]arr) {
        // Each answer is lowercased and trimmed before exact comparison, so search must already be
        // normalised; an empty array gives false.
        for(int i=0; i<arr.length; i++) {
            if(arr[i].toLowerCase().trim().equals(search))
                return true;
        }
        return false;
    }
}
