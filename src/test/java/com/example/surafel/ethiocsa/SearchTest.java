/*
 * Submits queries to MainActivity's action-bar SearchView, reads the dialog that search opens, and
 * follows a picked company into SearchCompanyDetail. A shared helper does the submit and dialog
 * lookup; AppTest's recycled-row test in ImagesTest reuses it. The expected titles, ids and texts
 * come from the bundled data.
 */
package com.example.surafel.ethiocsa;

import static com.example.surafel.ethiocsa.Screens.start;
import static com.example.surafel.ethiocsa.Screens.text;
import static com.example.surafel.ethiocsa.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The company search in MainActivity's action bar, and SearchCompanyDetail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Submitting with true calls onQueryTextSubmit and so MainActivity.search. Idling the looper
     * lets the dialog show before it is fetched as the latest dialog.
     */
    static AlertDialog search(MainActivity main, String text) {
        SearchView searchView = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();
        searchView.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // The dialog's title view has the appcompat alertTitle id.
        return text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle);
    }

    @Test
    public void aSearchListsTheMatchesAndOpensThePickedOne() {
        MainActivity main = start();
        AlertDialog dialog = search(main, "coffee");
        assertEquals(main.getString(R.string.select_company), title(dialog));
        ListView found = dialog.getListView();
        assertEquals(2, found.getCount());
        // Companies 5 and 6 match "coffee", in that order.
        assertEquals(5, found.getItemIdAtPosition(0));
        assertEquals(6, found.getItemIdAtPosition(1));

        // The click reaches the dialog's listener, which starts SearchCompanyDetail; that intent
        // is then used to build the activity.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 6);
        Intent picked = shadowOf(main).getNextStartedActivity();
        SearchCompanyDetail detail = Robolectric.buildActivity(SearchCompanyDetail.class, picked).setup().get();
        assertEquals("Harar Coffee Traders", text(detail.getWindow().getDecorView(), R.id.company_name));
        assertEquals("251666000001\n", text(detail.getWindow().getDecorView(), R.id.phone));
        assertTrue(visible(detail.getWindow().getDecorView(), R.id.web));
        // With no email, the address, its icon and its separator are all hidden.
        assertFalse(visible(detail.getWindow().getDecorView(), R.id.email));
        assertFalse(visible(detail.getWindow().getDecorView(), R.id.email_icon));
        assertFalse(visible(detail.getWindow().getDecorView(), R.id.email_separator));

        // the home/up button navigates up to MainActivity, the parent the manifest names
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), detail.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void aSearchWithAQuoteThatMatchesNothingShowsNoCompany() {
        MainActivity main = start();
        // The quote goes to LIKE as a bound argument, so the query runs, finds nothing, and the
        // dialog takes the no_company title.
        AlertDialog dialog = search(main, "Harar's");
        assertEquals(main.getString(R.string.no_company), title(dialog));
        assertEquals(0, dialog.getListView().getCount());
    }
}
