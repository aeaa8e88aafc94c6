// Stand-in for the madvertise SDK's usage tracker, which can't be had here: it reports nothing.
package de.madvertise.android.sdk;

import android.content.Context;

public class MadvertiseTracker {

    public static MadvertiseTracker getInstance(Context context) {
        return new MadvertiseTracker();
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
