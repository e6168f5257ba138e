/*
 * Loads the bundled data, holds every screen, and handles the bottom navigation and the company
 * search. On creation it runs the bundled SQL asset through DbHelper only when the company table
 * is empty, asks for the permissions and shows FederalFragment in fragment_container. The bottom
 * navigation swaps the fragment in that container. A query submitted in the action bar's
 * SearchView goes to search, which lists matches in a dialog and starts SearchCompanyDetail with
 * the picked id.
 */
package com.example.surafel.ethiocsa;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The launcher. Loads the bundled data on first start, holds fragment_container for every screen,
 * switches between Federal, Regional and About from the bottom navigation, and searches companies
 * from the action bar.
 */
public class MainActivity extends AppCompatActivity {
    DbHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DbHelper(this);
        // check the existence of application data, and load the bundled data when there is none
        Cursor companies = db.getCompanyCount();
        // Only an empty company table starts the load, so later starts keep rows changed since;
        // AppTest deletes company 8 and a second start still counts 7.
        if (companies.getCount() == 0) {
            loadData();
        }
        companies.close();
        // the call button and the image cache need these on a device
        String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // One request covers both permissions with request code 1; the break keeps it to a
                // single request when both are missing.
                ActivityCompat.requestPermissions(this, permissions, 1);
                break;
            }
        }
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Federal is the default for any item other than regional or about, which covers
                // the federal item.
                Fragment fragment = new FederalFragment();
                if (item.getItemId() == R.id.navigation_regional) {
                    fragment = new RegionalFragment();
                } else if (item.getItemId() == R.id.navigation_about) {
                    fragment = new AboutFragment();
                }
                // With no addToBackStack, a tab switch leaves no back-stack entry.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                return true;
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, and adding
        // another would put a second FederalFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FederalFragment()).commit();
        }
    }

    // runs the bundled data file, one SQL statement a line
    void loadData() {
        try {
            BufferedReader data = new BufferedReader(new InputStreamReader(getAssets().open("ethio_csa_data.sql"), "UTF-8"));
            String line;
            while ((line = data.readLine()) != null) {
                SQLException result = db.populateDB(line);
                // populateDB reports through the returned exception's message. Any message other
                // than "Success" logs the failing line, and loading goes on with the next line.
                if (!"Success".equals(result.getMessage())) {
                    Log.e("MainActivity", "data not loaded: " + line, result);
                }
            }
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning true marks the submit as handled, so SearchView sends no search intent
                // of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    // lists the companies whose names hold the text, and opens the one picked in SearchCompanyDetail
    void search(String text) {
        // The _id alias is what CursorAdapter needs. The % on both sides let LIKE match the text
        // anywhere in the name: "coffee" finds "Harar Coffee Traders". The text goes in as the ?
        // argument, so a quote in it is matched as text.
        final CompanyCursorAdapter found = new CompanyCursorAdapter(this, db.search(
                "select id as _id, CompanyName, Logo from company where CompanyName like ?", "%" + text + "%"));
        new AlertDialog.Builder(this)
                .setTitle(found.getCount() == 0 ? R.string.no_company : R.string.select_company)
                .setAdapter(found, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent detail = new Intent(MainActivity.this, SearchCompanyDetail.class);
                        // getItemId returns the row's _id, the company id, narrowed to int for the
                        // selectedItem extra.
                        detail.putExtra("selectedItem", (int) found.getItemId(which));
                        startActivity(detail);
                    }
                })
                .show();
    }
}
