/*
 * Shows one company's details for the id passed in the selectedItem argument: its association,
 * letter tile, phones, fax, emails, web site, location and an optional advert image. All database
 * reads happen in onCreateView through DbHelper cursors, and these are closed together with the
 * helper before the view is returned. Each contact section is hidden and counted when its text is
 * empty, and a no-info message appears when all five are hidden. Phone, email and web entries get
 * click handlers that start dial, mail and browser intents, and an advert missing from the
 * sdcard/EthioCSAImages cache is fetched by the inner task, which reads the adImageName and
 * adImage fields.
 */
package com.example.surafel.ethiocsa;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CompanyDetailFragment extends Fragment {

    /**
     * The helper is opened in onCreateView and closed at its end; the ad fields below are shared
     * with DownloadTask, which reads them after onCreateView has returned.
     */
    DbHelper db;
    TextView adLabel;
String adImageName;
ImageView adImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View detailLayout = inflater.inflate(R.layout.fragment_company_detail, container, false);

        db = new DbHelper(getContext());

        TextView companyName = (TextView) detailLayout.findViewById(R.id.company_name);
        TextView location = (TextView) detailLayout.findViewById(R.id.location);
        TextView phone = (TextView) detailLayout.findViewById(R.id.phone);
        TextView fax = (TextView) detailLayout.findViewById(R.id.fax);
        TextView email = (TextView) detailLayout.findViewById(R.id.email);
        TextView web = (TextView) detailLayout.findViewById(R.id.web);
        TextView noInfo= (TextView) detailLayout.findViewById(R.id.no_info);



        int noInfoInt=0;

        ImageView locationMarker = (ImageView) detailLayout.findViewById(R.id.location_marker);
        View locationSeparator = detailLayout.findViewById(R.id.separator);
        ImageView phoneIcon = (ImageView) detailLayout.findViewById(R.id.phone_icon);
        View phoneSeparator = detailLayout.findViewById(R.id.phone_separator);
        ImageView faxIcon = (ImageView) detailLayout.findViewById(R.id.fax_icon);
        View faxSeparator = detailLayout.findViewById(R.id.fax_separator);
        ImageView emailIcon = (ImageView) detailLayout.findViewById(R.id.email_icon);
        View emailSeparator = detailLayout.findViewById(R.id.email_separator);
        ImageView webIcon = (ImageView) detailLayout.findViewById(R.id.web_icon);
        View webSeparator = detailLayout.findViewById(R.id.web_separator);
        final TextView openWeb= (TextView) detailLayout.findViewById(R.id.web);


        // The fragment must be created with arguments; a missing selectedItem key reads as 0.
        Bundle bundle = getArguments();
        int selectedItem = bundle.getInt("selectedItem");

        Cursor companyDetail = db.getCompany(selectedItem);

        // Only the first row of each lookup is used. If neither the direct lookup nor the sector
        // lookup yields a row, the association view keeps its layout text.
        Cursor associationName=db.getAssociation(bundle.getInt("selectedItem"));
        if(associationName.moveToNext()) {
            TextView company_association = (TextView) detailLayout.findViewById(R.id.company_association);
            company_association.setText(associationName.getString(associationName.getColumnIndex("name")));
        }
        else{
            TextView company_association = (TextView) detailLayout.findViewById(R.id.company_association);


            // No direct association, fall back to the association of the company's sector
            Cursor companySector= db.getCompanySector(bundle.getInt("selectedItem"));
            if(companySector.moveToNext()) {
                // The second association lookup is keyed by the sector's id column, not by the
                // company id.
                int companySectorId=companySector.getInt(companySector.getColumnIndex("id"));
                Cursor sectorAssosName=db.getCompanyAssociationBySector(companySectorId);
                if(sectorAssosName.moveToNext()){
                    company_association.setText(sectorAssosName.getString(sectorAssosName.getColumnIndex("name")));
                }
                sectorAssosName.close();
            }
            companySector.close();
        }
        associationName.close();


        // Only the first matching row is shown. When there is no row, every view keeps its layout
        // state and no click handlers are attached.
        if (companyDetail.getCount() !=0) {


            if (companyDetail.moveToNext()) {

                // Uses the same letter tile as the list rows: the first character of the name on
                // one of four random backgrounds, picked again on every view creation.
                Integer[] imageId = new Integer[4];
                imageId[0] = R.drawable.rand_image_one;
                imageId[1] = R.drawable.rand_image_two;
                imageId[2] = R.drawable.rand_image_three;
                imageId[3] = R.drawable.rand_image_four;

                TextView logoPlaceholder = (TextView) detailLayout.findViewById(R.id.logo_placeholder);

                Random r = new Random();
                int image = r.nextInt(imageId.length);
                // The company name must be at least one character long, since substring(0,1)
                // throws on an empty string.
                String firstLetter=companyDetail.getString(companyDetail.getColumnIndex("CompanyName")).substring(0,1);
                logoPlaceholder.setBackgroundResource(imageId[image]);

                logoPlaceholder.setText(firstLetter);


                String all_phones = "";
                String all_fax = "";
                String all_email = "";
                companyName.setText(companyDetail.getString(companyDetail.getColumnIndex("CompanyName")));
                // Columns 2-13 hold phone numbers, 14-16 fax numbers
                if (!companyDetail.getString(2).equals("")) {
                    // Each present number except column 13 ends in a newline. With only columns 2
                    // and 5 set, the text becomes the two numbers on separate lines plus a
                    // trailing newline. Every column read with getString(...).equals must hold a
                    // string here, not NULL.
                    all_phones += companyDetail.getString(2) + "\n";
                }
                if (!companyDetail.getString(3).equals("")) {
                    all_phones += companyDetail.getString(3) + "\n";
                }
                if (!companyDetail.getString(4).equals("")) {
                    all_phones += companyDetail.getString(4) + "\n";
                }
                if (!companyDetail.getString(5).equals("")) {
                    all_phones += companyDetail.getString(5) + "\n";
                }
                if (!companyDetail.getString(6).equals("")) {
                    all_phones += companyDetail.getString(6) + "\n";
                }
                if (!companyDetail.getString(7).equals("")) {
                    all_phones += companyDetail.getString(7) + "\n";
                }
                if (!companyDetail.getString(8).equals("")) {
                    all_phones += companyDetail.getString(8) + "\n";
                }
                if (!companyDetail.getString(9).equals("")) {
                    all_phones += companyDetail.getString(9) + "\n";
                }
                if (!companyDetail.getString(10).equals("")) {
                    all_phones += companyDetail.getString(10) + "\n";
                }
                if (!companyDetail.getString(11).equals("")) {
                    all_phones += companyDetail.getString(11) + "\n";
                }
                if (!companyDetail.getString(12).equals("")) {
                    all_phones += companyDetail.getString(12) + "\n";
                }
                if (!companyDetail.getString(13).equals("")) {
                    all_phones += companyDetail.getString(13);
                }


                // Fax numbers follow the same rule: columns 14 and 15 end in a newline, and column
                // 16 does not.
                if (!companyDetail.getString(14).toString().equals("")) {
                    all_fax += companyDetail.getString(14) + "\n";
                }
                if (!companyDetail.getString(15).toString().equals("")) {
                    all_fax += companyDetail.getString(15) + "\n";
                }
                if (!companyDetail.getString(16).toString().equals("")) {
                    all_fax += companyDetail.getString(16);
                }


                // Email1, Email2 and Email3 are joined the same way as the phones.
                if (!companyDetail.getString(companyDetail.getColumnIndex("Email1")).toString().equals("")) {
                    all_email += companyDetail.getString(companyDetail.getColumnIndex("Email1")) + "\n";
                }
                if (!companyDetail.getString(companyDetail.getColumnIndex("Email2")).toString().equals("")) {
                    all_email += companyDetail.getString(companyDetail.getColumnIndex("Email2")) + "\n";

                }
                if (!companyDetail.getString(companyDetail.getColumnIndex("Email3")).toString().equals("")) {
                    all_email += companyDetail.getString(companyDetail.getColumnIndex("Email3"));
                }
                // The web address and, further down, the location are read by position, so the
                // company query's column order must match these indices. A NULL web column leaves
                // the layout text in place.
                if(!companyDetail.isNull(21)){
                    web.setText(companyDetail.getString(21));
                }
                // Question marks in the stored numbers are shown as spaces.
                all_phones=all_phones.replace("?"," ");
                all_phones=all_phones.replace("\\n"," ");
                phone.setText(all_phones);


                final TextView callPhone=(TextView)detailLayout.findViewById(R.id.phone);
                final FloatingActionButton callButton = (FloatingActionButton)detailLayout.findViewById(R.id.call_button);
                // The listener reads the phone view's text at click time, so it dials whatever the
                // phone section shows at that moment.
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Call the first listed number
                        String [] number=callPhone.getText().toString().split("\\r?\\n");


                        Intent call = new Intent(Intent.ACTION_CALL);

                        // Example: phone text with two numbers on separate lines splits into two
                        // entries, because split drops trailing empty ones, and the first number
                        // is dialed as tel:+ followed by it. ACTION_CALL places the call directly
                        // instead of opening the dialer.
                        call.setData(Uri.parse("tel:+" + number[0]));
                        startActivity(call);


                    }
                });
                // Fax text gets the same question-mark replacement as the phones but no literal
                // backslash-n replacement.
                all_fax=all_fax.replace("?"," ");
                fax.setText(all_fax);
                // As with the phones, replace is literal, so the real line breaks stay for the
                // split in the click handler.
                all_email=all_email.replace("\\n"," ");
                all_email=all_email.replace("?"," ");
                email.setText(all_email);

                location.setText(companyDetail.getString(23));


                // A section counts as empty only when its text is exactly empty, a single space or
                // a single newline. Each empty section hides its icon, text and separator and adds
                // one to noInfoInt.
                if(!location.getText().toString().matches("")&&!location.getText().toString().matches(" ")&&!location.getText().toString().matches("\n")) {
                    locationMarker.setVisibility(View.VISIBLE);
                    location.setVisibility(View.VISIBLE);
                    locationSeparator.setVisibility(View.VISIBLE);
                }
                else{
                    noInfoInt++;
                    locationMarker.setVisibility(View.GONE);
                    location.setVisibility(View.GONE);
                    locationSeparator.setVisibility(View.GONE);
                }
                if(!fax.getText().toString().matches("")&&!fax.getText().toString().matches(" ")&&!fax.getText().toString().matches("\n")) {
                    fax.setVisibility(View.VISIBLE);
                    faxIcon.setVisibility(View.VISIBLE);
                    faxSeparator.setVisibility(View.VISIBLE);
                }
                else{
                    noInfoInt++;
                    fax.setVisibility(View.GONE);
                    faxIcon.setVisibility(View.GONE);
                    faxSeparator.setVisibility(View.GONE);

                }
                if(!email.getText().toString().matches("")&&!email.getText().toString().matches(" ")&&!email.getText().toString().matches("\n")) {
                    // Only the first address, split off the same way as the phone numbers, becomes
                    // the mailto recipient.
                    email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String [] firstEmail=email.getText().toString().split("\\r?\\n");
                            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto",firstEmail[0], null)));
                        }
                    });
                    email.setVisibility(View.VISIBLE);
                    emailIcon.setVisibility(View.VISIBLE);
                    emailSeparator.setVisibility(View.VISIBLE);
                }
                else{
                    noInfoInt++;
                    email.setVisibility(View.GONE);
                    emailIcon.setVisibility(View.GONE);
                    emailSeparator.setVisibility(View.GONE);
                }
                // The call button is tied to the phone section, so it is hidden whenever no
                // numbers are shown.
                if(!phone.getText().toString().matches("")&&!phone.getText().toString().matches(" ")&&!phone.getText().toString().matches("\n")) {
                    callButton.setVisibility(View.VISIBLE);
                    phone.setVisibility(View.VISIBLE);
                    phoneIcon.setVisibility(View.VISIBLE);
                    phoneSeparator.setVisibility(View.VISIBLE);
                }
                else{
                    noInfoInt++;
                    callButton.setVisibility(View.GONE);
                    phone.setVisibility(View.GONE);
                    phoneIcon.setVisibility(View.GONE);
                    phoneSeparator.setVisibility(View.GONE);
                }
                // The web listener reads openWeb, which is the same web view looked up a second
                // time.
                if(!web.getText().toString().matches("")&&!web.getText().toString().matches(" ")&&!web.getText().toString().matches("\n")) {
                    web.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = openWeb.getText().toString();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    });
                    webIcon.setVisibility(View.VISIBLE);
                    web.setVisibility(View.VISIBLE);
                    webSeparator.setVisibility(View.VISIBLE);
                }
                else{
                    noInfoInt++;
                    webIcon.setVisibility(View.GONE);
                    web.setVisibility(View.GONE);
                    webSeparator.setVisibility(View.GONE);
                }
                // Five means that location, fax, email, phone and web were all hidden.
                if(noInfoInt==5){
                    noInfo.setVisibility(View.VISIBLE);
                }

                adImage=(ImageView)detailLayout.findViewById(R.id.advert_image);
                adLabel=(TextView)detailLayout.findViewById(R.id.ad_label);
                // A NULL Ad column hides both the advert image and its label; any other value is
                // treated as a file name in the image cache.
                if(!companyDetail.isNull(companyDetail.getColumnIndex("Ad"))){
                    adImage.setVisibility(View.VISIBLE);
                    adLabel.setVisibility(View.VISIBLE);


                    adImageName=companyDetail.getString(companyDetail.getColumnIndex("Ad")).toString();
                    File images = new File("sdcard/EthioCSAImages");
                    File adFile = new File(images, adImageName);
                    // A cached file is shown at once. Otherwise the task downloads it and fills
                    // adImage when done, and the toasts report which path was taken.
                    if(adFile.exists()){
                        Toast.makeText(getContext(), "Image Exists", Toast.LENGTH_SHORT).show();
                        adImage.setImageDrawable(Drawable.createFromPath("sdcard/EthioCSAImages/"+adImageName));
                    }
                    else{
                         Toast.makeText(getContext(), "Image Doesnt Exist Fetching Image", Toast.LENGTH_SHORT).show();
                        // The URL is the image_server string resource followed directly by the
                        // file name, so any separator must be part of the resource.
                        String adUrl=getString(R.string.image_server)+ adImageName;
                        // The task reads the adImageName and adImage fields when it runs, not
                        // values captured here.
                        DownloadTask downloadTask=new DownloadTask();
                        downloadTask.execute(adUrl);
                    }


               }
               else{
                   adImage.setVisibility(View.GONE);
                   adLabel.setVisibility(View.GONE);
               }



            }
        }



        // Every value from both cursors has already been copied into views, so closing them and
        // the helper does not change the displayed layout. DownloadTask does not use the database.
        companyDetail.close();
        db.close();
        return detailLayout;
    }



    /**
     * Downloads one URL into sdcard/EthioCSAImages under adImageName, then shows the file in
     * adImage on the UI thread.
     */
    class DownloadTask extends AsyncTask<String,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(String... urls) {
            String path=urls[0];

            try {
                URL url=new URL(path);
                URLConnection urlConnection=url.openConnection();
                // Connecting first lets an unreachable server fail before the cache directory or
                // file is created.
                urlConnection.connect();


                // This is the same cache directory the list adapter uses, so an advert downloaded
                // here is found by later views of any company that uses the same file name.
                File images = new File("sdcard/EthioCSAImages");

                if(!images.exists()){
                    images.mkdir();
                }

                File adFile = new File(images,adImageName);

                byte data[]=new byte[1024];

                int count;
                // Both streams are closed when the copy ends or fails.
                try (InputStream inputStream=new BufferedInputStream(url.openStream(),8192);
                     OutputStream outputStream=new FileOutputStream(adFile)) {
                    while ((count=inputStream.read(data))!=-1){
                        outputStream.write(data,0,count);
                    }
                }



            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // a partial file would pass for a cached ad on later views
                new File("sdcard/EthioCSAImages",adImageName).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);


        }
        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread even after a failed download. By then the partial file has
            // been deleted, so createFromPath yields null and the advert area stays blank.
            adImage.setImageDrawable(Drawable.createFromPath("sdcard/EthioCSAImages/"+adImageName));

        }
    }
}
