/*
 * Robolectric tests that drive MainActivity through the Screens helpers. Each test starts a fresh
 * activity, taps list rows by their _id and checks which fragment fills fragment_container,
 * including after back presses and tab switches. The counts, ids and names expected come from the
 * bundled data file that the first start loads.
 */
package com.example.surafel.ethiocsa;

import static com.example.surafel.ethiocsa.Screens.list;
import static com.example.surafel.ethiocsa.Screens.pick;
import static com.example.surafel.ethiocsa.Screens.shown;
import static com.example.surafel.ethiocsa.Screens.start;
import static com.example.surafel.ethiocsa.Screens.text;
import static com.example.surafel.ethiocsa.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, the lists and the navigation, as a user meets them from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Builds the row through the list's own adapter and reads the name that CategoryCursorAdapter
     * binds into category_name.
     */
    static String row(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.category_name);
    }

    @Test
    public void firstStartLoadsTheShippedDataOnceAndShowsTheFederalList() {
        MainActivity main = start();
        assertNotNull(main.getSupportActionBar());
        // the call button and the image cache need these granted on a device
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // Eight rows means the bundled file was loaded on this first start.
        assertEquals(8, main.db.getCompanyCount().getCount());
        assertTrue(shown(main) instanceof FederalFragment);
        ListView federal = list(main, R.id.federal_category_list);
        assertEquals(3, federal.getCount());
        assertEquals("Federal Traders Association", row(federal, 0));
        // The federal screen's footer flipper holds two slides.
        assertEquals(2, ((ViewFlipper) shown(main).getView().findViewById(R.id.slidefooter)).getChildCount());

        // a second start finds data and loads nothing: the deleted company stays deleted
        main.db.populateDB("delete from company where id = 8");
        assertEquals(7, start().db.getCompanyCount().getCount());
    }

    @Test
    public void anAssociationWithSectorsListsThemAndASectorItsCompanies() {
        MainActivity main = start();
        // Association 1 has sectors, so tapping it opens SectorFragment rather than a company
        // list.
        Fragment sectors = pick(main, R.id.federal_category_list, 1);
        assertTrue(sectors instanceof SectorFragment);
        ListView sectorList = list(main, R.id.sector_category_list);
        assertEquals(2, sectorList.getCount());
        assertEquals("Textiles", row(sectorList, 0));

        Fragment companies = pick(main, R.id.sector_category_list, 1);
        assertTrue(companies instanceof CompanyFragment);
        ListView companyList = list(main, R.id.company_list);
        assertEquals(1, companyList.getCount());
        assertEquals(1, companyList.getItemIdAtPosition(0));

        // Two back presses retrace association, then sector, so these screen changes sit on the
        // back stack, unlike the tab switches.
        main.onBackPressed();
        assertTrue(shown(main) instanceof SectorFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof FederalFragment);
    }

    @Test
    public void anAssociationWithoutSectorsListsItsCompaniesOrNone() {
        MainActivity main = start();
        // Association 2 has no sectors and goes straight to its two companies. Association 3 has
        // none, so no_company shows in place of the list.
        Fragment companies = pick(main, R.id.federal_category_list, 2);
        assertTrue(companies instanceof CompanyFragment);
        assertEquals(2, list(main, R.id.company_list).getCount());
        assertFalse(visible(companies.getView(), R.id.no_company));

        main.onBackPressed();
        Fragment none = pick(main, R.id.federal_category_list, 3);
        assertTrue(visible(none.getView(), R.id.no_company));
        assertFalse(visible(none.getView(), R.id.company_list));
    }

    @Test
    public void aCompanyRowOpensItsDetailAndBackReturnsToTheList() {
        MainActivity main = start();
        pick(main, R.id.federal_category_list, 2);
        // Company 4 is in association 2's list; its detail replaces the list, and back returns to
        // it.
        Fragment detail = pick(main, R.id.company_list, 4);
        assertTrue(detail instanceof CompanyDetailFragment);
        assertEquals("Simien Leather", text(detail.getView(), R.id.company_name));

        main.onBackPressed();
        assertTrue(shown(main) instanceof CompanyFragment);
    }

    @Test
    public void theNavigationOpensRegionalAndAbout() {
        MainActivity main = start();
        BottomNavigationView navigation = (BottomNavigationView) main.findViewById(R.id.navigation);
        // Setting the selected item runs MainActivity's navigation listener, just as a tap would.
        navigation.setSelectedItemId(R.id.navigation_regional);
        assertTrue(shown(main) instanceof RegionalFragment);
        ListView regional = list(main, R.id.regional_category_list);
        assertEquals(2, regional.getCount());
        assertEquals("Highland Growers Association", row(regional, 0));
        // Regional association 4 has sectors, like federal association 1.
        assertTrue(pick(main, R.id.regional_category_list, 4) instanceof SectorFragment);

        navigation.setSelectedItemId(R.id.navigation_about);
        assertTrue(shown(main) instanceof AboutFragment);
    }
}
