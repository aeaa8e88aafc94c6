// Stand-in for the madvertise SDK's usage tracker, which can't be had here: it reports nothing.
package de.madvertise.android.sdk;

import android.content.Context;

public class MadvertiseTracker {

    private static MadvertiseTracker instance;

    public static synchronized MadvertiseTracker getInstance(Context context) {
        if (instance == null)
            instance = new MadvertiseTracker();
        return instance;
    }

    public void reportLaunch() {
    }

    public void reportActive() {
    }

    public void reportInactive() {
    }

    public void reportStop() {
    }
}
