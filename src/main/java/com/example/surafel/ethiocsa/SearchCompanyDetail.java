/*
 * Shows one company's details on its own screen, opened with the company id in the "selectedItem"
 * intent extra. onCreate looks the row up through DbHelper.getCompany, sets the name, and passes
 * each other field to show. show hides the text together with its icon and separator when the
 * value is blank, and join first merges several phone, fax or email columns into one multi-line
 * text.
 */
package com.example.surafel.ethiocsa;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchCompanyDetail extends AppCompatActivity {
    DbHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//Enable home button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_search_company_detail);
        db = new DbHelper(this);
        TextView companyName = (TextView)findViewById(R.id.company_name);
        TextView location = (TextView)findViewById(R.id.location);
        TextView phone = (TextView)findViewById(R.id.phone);
        TextView fax = (TextView)findViewById(R.id.fax);
        TextView email = (TextView)findViewById(R.id.email);
        TextView web = (TextView)findViewById(R.id.web);
        ImageView locationMarker = (ImageView)findViewById(R.id.location_marker);
        View separator = findViewById(R.id.separator);

        ImageView phoneIcon = (ImageView)findViewById(R.id.phone_icon);
        View phoneSeparator = findViewById(R.id.phone_separator);

        ImageView faxIcon = (ImageView)findViewById(R.id.fax_icon);
        View faxSeparator = findViewById(R.id.fax_separator);

        ImageView emailIcon = (ImageView)findViewById(R.id.email_icon);
        View emailSeparator = findViewById(R.id.email_separator);

        ImageView webIcon = (ImageView)findViewById(R.id.web_icon);
        View webSeparator = findViewById(R.id.web_separator);

        // the company picked in the search, shown with the texts of CompanyDetailFragment
        Cursor companyDetail = db.getCompany(getIntent().getIntExtra("selectedItem", 0));
        // A missing extra gives id 0. If no row matches, the views keep their layout text and
        // nothing is hidden.
        if (companyDetail.moveToNext()) {
            companyName.setText(companyDetail.getString(companyDetail.getColumnIndex("CompanyName")));
            // Columns are read by position in the company table's order: 23 is Address, 2 to 13
            // are Tel1 to Mob6, 14 to 16 are Fax1 to Fax3, 18 to 20 are Email1 to Email3, and 21
            // is WebSite. POBox (17) and City (22) are not shown.
            show(location, companyDetail.getString(23), locationMarker, separator);
            show(phone, join(companyDetail, 2, 13), phoneIcon, phoneSeparator);
            show(fax, join(companyDetail, 14, 16), faxIcon, faxSeparator);
            show(email, join(companyDetail, 18, 20), emailIcon, emailSeparator);
            show(web, companyDetail.getString(21), webIcon, webSeparator);
        }
        companyDetail.close();
    }

    // joins the columns from..to that are not empty, one a line, with "?" shown as a space
    static String join(Cursor companyDetail, int from, int to) {
        String all = "";
        for (int column = from; column <= to; column++) {
            if (!companyDetail.getString(column).equals("")) {
                // A newline follows each kept value except one in the last column. So with Tel1
                // "111", Tel2 "222" and the rest empty, the result is 111, newline, 222, newline.
                all += companyDetail.getString(column) + (column < to ? "\n" : "");
            }
        }
        return all.replace("?", " ");
    }

    // shows the text, or hides it with its icon and separator when it is blank
    static void show(TextView text, String value, View... row) {
        text.setText(value);
        String shown = text.getText().toString();
        // matches must cover the whole string, so only an exactly empty text, a single space or a
        // single newline counts as blank; two spaces still show.
        int visibility = shown.matches("") || shown.matches(" ") || shown.matches("\n") ? View.GONE : View.VISIBLE;
        text.setVisibility(visibility);
        for (View view : row) {
            view.setVisibility(visibility);
        }
    }
}
