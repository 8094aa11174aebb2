package com.jalrovex.sandeep.DonBosco;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The document screen for homework and announcements, headed with the "Heading" extra.
 */
public class HomeworkDetail extends docDetails {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Heading" extra is required. "Homework" gives the title "Homework Details", and
        // txtHeading is set after super has laid out the screen.
        String Heading=getIntent().getExtras().getString("Heading");
        setTitle(Heading+" Details");
        ((TextView)findViewById(R.id.txtHeading)).setText(Heading);
    }
}
