/*
 * Drives the recent-updates screen: each test signs in, opens the menu entry and types a from and
 * a to date, then picks an activity type and presses submit. It checks the rows listed and the
 * detail screens they open. submit can be called again on the same screen, so one test can compare
 * two type filters without reopening it.
 */
package com.jalrovex.sandeep.DonBosco;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecentUpdatesTest extends AppTestBase {

    @Before
    public void openRecentUpdates() {
        signIn("1001");
        phone.tap("menu:menuRecentUpdates");
        phone.tap("type:editText5=20/11/2025");
        phone.tap("type:editText6=01/12/2025");
    }

    /**
     * Picks the type before clicking, and relies on the dates already typed in openRecentUpdates.
     */
    private void submit(String type) {
        phone.tap("pick:SpinerDuration=" + type);
        phone.tap("click:button8");
    }

    @Test
    public void updatesInTheRangeOpenTheirDetails() {
        submit("All");
        assertEquals(5, list().getCount());
        assertEquals("H", rowText(0, R.id.txtUpdateHeading));
        assertEquals("Mrs. Kavita Rao", rowText(0, R.id.txtUpdatedby));
        assertEquals("20/11/2025", rowText(4, R.id.txtDate));
        phone.tap("row:0");
        assertTrue(phone.current() instanceof HomeworkDetail);
        assertEquals("Homework", text(R.id.txtHeading));
        assertEquals("English: write an essay on winter", text(R.id.txtHdescription));
        phone.tap("back");
        phone.tap("row:1");
        assertEquals("Announcement", text(R.id.txtHeading));
        phone.tap("back");
        phone.tap("row:2");
        // Row 2 must open a different screen class from rows 0 and 1, so this checks the exact
        // class rather than using instanceof.
        assertEquals(docDetails.class, phone.current().getClass());
        assertEquals("Fee structure for 2026-2027", text(R.id.txtHdescription));
    }

    @Test
    public void onlyTheChosenTypeIsListed() {
        submit("Documents");
        assertEquals(1, list().getCount());
        assertEquals("28/11/2025", rowText(0, R.id.txtDate));
        // The second submit reuses the screen. A type with no updates in the range must empty the
        // list rather than keep the earlier row.
        submit("Finance");
        assertEquals(0, list().getCount());
    }
}
