/*
 * Checks the Notification fragment shown after sign-in. It covers the birthday, pending fee and
 * session cards and their texts, and the list and its copy in the studentnotifications table. It
 * also covers the cached list shown offline, the switch to the next session, and what the fee and
 * birthday cards open. Student 1001 shows the cards and 1002 has no card flag set, so the two ids
 * cover both sides.
 */
package com.jalrovex.sandeep.DonBosco;

import android.view.View;

import java.time.LocalDate;

import org.junit.Test;

import schoolservice.SchoolWebservice;
import start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {

    /**
     * Replaces the running service with one whose date makes the birthday card appear for student
     * 1001. The old one is stopped first because both use Start.url().
     */
    private void onBirthday() throws Exception {
        webservice.stop();
        webservice = new SchoolWebservice(Start.url(), LocalDate.of(2026, 8, 15));
    }

    @Test
    public void headerCardsAndListComeFromTheWebserviceAndAreCached() throws Exception {
        onBirthday();
        signIn("1001");
        assertEquals(View.VISIBLE, phone.view("layoutBirthday").getVisibility());
        assertEquals("Aarav Mehta", text(R.id.txtStudentDetails));
        assertEquals("Fee Due Date : 10/01/2027", text(R.id.txtPendingFeesdate));
        assertEquals("Amount to be Paid : 5700", text(R.id.txtPendingFeeAmount));
        assertEquals("Selected Session : 2025-2026", text(R.id.txtCurrentSession));
        assertEquals("Click here to open new Session : 2026-2027", text(R.id.txtNextSession));
        // Twelve rows on screen and twelve rows in the table show that the whole answer is cached.
        assertEquals(12, list().getCount());
        assertEquals("Awards & Recognition", rowText(0, R.id.txtHeading));
        assertEquals("23/11/2025", rowText(0, R.id.txtDate));
        assertEquals("School closes at noon on Friday", rowText(2, R.id.txtDescription));
        assertEquals(12, count("studentnotifications"));
    }

    @Test
    public void cardsStayHiddenWhenTheirFlagIsNotYes() {
        signIn("1002");
        for (String card : new String[]{"layoutBirthday", "layoutPendingFee", "layoutChangeSession"}) {
            assertEquals(card, View.GONE, phone.view(card).getVisibility());
        }
        assertEquals(2, list().getCount());
    }

    @Test
    public void offlineTheCachedListIsShown() {
        signIn("1001");
        // Stopping the service and dropping the network force the offline path, which must read
        // the rows stored at sign-in.
        webservice.stop();
        goOffline();
        phone.tap("menu:menuNotification");
        assertEquals(12, list().getCount());
        assertEquals("Announcement", rowText(2, R.id.txtHeading));
        // Offline, the description shows its stored markup as raw text, while the online row in
        // the first test shows plain text.
        assertEquals("School closes at noon on <b>Friday</b>", rowText(2, R.id.txtDescription));
        phone.tap("row:1");
        // Even offline, row 1 still opens its details screen.
        assertTrue(phone.current() instanceof ClassResultTestDetails);
    }

    @Test
    public void newSessionIsStoredAndItsNotificationsReplaceTheList() {
        signIn("1001");
        phone.tap("click:layoutChangeSession");
        assertTrue(shownFragment() instanceof Changesession);
        assertEquals("Current Session : 2025-2026", text(R.id.txtCurrentSession));
        assertEquals("New Session : 2026-2027", text(R.id.txtNextSession));
        // Confirming brings back Notification, now holding only the new session's single
        // notification.
        phone.tap("click:btnChangeSession");
        assertTrue(shownFragment() instanceof Notification);
        assertEquals(1, list().getCount());
        assertEquals("Welcome to the session 2026-2027", rowText(0, R.id.txtDescription));
    }

    @Test
    public void feeCardOpensThePaymentPageAndBirthdayCardTheGreeting() throws Exception {
        onBirthday();
        signIn("1001");
        phone.tap("click:layoutPendingFee");
        // Reads the activity's webView field directly to get the URL it loaded, with id 1001
        // appended.
        assertEquals(Start.url() + "PayNow.aspx?id=1001", shadowOf(((Paynowwebview) phone.current()).webView).getLastLoadedUrl());
        phone.tap("back");
        phone.tap("click:layoutBirthday");
        assertTrue(phone.current() instanceof Birthday);
        assertEquals("Happy Birthday, Aarav Mehta!", text(R.id.txtDetailsHeading));
    }
}
