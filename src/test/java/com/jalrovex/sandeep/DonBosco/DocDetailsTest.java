/*
 * Checks the notification detail screen. A Documents row opens docDetails with its heading, date
 * and description, and its download button hands the attachment URL to an outside viewer. A row
 * without a file relabels the button and only shows a toast.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DocDetailsTest extends AppTestBase {

    @Test
    public void documentOpensItsAttachmentInAViewer() {
        signIn("1001");
        tapNotification("Documents");
        assertEquals(docDetails.class, phone.current().getClass());
        assertEquals("Documents", text(R.id.txtHeading));
        assertEquals("12/11/2025", text(R.id.txtvhomeworkDate));
        assertEquals("Syllabus for the second term", text(R.id.txtHdescription));
        phone.tap("click:btnDownload");
        // phone.outside holds the intent that left the app. Its data is the Documents folder under
        // the webservice URL plus the file name.
        assertEquals(Intent.ACTION_VIEW, phone.outside.getAction());
        assertEquals(Start.url() + "StudentInfo/Documents/syllabus.png", phone.outside.getDataString());
    }

    @Test
    public void withoutAttachmentTheButtonSaysNoFileAttached() {
        signIn("1001");
        tapNotification("Announcement");
        assertEquals("Announcement", text(R.id.txtHeading));
        assertEquals("No File Attached", ((Button) phone.view("btnDownload")).getText().toString());
        phone.tap("click:btnDownload");
        assertEquals("No File Attached", ShadowToast.getTextOfLatestToast());
        // No intent leaves the app when there is no attachment.
        assertNull(phone.outside);
    }
}
