/*
 * Opens CompanyDetailFragment through association, sector and company rows and checks what it
 * shows. The tests cover which rows are hidden when data is absent, and the email, call and web
 * intents the detail starts. The captured intents are read back from the activity's shadow in the
 * order they were started.
 */
package com.example.surafel.ethiocsa;

import static com.example.surafel.ethiocsa.Screens.pick;
import static com.example.surafel.ethiocsa.Screens.start;
import static com.example.surafel.ethiocsa.Screens.text;
import static com.example.surafel.ethiocsa.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CompanyDetailFragment opened from a company row: its texts, hidden rows and actions. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    @Test
    public void theDetailShowsEveryEmailAndItsActionsUseTheFirstEntries() {
        MainActivity main = start();
        // Federal association 1, then its sector 1, then company 1.
        pick(main, R.id.federal_category_list, 1);
        pick(main, R.id.sector_category_list, 1);
        View detail = pick(main, R.id.company_list, 1).getView();
        assertEquals("Blue Nile Textiles", text(detail, R.id.company_name));
        // no association of its own: its sector's association is shown
        assertEquals("Federal Traders Association", text(detail, R.id.company_association));
        // All three addresses are shown one per line, but the mail intent below uses only the
        // first.
        assertEquals("info@bluenile.example\nsales@bluenile.example\nhr@bluenile.example", text(detail, R.id.email));
        assertFalse(visible(detail, R.id.no_info));

        // Each click starts one activity, so getNextStartedActivity returns the intents in click
        // order.
        detail.findViewById(R.id.email).performClick();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("info@bluenile.example", email.getData().getSchemeSpecificPart());

        detail.findViewById(R.id.call_button).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight out with ACTION_CALL, which is why MainActivity asks for
        // CALL_PHONE.
        assertEquals("tel:+251111000001", call.getData().toString());

        detail.findViewById(R.id.web).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.bluenile.example", web.getData().toString());
    }

    @Test
    public void aCompanyWithNoContactsHidesEveryRowAndShowsNoInfo() {
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_regional);
        // Regional association 5 leads to company 7, which has no contact data.
        pick(main, R.id.regional_category_list, 5);
        View detail = pick(main, R.id.company_list, 7).getView();
        assertEquals("Lakeside Makers Association", text(detail, R.id.company_association));
        // Each contact row, icon and separator is hidden, leaving no_info as the only sign.
        for (int row : new int[] {R.id.location, R.id.separator, R.id.phone, R.id.phone_icon, R.id.call_button,
                R.id.fax, R.id.fax_separator, R.id.email, R.id.email_icon, R.id.web, R.id.web_separator}) {
            assertFalse(visible(detail, row));
        }
        assertTrue(visible(detail, R.id.no_info));
    }
}
