// Stand-in for the Google AdMob SDK's AdRequest, which can't be had here: it carries nothing.
package com.google.ads;

public class AdRequest {
}
