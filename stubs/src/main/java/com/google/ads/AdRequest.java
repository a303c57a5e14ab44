// Stand-in for the AdMob SDK's ad request: there is no ad service here.
package com.google.ads;

public class AdRequest {
    public AdRequest() {
    }
}
