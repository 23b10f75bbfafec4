/*
 * Loads banner and interstitial ads from two ad networks, falling back from one to the other. It
 * posts a usage report to a stats web service through Volley each time an FB banner loads or an FB
 * interstitial is shown. All loads are asynchronous: results arrive in listener callbacks that
 * update the shared static fields, and showIAd reads those fields to choose which interstitial to
 * show. LoadADInterstitial must run before showIAd, because it sets the mode flag, the stored
 * context and the FB interstitial object that showIAd relies on.
 */
package com.obdalio.smartvcard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

import obdalio.extra.PLog;

public class FB_ADS_Load_Update_WebserviceNew
{
    /**
     * Holds the most recently created FB banner; each fallback attempt replaces it, while earlier
     * views stay in their container.
     */
    public static AdView fbAdview;
    /**
     * Replaced on each FB interstitial load and read by showIAd.
     */
    public static InterstitialAd fbInterstitialAdObj;
    /**
     * Endpoint that setI and setB post their reports to.
     */
    static String url="http://adstats.example/webservice_files/appview_fb_ad_load_new.php";

    /**
     * isFBB becomes true in setB; isFBI becomes true once the Google-first path has loaded an FB
     * interstitial. Nothing here resets either flag.
     */
    public static boolean isFBB,isFBI=false;
/**
 * Set when the FB interstitial fails in FB-first mode, which allows showIAd to fall back to the
 * Google interstitial.
 */
public static boolean isReLoadInterstitialGoogle=false;
    /**
     * Context captured by LoadADInterstitial and used by showIAd when it reports a shown FB
     * interstitial.
     */
    static Context interstitialContext;
    /**
     * Copy of the last onlyFB passed to LoadADInterstitial; it selects the branch in showIAd.
     */
    public static boolean onlyFBI;

