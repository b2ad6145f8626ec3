/*
 * Decides whether to show an interstitial ad before opening ActivityPrincipal. With ads off it
 * opens the main screen at once. With ads on it waits for AdUtils to finish initializing; then, if
 * the open count reaches the splash threshold, it loads an interstitial and schedules a timeout,
 * and otherwise it opens the main screen. The load callback, the timer task and the lifecycle
 * methods share the boolean fields. timedOut stops a late ad from being shown or from navigating,
 * navigationStarted stops the timeout from being scheduled once navigation has begun, and
 * timer.cancel drops the pending timeout.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Set by the timer task and by onPause. Once it is true, showSplashAd and onAdFailedToLoad no
     * longer navigate.
     */
    private boolean timedOut = false;
    /**
     * Set in onAdShowedFullScreenContent, so onResume does not show the same ad a second time.
     */
    private boolean adDismissed;
    /**
     * Every cancel is paired with navigationStarted = true, which guards the only schedule call. A
     * cancelled Timer throws IllegalStateException on schedule.
     */
    private Timer timer = new Timer();
    private InterstitialAd interstitialAd;
    /**
     * Set when AdUtils reports completion. After a timeout, onResume opens the main screen only if
     * this is true.
     */
    private boolean loadCompleted = false;
    private boolean navigationStarted = false;

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Log.i("adaa_", ShareHelper.getDebugInfo() + " - ");
        AppStartup.init();

        if(Confs.anunciosAtivos) {
            Log.i("adaa_", "INICIADO2");
            new AdUtils(Confs.context, new AdUtils.OnInitCompleteListener() {
                @Override
                public void onComplete() {
                    Log.i("adaa_", "COMPLETED2");
                    loadCompleted = true;
                    // Example: with qtdAcessos 2 and a minimum of 3, no ad is loaded and the main
                    // screen opens immediately.
                    if(Confs.qtdAcessos >= AdUtils.getSplashAdMinOpens()) {
                        InterstitialAd.load(ActivitySplash.this, Confs.context.getString( R.string.banner_intersticial_splash), AdUtils.buildAdRequest(), new InterstitialAdLoadCallback() {
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                interstitialAd = null;
                                timer.cancel();
                                navigationStarted = true;
                                // If the timer or onPause has already set timedOut, the failure
                                // does not navigate.
                                if (!timedOut) {
                                    openMainActivity();
                                }
                            }

                            public void onAdLoaded(InterstitialAd ad) {
                                super.onAdLoaded(ad);
                                interstitialAd = ad;
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    // Dismissal and failure-to-show both end at the main screen,
                                    // so these callbacks are the exits once an ad was loaded.
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        timer.cancel();
                                        navigationStarted = true;
                                        openMainActivity();
                                    }

                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        timer.cancel();
                                        navigationStarted = true;
                                        openMainActivity();
                                    }

                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        adDismissed = true;
                                        AdUtils.onInterstitialShown();
                                    }
                                });
                                // showSplashAd does nothing after a timeout, so a late ad stays in
                                // interstitialAd unshown until onResume finds it.
                                showSplashAd();
                            }
                        });
                        // The task runs on the Timer's own thread, so openMainActivity is posted
                        // to the UI thread. The delay comes from AdUtils as a Long.
                        if (!navigationStarted) {
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    timedOut = true;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            openMainActivity();
                                        }
                                    });
                                }
                            }, AdUtils.getSplashTimeout().longValue());
                        }
                    }
                    else{
                        openMainActivity();
                    }
                }
            });
        }else{
            openMainActivity();
        }
    }

    public void showSplashAd() {
        if (!timedOut) {
            timer.cancel();
            navigationStarted = true;
            // If ads were switched off by now, the main screen opens instead of the ad.
            if(Confs.anunciosAtivos) {
                interstitialAd.show(this);
            }else{
                openMainActivity();
            }
        }
    }

    public void onResume() {
        super.onResume();
        Log.i("adaa_", "ON RESUME");
        if(Confs.anunciosAtivos) {
            // While an ad is held, coming back to the activity stops the timer and shows it, unless
            // it has been shown already. The ad callbacks then open the main screen.
            if (interstitialAd != null) {
                timer.cancel();
                navigationStarted = true;
                if (!adDismissed) interstitialAd.show(this);
            } else if (timedOut) {
                Log.i("adaa_", "INTERSTICIAL CANCELED RESUME");
                if (loadCompleted) {
                    timer.cancel();
                    navigationStarted = true;
                    openMainActivity();
                }
            }
        }else{
            openMainActivity();
        }
    }

    /**
     * Leaving the activity cancels the timeout and marks it expired, so nothing navigates in the
     * background; onResume decides on return.
     */
    public void onPause() {
        super.onPause();
        Log.i("adaa_", "ON PAUSE");
        timer.cancel();
        navigationStarted = true;
        timedOut = true;
    }

    /**
     * finish removes the splash from the back stack, so Back from the main screen does not return
     * here.
     */
    public void openMainActivity() {
        startActivity(new Intent(ActivitySplash.this, ActivityPrincipal.class));
        finish();
    }
}
