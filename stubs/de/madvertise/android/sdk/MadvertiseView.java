// Stand-in for the madvertise SDK's banner view, which can't be had here. It serves no ad: once a
// listener is set, it posts onLoaded(false, this) to the UI thread.
package de.madvertise.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MadvertiseView extends View {

    public interface MadvertiseViewCallbackListener {
        void onAdClicked();

        void onError(Exception exception);

        void onIllegalHttpStatusCode(int statusCode, String message);

        void onLoaded(boolean success, MadvertiseView mv);

        void onApplicationPause();

        void onApplicationResume();
    }

    public MadvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMadvertiseViewCallbackListener(final MadvertiseViewCallbackListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onLoaded(false, MadvertiseView.this);
            }
        });
    }
}
