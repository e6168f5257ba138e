package com.example.surafel.ethiocsa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Company detail screen reached from search. It binds the views of activity_search_company_detail.
 */
public class SearchCompanyDetail extends AppCompatActivity {
    DbHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. The next call also needs a theme with an action bar,
        // because getSupportActionBar() returns null without one.
        super.onCreate(savedInstanceState);
//Enable home button
        getSupportActionBar().setHomeButtonEnabled(true);
        // The findViewById calls below only find views after setContentView has run.
        setContentView(R.layout.activity_search_company_detail);
        db = new DbHelper(this);
        TextView companyName = (TextView)findViewById(R.id.company_name);
        TextView location = (TextView)findViewById(R.id.location);
        TextView phone = (TextView)findViewById(R.id.phone);
        TextView fax = (TextView)findViewById(R.id.fax);
        TextView email = (TextView)findViewById(R.id.email);
        TextView web = (TextView)findViewById(R.id.web);
        ImageView locationMarker = (ImageView)findViewById(R.id.location_marker);
        View separator = (View)findViewById(R.id.separator);

        ImageView phoneIcon = (ImageView)findViewById(R.id.phone_icon);
        View phoneSeparator = (View)findViewById(R.id.phone_separator);

        ImageView faxIcon = (ImageView)findViewById(R.id.fax_icon);
        View faxSeparator = (View)findViewById(R.id.fax_separator);

        ImageView emailIcon = (ImageView)findViewById(R.id.email_icon);
        View emailSeparator = (View)findViewById(R.id.email_separator);

        ImageView webIcon = (ImageView)findViewById(R.id.web_icon);
        View webSeparator = (View)findViewById(R.id.web_separator);
        TextView webAgain = (TextView)findViewById(R.id.web);

    }
}
