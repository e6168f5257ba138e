/*
 * Shows the static about screen by inflating its layout, detached from the container so that the
 * fragment manager can attach it.
 */
package com.example.surafel.ethiocsa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aboutLayout = inflater.inflate(R.layout.fragment_about, container, false);
        return aboutLayout;
    }


}
