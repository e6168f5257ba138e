package com.example.surafel.ethiocsa;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

/**
 * Lists the associations of category 1 and opens either their sectors or, if they have none, their
 * companies.
 */
public class FederalFragment extends Fragment {
    // create instance to the database
    DbHelper db;
    // flipper object
    ViewFlipper v_flipper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initialize the db object
        db= new DbHelper(getContext());
        // inflate fragment federal
        View rootView = inflater.inflate(R.layout.fragment_federal, container, false);
        // getting the category list
        Cursor associationList = db.getCategories(1);
        // Category id 1 is used here. RegionalFragment runs the same flow with 2.
        ListView associationListView=(ListView) rootView.findViewById(R.id.federal_category_list);
        // The adapter reads rows from the cursor while the list is shown, so the cursor has to
        // stay open.
        CategoryCursorAdapter categoryCursorAdapter = new CategoryCursorAdapter(getContext(),associationList);
        associationListView.setAdapter(categoryCursorAdapter);
        associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // check if the association has sector
                Cursor c=db.checkAssociationSector((int)id);
                // Stays 0 if the cursor is empty. The count query returns one row, so the loop
                // body runs once.
                int secCount=0;
                // loop through cursor object and get the sector count
                while (c.moveToNext()){
                    secCount=c.getInt(0);
                }
                c.close();
                // Associations that have sectors go to SectorFragment first. Those without sectors
                // go straight to CompanyFragment. Both branches pass the association id under
                // "selectedItem"; only "fragmentName" differs.
                if (secCount>0){
                    // create bundle object
                    Bundle bundle = new Bundle();
                    //put the selected association id to be passed
                    bundle.putInt("selectedItem", (int) id);
                    // puts the name of the fragment being opened
                    bundle.putString("fragmentName", "Sector");
                    // get instance of sector fragment
                    SectorFragment sectorFragment= new SectorFragment();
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
                }else {
                    // create bundle object
                    Bundle bundle = new Bundle();
                    //put the selected association id to be passed
                    bundle.putInt("selectedItem", (int) id);
                    // puts the name of the fragment being opened
                    bundle.putString("fragmentName", "Association");
                    // get instance of comapny fragment
                    CompanyFragment companyFragment= new CompanyFragment();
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

        //for flipper image View counter
        int images[] ={R.drawable.tracon1, R.drawable.advert2};
        // The flipper comes from the freshly inflated layout, so rebuilding the view does not add
        // images to an old flipper.
        v_flipper = (ViewFlipper) rootView.findViewById(R.id.slidefooter);

        // set the images in the flipper
        for (int image: images){
            // Each call adds one child view. Interval, autostart and animation are set again on
            // every call with the same values.
            flipperimages(image);
        }
        return rootView;
    }

//    Image flipper for advertisement
    public void flipperimages(int image){
        ImageView imageView = new ImageView(getActivity());
        BitmapFactory.Options options=new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(), image,options);
        options.inSampleSize =2;
        options.inJustDecodeBounds=false;
        imageView.setBackgroundResource(image);
        v_flipper.addView(imageView);
        // 5000 ms, so each image stays on screen for 5 seconds.
        v_flipper.setFlipInterval(5000);
        v_flipper.setAutoStart(true);

//        Animation
        v_flipper.setInAnimation(getActivity(), android.R.anim.slide_in_left);
    }
}
