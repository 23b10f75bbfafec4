/*
 * A full-screen viewer for the image file whose path arrives in the IMAGEPATH intent extra, with
 * pinch-zoom, delete and share. Deleting asks for confirmation, removes the file, refreshes the
 * media index and closes the screen, then asks showIAd to show MenuPage's interstitial. Sharing
 * sends the file through the system chooser.
 */
package com.obdalio.smartvcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageView_forPopup extends Activity
{
    TextView delete,share,Name;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
         imageView=findViewById(R.id.imageView1);
        // The activity needs an Intent whose extras hold a non-null IMAGEPATH; without it,
        // getExtras() or the later substring call throws.
        final String IMAGEPATH=getIntent().getExtras().getString("IMAGEPATH");
        PToast.showT(ImageView_forPopup.this,"File = "+IMAGEPATH);

              imageView.setImageURI(Uri.fromFile(new File(IMAGEPATH)));

        delete=findViewById(R.id.delete);
        share=findViewById(R.id.share);
        Name=findViewById(R.id.name);

        // Attaches pinch-zoom and pan to imageView. No reference is kept to the attacher.
        new PhotoViewAttacher(imageView);


        // Keeps the text after the last "/": "dir/Vcard123.png" gives "Vcard123.png", and a path
        // with no slash is kept whole because lastIndexOf returns -1.
        String name = IMAGEPATH.substring(IMAGEPATH.lastIndexOf("/") + 1);

        Name.setText(name);


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts here; any other button leaves the file
                        // alone.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //Yes button clicked
                            File file = new File(IMAGEPATH);
                            if (file.exists()) {
                                file.delete();
                                // The scan runs after the delete so gallery apps drop the entry.
                                PGalleryUpdate.UpdatewithMediaScanner(ImageView_forPopup.this, file.toString());
                            }

                            // finish() only schedules closing, so showIAd still runs within this
                            // callback.
                            ImageView_forPopup.this.finish();
                            FB_ADS_Load_Update_WebserviceNew.showIAd(MenuPage.interstitialAd);
                        }

                    }
                };
                PDialog.showSimple(ImageView_forPopup.this, ok, "Delete", "Are you sure you want to delete", "Yes", "No");
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Intent for Sharing the Image
                    try
                    {
                        // Any exception from building the intent or starting the chooser is caught
                        // and shown as a toast.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("image/jpeg");
                        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(IMAGEPATH)));
                        startActivity(Intent.createChooser(i, "Share Image Tutorial"));
                    }
                    catch(Exception e)
                    {
                        PToast.showT(ImageView_forPopup.this,"Sharing is not supported !");
                    }

                }
            }
        });

    }




}
