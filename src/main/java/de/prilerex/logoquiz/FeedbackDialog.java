/*
 * Collects feedback text and an optional email address, then posts them as a URL-encoded form with
 * the package name and the stored version number. The server's reply is shown to the user as a
 * toast. The request runs inside the send button's click listener. The button is disabled for the
 * request. On success the dialog closes; on any exception the dialog stays open and the button
 * works again.
 */
package de.prilerex.logoquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sendet das Feedback ab. Dabei wird das Versionsnummer, die PackageID,
 * die Email-Adresse des Users und das Feedback gesendet.
 * 
 */
 
public class FeedbackDialog extends Dialog {
    
    /**
     * The response body from the last successful post; it is displayed as the toast text.
     */
    private String feedbackReturn;
    private HttpClient httpclient;
    private HttpPost httppost;
    private HttpEntity entity;
    private List<NameValuePair> nameValuePairs;
    
    private HttpResponse response;
    private EditText etFeedback, etEmail;
    private Button bSenden, bAbbrechen;
    /**
     * Kept for string resources, the package name and the toast's application context.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
       
    public FeedbackDialog(Context context) {
        super(context, R.style.Dialog);
        this.context=context;
        setContentView(R.layout.feedbackdialog);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setCancelable(true);
        
        //bestimmt den sharedpref für die Versionsnummer
        sharedPreferences = context.getSharedPreferences("LogoQuiz", Context.MODE_PRIVATE);
 
        etFeedback = (EditText) findViewById(R.id.etFeedback);
        etEmail = (EditText) findViewById(R.id.etEmail);
        
        bSenden = (Button) findViewById(R.id.bSenden);
        bSenden.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                
                // Only emptiness is checked: whitespace-only feedback passes, and the email field
                // may be empty and is sent as it is.
                if(etFeedback.getText().toString().length()>0) {
                    // Disabling the button blocks duplicate submissions; only the failure path in
                    // sendFeedback enables it again, since success closes the dialog.
                    bSenden.setClickable(false);
                    sendFeedback(etEmail.getText().toString(),
                        etFeedback.getText().toString());
                }
                else
                    makeToast(context.getString(R.string.bittefeedbackeingeben));
            }
        });
        
        bAbbrechen = (Button) findViewById(R.id.bAbbrechen);
        bAbbrechen.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        show();
    }
    
    /**
     * Sendet das Feedback des Users an den Server
     * @param email
     * @param feedback
     */
    private void sendFeedback(String email, String feedback) {
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost("https://www.feedback.example/feedback/feedback.php");
        
        try {
            // Capacity 4 matches the four form fields added below.
            nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
            // The version comes from the "LogoQuiz" preferences, where Startscreen stores it, and
            // is sent as 0 if it was never stored.
            nameValuePairs.add(new BasicNameValuePair("versionsnummer", sharedPreferences.getInt("versionsnummer", 0) + ""));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = httpclient.execute(httppost);
			entity = response.getEntity();
			// ISO-8859-1 is used only when the response declares no charset of its own.
			feedbackReturn = EntityUtils.toString(entity, HTTP.ISO_8859_1);

			// The dialog is closed before the toast is shown. The toast uses the application
			// context, so it stays visible after the dialog is gone.
			cancel();
			makeToast(feedbackReturn);
			
        } catch (Exception e) {
        	// Only exceptions lead here; a response with any HTTP status reaches the success path,
        	// and its body is shown as the toast.
        	bSenden.setClickable(true);
        	makeToast(context.getString(R.string.noFeedbackSend));
        }
    }
    
    /**
     * Erzeugt die Toast
     * @param text
     */
	private void makeToast(String text) {
		// Builds a custom toast view from toast_layout and puts the message into its text view.
		// The toast is long, at the bottom with a 50 pixel vertical offset.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView tvText = (TextView) layout.findViewById(R.id.text);
		tvText.setText(text);
		// The application context keeps the toast independent of this dialog, which may already be
		// cancelled.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
    }
}
