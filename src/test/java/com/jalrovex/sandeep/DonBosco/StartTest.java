/*
 * Checks what signing in leaves behind: the keys in the private MyPrefs preferences that prefs()
 * reads directly, the screen shown after sign-in or launch, and how the main screen's menu routes
 * into its fragment container. Tests that need a stored student either sign in through the UI or
 * write the keys into the preferences before launch.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void signInStoresTheStudentAndShowsNotifications() {
        signIn("1001");
        assertEquals("1001", prefs().getString("idKey", null));
        assertEquals("Aarav Mehta", prefs().getString("nameKey", null));
        assertEquals("2025-2026", prefs().getString("SessionKey", null));
        assertEquals("V-A", prefs().getString("ClassKey", null));
        assertTrue(shownFragment() instanceof Notification);
        assertEquals(12, list().getCount());
    }

    @Test
    public void unknownStudentStaysOnSignInAndStoresNothing() {
        signIn("9999");
        assertTrue(phone.current() instanceof Login);
        assertEquals("Invalid Student Id", ShadowToast.getTextOfLatestToast());
        // Uses contains rather than getString, so an id written on a failed sign-in would fail the
        // test even if it were empty.
        assertFalse(prefs().contains("idKey"));
    }

    @Test
    public void signedInStudentGoesStraightToTheMainScreen() {
        // Writes idKey and SessionKey before launch to reproduce an earlier sign-in. commit writes
        // synchronously, unlike apply, so launch already sees both keys.
        prefs().edit().putString("idKey", "1002").putString("SessionKey", "2026-2027").commit();
        phone.launch();
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(2, list().getCount());
    }

    @Test
    public void menuOpensEachScreenInTheContainer() {
        signIn("1001");
        // The three arrays are parallel: index i pairs a menu item with the fragment class it must
        // show and the activity title it must set. Tapping them in sequence also checks that each
        // item replaces the screen before it.
        String[] items = {"menuRecentUpdates", "menuHolidays", "menuVirtualCard", "menuSuggestionBox", "menuNotification"};
        Class<?>[] screens = {Tab_5_Activity.class, Tab_6Activity.class, VirtualCard.class, Writetoprincipal.class, Notification.class};
        String[] titles = {"Recent Updates", "Holidays", "Virtual Card", "Suggestion Box", "Notification"};
        for (int i = 0; i < items.length; i++) {
            phone.tap("menu:" + items[i]);
            assertEquals(screens[i], shownFragment().getClass());
            assertEquals(titles[i], phone.current().getTitle().toString());
        }
    }
}
