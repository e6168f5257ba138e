/*
 * Binds company rows from a database cursor to list items, and each item shows the company name
 * and either a logo image or a colored letter tile. A logo file name in the Logo column is looked
 * up in the sdcard/EthioCSAImages cache. When the file is missing, the inner task downloads it
 * from the image server into that cache and then shows it. The logo view's tag holds the logo
 * name, and the task checks it when it finishes so that a recycled row does not get another
 * company's logo.
 */
package com.example.surafel.ethiocsa;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class CompanyCursorAdapter extends CursorAdapter {
    /**
     * Both view fields are reassigned on every bindView call, so they only refer to the views of
     * the row bound most recently.
     */
    ImageView logo;
    TextView logoPlaceholder;

    /**
     * Holds the logo file name of the row bound most recently; each download task keeps its own
     * copy.
     */
    String logoName;

    public CompanyCursorAdapter(Context context, Cursor c) {
        super(context, c);


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {


        return LayoutInflater.from(context).inflate(R.layout.company_list_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView companyName = (TextView) view.findViewById(R.id.company_name);
       logoPlaceholder= (TextView) view.findViewById(R.id.logo_placeholder);


        String companyNameList = cursor.getString(cursor.getColumnIndexOrThrow("CompanyName"));


        logo = (ImageView) view.findViewById(R.id.logo);
        // A NULL Logo and an empty Logo are handled the same way: the image is hidden and the tile
        // shows the name's first character on one of four backgrounds picked at random, so the
        // same row can change color each time it is rebound. The name must be at least one
        // character long for substring.
        if (cursor.isNull(cursor.getColumnIndex("Logo"))) {
            logoPlaceholder.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            Integer[] imageId = {R.drawable.rand_image_one, R.drawable.rand_image_two, R.drawable.rand_image_three, R.drawable.rand_image_four};
            Random r = new Random();
            int image = r.nextInt(imageId.length);
            String firstLetter = companyNameList.substring(0, 1);
            logoPlaceholder.setBackgroundResource(imageId[image]);

            logoPlaceholder.setText(firstLetter);

        } else if(cursor.getString(cursor.getColumnIndexOrThrow("Logo")).equals("")){
            logoPlaceholder.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            Integer[] imageId = {R.drawable.rand_image_one, R.drawable.rand_image_two, R.drawable.rand_image_three, R.drawable.rand_image_four};
            Random r = new Random();
            int image = r.nextInt(imageId.length);
            String firstLetter = companyNameList.substring(0, 1);
            logoPlaceholder.setBackgroundResource(imageId[image]);

            logoPlaceholder.setText(firstLetter);

        }

        else {

            logoPlaceholder.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            logoName = cursor.getString(cursor.getColumnIndexOrThrow("Logo"));
            // The tag must be set before any download starts, because DownloadTask.onPostExecute
            // compares against it to decide whether the view still belongs to this logo.
            logo.setTag(logoName);
            File logos = new File("sdcard/EthioCSAImages");
            File inputLogo = new File(logos, logoName);
            if (inputLogo.exists()) {
                logo.setImageDrawable(Drawable.createFromPath("sdcard/EthioCSAImages/" + logoName));

            } else {
                 // Logo not cached yet, fetch it from the image server
                 logo.setImageDrawable(null);
                 String logoUrl = context.getString(R.string.image_server) + logoName;
                 // The task holds this ImageView and name. Its result is applied when the download
                 // ends, unless the view has been recycled for another logo by then.
                 DownloadTask downloadTask = new DownloadTask(logo, logoName);
                 downloadTask.execute(logoUrl);


            }
        }

        companyName.setText(companyNameList);
    }


    class DownloadTask extends AsyncTask<String, Void, Void> {

        ImageView targetLogo;
        String targetLogoName;

        /**
         * Keeps the target view and name from bind time, so a later bind that reuses the view
         * changes its tag but not these fields.
         */
        DownloadTask(ImageView targetLogo, String targetLogoName) {
            this.targetLogo = targetLogo;
            this.targetLogoName = targetLogoName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(String... urls) {
            String path = urls[0];

            try {
                URL url = new URL(path);
                URLConnection urlConnection = url.openConnection();
                // Connecting first makes an unreachable server fail with IOException before the
                // cache directory or file is touched.
                urlConnection.connect();


                File logos = new File("sdcard/EthioCSAImages");

                if (!logos.exists()) {
                    logos.mkdir();
                }

                File inputLogo = new File(logos, targetLogoName);

                byte data[] = new byte[1024];

                int count;
                // Both streams are closed when the copy ends or fails.
                try (InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream outputStream = new FileOutputStream(inputLogo)) {
                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // a partial file would pass for a cached logo on later binds
                new File("sdcard/EthioCSAImages", targetLogoName).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(Void result) {

            // Example: a row bound to a.png starts a download, and then the view is rebound to
            // b.png. The tag is now b.png, so the check fails and a.png is cached but not shown.
            // After a failed download the file has been deleted, so createFromPath yields null and
            // the view stays blank.
            if (targetLogoName.equals(targetLogo.getTag())) {
                targetLogo.setImageDrawable(Drawable.createFromPath("sdcard/EthioCSAImages/" + targetLogoName));
            }

        }
    }
}
