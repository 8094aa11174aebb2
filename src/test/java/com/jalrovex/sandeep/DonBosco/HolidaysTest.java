/*
 * Checks the holidays list opened from the menu: the row contents, month headers shown only where
 * the month changes, and that rebuilding the fragment's view does not duplicate rows.
 */
package com.jalrovex.sandeep.DonBosco;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HolidaysTest extends AppTestBase {

    @Test
    public void holidaysOfTheSessionShowAHeaderWhereTheMonthChanges() {
        signIn("1001");
        phone.tap("menu:menuHolidays");
        assertEquals(7, list().getCount());
        assertEquals("August", rowText(0, R.id.txtHolidayMonth));
        assertEquals("Friday", rowText(0, R.id.txtHolidayDay));
        assertEquals("15/08/2025", rowText(0, R.id.txtHolidayDate));
        assertEquals("Independence Day", rowText(0, R.id.txtHolidayDescription));
        assertEquals("Gandhi Jayanti", rowText(2, R.id.txtHolidayDescription));
        // The header is visible at row 0 and wherever a new month starts. Rows 1, 3 and 4 share
        // the previous row's month, so their header is gone.
        int[] header = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int row = 0; row < header.length; row++) {
            View item = list().getAdapter().getView(row, null, list());
            assertEquals("row " + row, header[row], item.findViewById(R.id.layoutmonth).getVisibility());
        }
    }

    @Test
    public void aRebuiltViewListsEachHolidayOnce() {
        signIn("1001");
        phone.tap("menu:menuHolidays");
        Fragment holidays = shownFragment();
        FragmentManager manager = holidays.getParentFragmentManager();
        // Detaching and attaching rebuilds the view but keeps the same fragment instance, so any
        // rows the fragment holds in fields get loaded again. The count must still be 7.
        manager.beginTransaction().detach(holidays).commitNow();
        manager.beginTransaction().attach(holidays).commitNow();
        phone.settle();
        assertEquals(7, list().getCount());
    }
}
