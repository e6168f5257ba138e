package com.example.surafel.ethiocsa;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Same flow as FederalFragment but for category 2, and without the image flipper.
 */
public class RegionalFragment extends Fragment {
    // create an object to the database
    DbHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initialize the db object
        db = new DbHelper(getContext());

        // inflate the fragment_regional.xml
        View rootView = inflater.inflate(R.layout.fragment_regional, container, false);

        // Category id 2. FederalFragment uses 1 with identical handling.
        Cursor associationList = db.getCategories(2);
        ListView associationListView = (ListView) rootView.findViewById(R.id.regional_category_list);

        CategoryCursorAdapter categoryCursorAdapter = new CategoryCursorAdapter(getContext(), associationList);
        associationListView.setAdapter(categoryCursorAdapter);
        // The id passed to onItemClick is the association's _id column. It comes from an int
        // column, so the (int) cast keeps its value.
        associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // check if the association has sector
                Cursor c = db.checkAssociationSector((int) id);
                // Stays 0 if the cursor is empty. The count query always returns one row, so the
                // loop reads it once.
                int secCount = 0;
                // loop through cursor object and get the sector count
                while (c.moveToNext()) {
                    secCount = c.getInt(0);
                }
                c.close();

                // A count above 0 opens the sector list. Otherwise the association's companies are
                // shown directly. The bundle keys match in both branches.
                if (secCount > 0) {
                    // create bundle object
                    Bundle bundle = new Bundle();
                    //put the selected association id to be passed
                    bundle.putInt("selectedItem", (int) id);
                    // puts the name of the fragment being opened
                    bundle.putString("fragmentName", "Sector");
                    // get instance of sector fragment
                    SectorFragment sectorFragment = new SectorFragment();
                    // sets the bundle object to the sector fragment
                    sectorFragment.setArguments(bundle);
                    // get the fragment manger object
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // replace the sector fragmnet object with the content frame
                    fragmentTransaction.replace(R.id.fragment_container, sectorFragment);
                    // add the transaction to the back stack
                    fragmentTransaction.addToBackStack(null);
                    // commit the transaction
                    fragmentTransaction.commit();
                } else {
                    // create bundle object
                    Bundle bundle = new Bundle();
                    //put the selected association id to be passed
                    bundle.putInt("selectedItem", (int) id);
                    // puts the name of the fragment being opened
                    bundle.putString("fragmentName", "Association");
                    // get instance of comapny fragment
                    CompanyFragment companyFragment = new CompanyFragment();
                    // sets the bundle object to the company fragment
                    companyFragment.setArguments(bundle);
                    // get the fragment manger object
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // replace the company fragmnet object with the content frame
                    fragmentTransaction.replace(R.id.fragment_container, companyFragment);
                    // add the transaction to the back stack
                    fragmentTransaction.addToBackStack(null);
                    // commit the transaction
                    fragmentTransaction.commit();
                }
            }
        });

        return rootView;
    }
}
