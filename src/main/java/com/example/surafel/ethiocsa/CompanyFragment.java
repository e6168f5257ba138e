/*
 * Lists the companies of one association or one sector, chosen by the fragmentName and
 * selectedItem arguments, through CompanyCursorAdapter. An empty result hides the list and its
 * prompt and shows the no-company message instead. Tapping a row replaces the container's content
 * with CompanyDetailFragment for that company and keeps this list on the back stack.
 */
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
import android.widget.TextView;

public class CompanyFragment extends Fragment {
    DbHelper db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       db=new DbHelper(getContext());

       View companyLayout = inflater.inflate(R.layout.fragment_company, container, false);


       Bundle bundle=getArguments();
       int selectedItem=bundle.getInt("selectedItem");
       String sentFrom=bundle.getString("fragmentName");
       ListView companyListView = (ListView) companyLayout.findViewById(R.id.company_list);
       companyListView.setVisibility(View.VISIBLE);

       TextView selectCompany=(TextView)companyLayout.findViewById(R.id.select_company);
       selectCompany.setVisibility(View.VISIBLE);

        TextView noCompany=(TextView)companyLayout.findViewById(R.id.no_company);
        selectCompany.setVisibility(View.VISIBLE);
        noCompany.setVisibility(View.GONE);
        Cursor companyList;

        // Any fragmentName other than Association, including a missing one, selects the sector
        // query.
        if("Association".equals(sentFrom)) {
            companyList = db.getAssociationCompany(selectedItem);
        }
        else{
            companyList = db.getSectorCompany(selectedItem);
        }
        if(companyList.getCount()==0){

         companyListView.setVisibility(View.GONE);
            selectCompany.setVisibility(View.GONE);
            selectCompany.setVisibility(View.GONE);
        noCompany.setVisibility(View.VISIBLE);

        }

        // The adapter is attached even to an empty cursor. CursorAdapter needs an _id column in
        // the cursor, and its value becomes the row id passed to the click handler.
        CompanyCursorAdapter companyCursorAdapter = new CompanyCursorAdapter(getContext(), companyList);

        companyListView.setAdapter(companyCursorAdapter);
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                // The row id l is the company's _id, narrowed to int to match the int key that
                // CompanyDetailFragment reads back.
                bundle.putInt("selectedItem", (int) l);
                Fragment companyDetailFragment= new CompanyDetailFragment();
                companyDetailFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.fragment_container,companyDetailFragment);

                // Adding to the back stack lets the back button return to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
       return companyLayout;
    }
}
