/*
 * Builds composite bitmaps in memory and on disk. getCombined stretches a second image over a
 * first and, unless the image is forwarded, stamps the launcher icon in the bottom-right corner as
 * a partly transparent watermark. combinetoTheEndofFirstandSaveasFile reads files named "1" and
 * "2" from a folder named after the app on external storage. It stacks them vertically, always
 * adds the watermark, writes the result as a PNG, asks the media scanner to index it and returns
 * its path, or null when either source file is absent.
 */
package com.obdalio.smartvcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obdalio.extra.PLog;
import obdalio.picture.PGalleryUpdate;

public class Combinition {




    /**
     * The output's size and pixel config come from firstImage, so secondImage is stretched to
     * match and its aspect ratio can change; forwarded true skips the watermark.
     */
    public static Bitmap getCombined(Context con, Bitmap firstImage, Bitmap secondImage,boolean forwarded) {

        Paint paint = new Paint();
        Bitmap comboBitmap;

        int width, height;

        width = firstImage.getWidth();
        height = firstImage.getHeight();

        comboBitmap = Bitmap.createBitmap(width, height, firstImage.getConfig());
        Canvas comboImage = new Canvas(comboBitmap);

      // Scaling to the canvas size makes the second image cover the first completely. It is drawn
      // last, so only its transparent pixels let the first show through.
      secondImage = Bitmap.createScaledBitmap(secondImage, comboImage.getWidth(), comboImage.getHeight(), true);

        comboImage.drawBitmap(firstImage, 0, 0, paint);
        comboImage.drawBitmap(secondImage, 0, 0, paint);

        if(!forwarded)
  ///WATER MARK
        {
            Paint watermarkPaint=new Paint();
            // Alpha 180 of 255 keeps the watermark visible but lets the image beneath show
            // through.
            watermarkPaint.setAlpha(180);
            Bitmap overlay=BitmapFactory.decodeResource(con.getResources(), R.mipmap.ic_launcher);
            // Both sides of the icon are one twelfth of the width, so it stays square; a 1200 px
            // wide image gets a 100x100 icon.
            overlay = Bitmap.createScaledBitmap(overlay, comboImage.getWidth()/12,comboImage.getWidth()/12, true);
            // The 1.1 factor leaves a gap of one tenth of the icon size: on 1200x800 with a 100 px
            // icon it is drawn at (1090, 690), ending 10 px from the right and bottom.
            comboImage.drawBitmap(overlay, (float) (comboImage.getWidth() - overlay.getWidth()*1.1), (float) (comboImage.getHeight() - overlay.getHeight()*1.1), watermarkPaint);
            PLog.print("Drawing Icon");
        }
        return comboBitmap;
    }

    public static String combinetoTheEndofFirstandSaveasFile(Context con)
    {
String fullName = null;
        File file1=new File(Environment.getExternalStorageDirectory()+"/"+con.getResources().getString(R.string.app_name)+"/"+1);
        File file2=new File(Environment.getExternalStorageDirectory()+"/"+con.getResources().getString(R.string.app_name)+"/"+2);

        if(file1.exists()&&file2.exists())
        {

            Bitmap bmp1= BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/"+con.getResources().getString(R.string.app_name)+"/"+1);
            Bitmap bmp2= BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/"+con.getResources().getString(R.string.app_name)+"/"+2);
// The canvas is bmp1's width and twice bmp1's height, with bmp2 drawn unscaled from y = bmp1's
// height. A 600x400 first image gives a 600x800 result, and any part of bmp2 beyond that area is
// clipped.
Bitmap bmpOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight()+bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmpOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);

            canvas.drawBitmap(bmp2,0 ,bmp1.getHeight(), null);

            ///WATER MARK
            Paint watermarkPaint=new Paint();
            watermarkPaint.setAlpha(180);
            Bitmap overlay=BitmapFactory.decodeResource(con.getResources(), R.mipmap.ic_launcher);
            overlay = Bitmap.createScaledBitmap(overlay, canvas.getWidth()/12,canvas.getWidth()/12, true);
            canvas.drawBitmap(overlay, (float) (canvas.getWidth() - overlay.getWidth()*1.1), (float) (canvas.getHeight() - overlay.getHeight()*1.1), watermarkPaint);

            // The current time in milliseconds makes each save a new file name in the same folder.
            String fileName=Environment.getExternalStorageDirectory()+"/"+con.getResources().getString(R.string.app_name)+"/"+"Vcard"+System.currentTimeMillis()+".png";
            fullName=fileName;
            FileOutputStream fout = null;
            try
            {
                fout = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value 100 has no effect.
                bmpOverlay.compress(Bitmap.CompressFormat.PNG, 100, fout);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                // Closing in finally releases the stream even when compress throws; fout stays
                // null if opening the file failed.
                if(fout!=null)
                {
                    try
                    {
                        fout.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The scan lets gallery apps list the new file.
            PGalleryUpdate.UpdatewithMediaScanner(con, fileName);
            PLog.print("Full Name = "+fullName);
        }
       else
        {
fullName=null;
        }
        return fullName;
    }
}
