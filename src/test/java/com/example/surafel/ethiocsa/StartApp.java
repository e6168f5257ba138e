package com.example.surafel.ethiocsa;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not a test: starts the app as the launcher does and prints what its first screen lists (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Screens.start();
        ListView federal = Screens.list(main, R.id.federal_category_list);
        System.out.println(main.getTitle() + " - " + main.getString(R.string.federal) + ":");
        for (int position = 0; position < federal.getCount(); position++) {
            System.out.println("  " + AppTest.row(federal, position));
        }
    }
}
