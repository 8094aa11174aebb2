/*
 * Signs in as student 1001 before each test, then taps the notification row for one TYPE and
 * checks the screen it reaches. The types covered are gallery, homework, attendance and messages,
 * survey, class and periodic tests, finance, award and visitor. The asserted values come from the
 * webservice's data for that student, so each test pins which activity or container fragment a
 * TYPE opens and how its rows are formatted as text.
 */
package com.jalrovex.sandeep.DonBosco;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTargetsTest extends AppTestBase {

    @Before
    public void signInFirst() {
        signIn("1001");
    }

    @Test
    public void galleryShowsTheEventsImages() {
        tapNotification("Photo Gallery");
        assertTrue(phone.current() instanceof ImageActivity);
        // The title comes from the EventName extra, and three children mean one ImageView per
        // returned image.
        assertEquals("Annual Day 2025", phone.current().getTitle());
        assertEquals(3, ((LinearLayout) phone.view("layoutImages")).getChildCount());
    }

    @Test
    public void homeworkOpensTheDocumentScreenWithItsHeading() {
        tapNotification("Homework");
        assertTrue(phone.current() instanceof HomeworkDetail);
        assertEquals("Homework", text(R.id.txtHeading));
        assertEquals("18/11/2025", text(R.id.txtvhomeworkDate));
        assertEquals("Mathematics: exercise 5.2, questions 1 to 10", text(R.id.txtHdescription));
    }

    @Test
    public void attendanceAndMessagesOpenInTheContainer() {
        tapNotification("Attendance");
        assertEquals(Attendance.class, shownFragment().getClass());
        // Each attendance row becomes date, a colon, the status and a newline. Messages puts a
        // blank line after each message.
        assertEquals("14/11/2025 : Absent\n17/11/2025 : Late\n", text(R.id.txtDetails));
        // The notification list exists only in the Notification fragment, so the test returns to
        // it before tapping the next row.
        phone.tap("menu:menuNotification");
        tapNotification("Messages");
        assertTrue(shownFragment() instanceof Messages);
        assertEquals("19/11/2025 - Mrs. Kavita Rao\nPlease sign the test paper and send it back.\n\n", text(R.id.txtDetails));
    }

    @Test
    public void surveySendsTheChosenOption() {
        tapNotification("Survey");
        assertEquals("Should school start at 8:30 instead of 8:00?", text(R.id.txtDetailsHeading));
        // Nothing is checked on the first tap, so only the prompt appears.
        phone.tap("click:btnSubmitPoll");
        assertEquals("Select an option", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((RadioGroup) phone.view("radioOptions")).getChildCount());
        phone.tap("pick:radioOptions=No opinion");
        phone.tap("click:btnSubmitPoll");
        // The service records poll id, student id and answer, in that order. The answer arrives
        // decoded, with the + from URL encoding turned back into a space.
        assertArrayEquals(new String[]{"P1", "1001", "No opinion"}, webservice.pollAnswers().get(0));
        assertEquals("Your answer has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classAndPeriodicTestsShowTheStudentsMarks() {
        tapNotification("Class Test");
        assertEquals("Mathematics", text(R.id.txtDetailsHeading));
        assertEquals("Mathematics (20/11/2025) : 17 / 20\n", text(R.id.txtDetails));
        // Goes back from the class test screen to the list so the next row can be tapped.
        phone.tap("back");
        tapNotification("Periodic Test");
        // PeriodicTestDetails only changes the webservice method, so the same line format appears
        // with the periodic test's data.
        assertTrue(phone.current() instanceof PeriodicTestDetails);
        assertEquals("Science (10/11/2025) : 42 / 50\n", text(R.id.txtDetails));
    }

    @Test
    public void financeShowsTheReceiptsFeeHeads() {
        tapNotification("Finance");
        // The heading puts a fixed prefix before the receipt date, and each fee head becomes one
        // line of name and amount.
        assertEquals("Submitted on : 05/07/2025", text(R.id.txtDetailsHeading));
        assertEquals("Tuition Fee : 4500\nAnnual Charges : 2000\n", text(R.id.txtDetails));
    }

    @Test
    public void awardShowsTheAward() {
        tapNotification("Awards & Recognition");
        assertEquals("Inter-school Quiz Winner", text(R.id.txtDetailsHeading));
        assertEquals("First place in the inter-school general knowledge quiz\n22/11/2025", text(R.id.txtDetails));
    }

    @Test
    public void visitorShowsTheVisit() {
        tapNotification("Visitor Update");
        assertTrue(phone.current() instanceof Visitor);
        assertEquals("Rajesh Mehta", text(R.id.txtVisitorName));
        assertEquals("Father", text(R.id.txtRelation));
        assertEquals("9876543210", text(R.id.txtPhoneNumber));
        assertEquals("Parent-teacher meeting", text(R.id.txtPurpose));
        assertEquals("Discussed the term results", text(R.id.txtReason));
        assertEquals("12/11/2025", text(R.id.txtvisitorDate));
        assertEquals("10:30 AM", text(R.id.txtvisitorTime));
    }

    @Test
    public void visitorReportsAFailedRequest() {
        // Stopping the service after sign-in makes the visitor request fail. The screen still
        // opens, shows a toast and leaves the name empty.
        webservice.stop();
        tapNotification("Visitor Update");
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertEquals("", text(R.id.txtVisitorName));
    }
}
