package com.example.surafel.ethiocsa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app as a user does: started from MainActivity, tapping rows by their _id. */
class Screens {
    // the image downloads (AsyncTask) wait here until a test runs them
    static PausedExecutorService background;

    static MainActivity start() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static ListView list(MainActivity main, int id) {
        return (ListView) shown(main).getView().findViewById(id);
    }

    static int position(ListView list, long id) {
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getItemIdAtPosition(position) == id) {
                return position;
            }
        }
        throw new AssertionError("no row " + id);
    }

    // taps the row with this _id and returns the screen it opens
    static Fragment pick(MainActivity main, int listId, long id) {
        ListView list = list(main, listId);
        int position = position(list, id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, id);
        return shown(main);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean visible(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
