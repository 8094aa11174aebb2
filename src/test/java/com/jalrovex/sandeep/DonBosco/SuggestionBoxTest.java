/*
 * Exercises the suggestion box screen against the test webservice. A sent message must be recorded
 * with the signed-in student's id, and the field must be cleared. A blank message, a lost network
 * or a stopped server must each leave the message unsent.
 */
package com.jalrovex.sandeep.DonBosco;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SuggestionBoxTest extends AppTestBase {

    @Before
    public void openSuggestionBox() {
        signIn("1001");
        phone.tap("menu:menuSuggestionBox");
    }

    @Test
    public void messageReachesTheSchoolWithTheStudentId() {
        // The ampersand tests the encoding: the stub webservice splits the raw query on & before
        // decoding it, so an unencoded message would arrive cut short.
        phone.tap("type:edtPrincipalMessage=Bus 5 is late & crowded");
        phone.tap("click:btnSendPrincipalMessage");
        assertArrayEquals(new String[]{"1001", "Bus 5 is late & crowded"}, webservice.messages().get(0));
        assertEquals("Message has been sent", text(R.id.txtViewPrincipalRequest));
        assertEquals("", text(R.id.edtPrincipalMessage));
    }

    @Test
    public void blankOrOfflineMessagesAreNotSent() {
        phone.tap("click:btnSendPrincipalMessage");
        assertEquals("Message cannot be blank", ShadowToast.getTextOfLatestToast());
        // The blank case is checked while online, then a non-blank text is sent offline, so each
        // toast is tied to one condition only.
        goOffline();
        phone.tap("type:edtPrincipalMessage=Hello");
        phone.tap("click:btnSendPrincipalMessage");
        assertEquals("Check network Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(webservice.messages().isEmpty());
    }

    @Test
    public void aFailedSendGivesTheMessageBack() {
        webservice.stop();
        phone.tap("type:edtPrincipalMessage=Hello");
        phone.tap("click:btnSendPrincipalMessage");
        assertEquals("Hello", text(R.id.edtPrincipalMessage));
        assertNotEquals("Message has been sent", text(R.id.txtViewPrincipalRequest));
    }
}
