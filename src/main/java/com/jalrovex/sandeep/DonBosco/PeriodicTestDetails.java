package com.jalrovex.sandeep.DonBosco;

/**
 * Shows the student's marks in one periodic test, identified by the "Subjectid" extra.
 */
public class PeriodicTestDetails extends ClassResultTestDetails {

    public PeriodicTestDetails() {
        // Only the webservice method differs from the class test screen.
        TestMethod="GetPeriodicTestDetails";
    }
}
