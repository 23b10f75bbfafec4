/*
 * Shows the main menu and routes its taps. It starts the promo fetch in PAds, loads the banner and
 * interstitial ads, and may ask the user for a rating. The remaining taps go to rate, share, the
 * album screen or the capture screen. The album and capture taps first need storage permission,
 * and capture also needs camera permission. When a permission is missing, the tap only raises the
 * system prompt, so the user must tap again after granting it. Both capture buttons set the static
 * MainActivity.CAM before MainActivity is opened.
 */
package com.obdalio.smartvcard;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obdalio.smartvcard.albumn.AlbumActivity;

import java.io.File;

import obdalio.default_package.PRateShareETC;
import obdalio.popup.PDialog;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;

public class MenuPage extends AppCompatActivity {
ImageView share,gallery,singleside,doubleside,AdsImg;
    TextView title;
    /**
     * Static, so it outlives this activity instance. Each onCreate replaces it with a new
     * instance.
     */
    public static InterstitialAd interstitialAd;
    AdView adView;

    FrameLayout frameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        share = findViewById(R.id.appshare);
        gallery = findViewById(R.id.galleryImg);
        singleside = findViewById(R.id.singleCam);
        doubleside = findViewById(R.id.doubleCam);
        AdsImg=findViewById(R.id.ads_img);
        title=findViewById(R.id.title);
        // Passing false holds the promo back instead of popping it. When its image loads, PAds
        // sets isDialogReady, and a later tap on AdsImg shows it.
        PAds.loadAds(MenuPage.this,MenuPage.this,false,AdsImg);



        adView=findViewById(R.id.ad_view);
        frameLayout=findViewById(R.id.ad_container);
        interstitialAd=new InterstitialAd(this);

        // The unit id is set here, before the instance is handed to the interstitial loader below.
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_inter));


        // ONLYFB defaults to true when nothing is stored. loadAds above only queues a request, so
        // this read sees the value that showJson stored on an earlier run, or the default on a
        // first run.
        FB_ADS_Load_Update_WebserviceNew.LoadAdBanner(this,adView,frameLayout,getResources().getString(R.string.fb_banner), PSharedPreference.getBoolean(MenuPage.this,"ONLYFB",true));
        FB_ADS_Load_Update_WebserviceNew.LoadADInterstitial(this,interstitialAd,getResources().getString(R.string.fb_inter), PSharedPreference.getBoolean(MenuPage.this,"ONLYFB",true));

        AdsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If a promo was held back, show it now. Otherwise fetch again with true, so the
                // dialog pops as soon as its image loads.
                if (PAds.isDialogReady) {
                    PAds.showAppDialog();
                } else {
                    PAds.loadAds(MenuPage.this,MenuPage.this, true,AdsImg);


                }

            }
        });


      // The dialog appears only when askforRate returns true for this list. Only the positive
      // button opens the rating page; "Later" does nothing.
      if(PRateShareETC.askforRate(this,new int[]{2,5,8,10,50})){
          PDialog.showSimple(MenuPage.this, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  if(i == DialogInterface.BUTTON_POSITIVE){
                      PRateShareETC.rate(MenuPage.this);
                  }
              }
          },"Rate","Rate this app 5star on google play","Sure","Later");
      }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRateShareETC.rate(MenuPage.this);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRateShareETC.share(MenuPage.this,"I recommend Vcard Maker app to Save Visiting Card Easily.");
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without storage permission this call raises the prompt and returns false, so the
                // tap does nothing more.
                if ( isStoragePermissionGranted())
                {

                    // When the folder already exists, mkdirs returns false and changes nothing, so
                    // repeating it on every tap has no further effect.
                    File dir = new File (Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    dir.mkdirs();

                    Intent galleryIntent = new Intent(MenuPage.this, AlbumActivity.class);
                    galleryIntent.putExtra("name", getResources().getString(R.string.app_name));
                    startActivity(galleryIntent);
                }

            }
        });
        singleside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // && short-circuits. If camera permission is missing, only the camera prompt is
                // raised and storage is not checked yet. After a camera grant,
                // onRequestPermissionsResult goes on to the storage check.
                if(isCameraPermission()&& isStoragePermissionGranted()) {

                    File dir = new File (Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    dir.mkdirs();

                    // CAM is 1 here and 2 from the other capture button. It is set before
                    // goNewScreen opens MainActivity.
                    MainActivity.CAM=1;
                    PIntent.goNewScreen(MenuPage.this,MainActivity.class);
                }




            }
        });
        doubleside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isCameraPermission()&& isStoragePermissionGranted()) {

                    File dir = new File (Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    dir.mkdirs();


                    MainActivity.CAM=2;
                    PIntent.goNewScreen(MenuPage.this,MainActivity.class);
                }

            }
        });
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is held. Otherwise it asks for it with request
     * code 101 and returns false at once.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("*","Permission is granted");
                return true;
            } else {

                // onRequestPermissionsResult matches code 101 and re-runs only this check.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("*","Permission is granted");
            return true;
        }
    }

    /**
     * Same pattern as the storage check, for CAMERA, with request code 100.
     */
    public  boolean isCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.v("*","Permission is granted");
                return true;
            } else {

                // Code 100 is handled in onRequestPermissionsResult: a grant there falls through
                // to the storage check.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 100);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("*","Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled prompt asks for nothing more. There is no break after case 100, so
        // a camera grant goes on to the storage check, which may raise the next prompt. Code 101,
        // the storage result, re-runs only the storage check.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        switch (requestCode) {
            case 100:
                isCameraPermission();
            case 101:
                isStoragePermissionGranted();

                break;


        }
    }


}
