/*
 * Lists the sectors of one association and opens the company list for the sector picked. The
 * association id arrives in the "selectedItem" argument, which FederalFragment and
 * RegionalFragment set when the association has sectors. DbHelper.getSectors supplies the rows
 * shown through CategoryCursorAdapter.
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

public class SectorFragment extends Fragment  {
    DbHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        db= new DbHelper(getContext());
        View rootView = inflater.inflate(R.layout.fragment_sector, container, false);
        Bundle bundle = getArguments();

        int selectedItem = bundle.getInt("selectedItem");
        Cursor sectorList = db.getSectors(selectedItem);
        ListView sectorListView=(ListView) rootView.findViewById(R.id.sector_category_list);
        CategoryCursorAdapter categoryCursorAdapter = new CategoryCursorAdapter(getContext(),sectorList);
        sectorListView.setAdapter(categoryCursorAdapter);
        sectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle2 = new Bundle();

                // id is the sector's _id from getSectors. Only selectedItem is put here, without
                // the fragmentName that the association screens add.
                bundle2.putInt("selectedItem", (int) id);
                CompanyFragment companyFragment= new CompanyFragment();

                companyFragment.setArguments(bundle2);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.fragment_container, companyFragment);

                // Adding to the back stack lets Back return to this sector list instead of leaving
                // the container.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }
}