    /**
     * onlyFB picks the order. When true, the FB banner loads first and Google is the
     * fallback. When false, Google loads first, then FB is tried up to two times.
     */
    public static void LoadAdBanner(final Context context, final com.google.android.gms.ads.AdView googleadView, final FrameLayout fbAdViewContainer, final String fbBannerID, final boolean onlyFB) {
        // Initialization runs on every banner load, before any FB view is created.
        AudienceNetworkAds.initialize(context);

        if (onlyFB)
        {
            // FB first, then load Google if it fails

            fbAdview = new AdView(context, fbBannerID, AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            fbAdViewContainer.addView(fbAdview);
            // On FB failure the Google view is made visible and loaded; on success the Google view
            // is hidden and the load is reported.
            fbAdview.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    googleadView.setVisibility(View.VISIBLE);
                    // Load Google
                    googleadView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            PLog.print("FB Failed and Google Banner Failed "+i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleadView.loadAd(adRequest);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Hiding the Google view leaves the FB banner as the only banner taking space.
                    googleadView.setVisibility(View.GONE);
                    setB(context);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // The listener is attached before loading so no callback is missed.
            fbAdview.loadAd();
        } else {
            // Google - If failed First Load FB
            ///////////////////////////////////////

            googleadView.setAdListener(new com.google.android.gms.ads.AdListener() {
                // The FB banner is created only here, after the Google load fails, so in this mode
                // fbAdview keeps its previous value until then.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // if Failed Google Ad load Facebook 2nd
                    googleadView.setVisibility(View.GONE);
                    // FB Ad

                    fbAdview = new AdView(context, fbBannerID, AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    fbAdViewContainer.addView(fbAdview);
                    fbAdview.setAdListener(new AdListener() {

                        @Override
                        public void onError(Ad ad, AdError error) {
                            // Retry the FB banner once more
                            googleadView.setVisibility(View.GONE);
                            // The second attempt adds another AdView to the same container, so the
                            // failed first view stays there too.
                            fbAdview = new AdView(context, fbBannerID, AdSize.BANNER_HEIGHT_50);
                            // Add the ad view to your activity layout
                            fbAdViewContainer.addView(fbAdview);
                            fbAdview.setAdListener(new AdListener() {

                                @Override
                                public void onError(Ad ad, AdError error) {

                                    // After the second FB failure nothing more is tried, and the
                                    // Google view stays hidden.
                                    PLog.print("Both Banner Failed");
                                    // Nothing show

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Each successful FB load reports through setB, including a
                                    // load on the retry.
                                    setB(context);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                            fbAdview.loadAd();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            setB(context);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });


                    fbAdview.loadAd();


                    //////////////

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            // Google is requested first; FB is tried only from its failure callback.
            googleadView.loadAd(adRequest);
        }
    }








    /////////////////////////  INTERSTITIAL AD LOADING /////////////////////////////
    public static void showIAd(com.google.android.gms.ads.InterstitialAd interstitialAdObj)
    {
        // FB-first mode shows the FB interstitial if it has loaded. Otherwise it shows the Google
        // one, but only after FB has reported an error and Google has finished loading. While FB
        // is still loading, nothing is shown.
        if(onlyFBI)
        {
            if(fbInterstitialAdObj!=null)
            {
                if(fbInterstitialAdObj.isAdLoaded())
                {
                    fbInterstitialAdObj.show();
                    // interstitialContext is the one captured by the last LoadADInterstitial call.
                    setI(interstitialContext);
                }
               else if(isReLoadInterstitialGoogle)
                {
                    if(interstitialAdObj!=null)
                    {
                        if(interstitialAdObj.isLoaded())
                        {
                            interstitialAdObj.show();
                        }
                    }
                }
            }
        }
        else {
            // In Google-first mode, isFBI is true only after Google failed and FB loaded. Because
            // it is never cleared, later calls keep taking the FB branch.
            if (isFBI) {
                if (fbInterstitialAdObj != null) {
                    if (fbInterstitialAdObj.isAdLoaded()) {
                        fbInterstitialAdObj.show();
                        setI(interstitialContext);
                    }
                }
            } else {
                if (interstitialAdObj != null) {
                    if (interstitialAdObj.isLoaded()) {
                        interstitialAdObj.show();
                    }
                }
            }
        }
    }


    /**
     * Starts an interstitial load for later display by showIAd. The chosen mode, the context and
     * the FB object are stored in static fields, so a new call replaces what an earlier one set.
     */
    public static void LoadADInterstitial(final Context context, final com.google.android.gms.ads.InterstitialAd googleInterstitialAdObj, final String fbId, boolean onlyFB)
    {
        // Stored first so that a later showIAd reports with this context.
        interstitialContext=context;
        AudienceNetworkAds.initialize(context);

onlyFBI=onlyFB;
        if (onlyFB)
        {

            AudienceNetworkAds.initialize(context);
            fbInterstitialAdObj = new InterstitialAd(context, fbId);
                    onlyFBI=true;
            fbInterstitialAdObj.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed.
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // The flag is set before the Google load finishes. showIAd still checks
                    // isLoaded, so the Google ad appears only once it is ready.
                    isReLoadInterstitialGoogle=true;
                    // Check Google Also
                    googleInterstitialAdObj.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleInterstitialAdObj.loadAd(adRequest);


                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded.
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked.
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged.
                }
            });
            fbInterstitialAdObj.loadAd();
        }
        else
        {
            // Load Google Audiance First
            googleInterstitialAdObj.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The FB object is created only inside the Google failure callback, so until
                    // then fbInterstitialAdObj keeps its previous value, which is null on first
                    // use.
                    fbInterstitialAdObj = new InterstitialAd(context, fbId);
                    fbInterstitialAdObj.setAdListener(new InterstitialAdListener() {

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed.
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded.
                            isFBI=true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked.
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged.
                        }
                    });
                    fbInterstitialAdObj.loadAd();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }



            });
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAdObj.loadAd(adRequest);


        }
    }




    public static void setI(final Context context)
    {


        StringRequest statsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {

            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {

                // Volley sends these entries as the form-encoded body of the POST.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("P",context.getPackageName());
                params.put("BORI","I");
                return params;
            }
        };
        // All calls share one Volley request queue.
        PAds.queue(context).add(statsRequest);

    }
    /**
     * Sets isFBB, then posts the same report as setI with BORI = B.
     */
    public static void setB(final Context context) {
        isFBB=true;

        StringRequest statsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("P", context.getPackageName());
                params.put("BORI", "B");

                return params;
            }
        };
        PAds.queue(context).add(statsRequest);

    }


}
