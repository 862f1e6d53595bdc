// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads, not served by Maven Central):
// the adapters' states after MobileAds.initialize (here none is ready).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
