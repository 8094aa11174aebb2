/*
 * Sets up the inherited list screen with a title and the GetStudentMessages method, and formats
 * each returned row as date, sender and message.
 */
package com.jalrovex.sandeep.DonBosco;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the student's messages in the stored session.
 */
public class Messages extends Attendance {

    public Messages() {
        Title="Messages";
        ListMethod="GetStudentMessages";
    }

    @Override
    String describe(JSONObject row) throws JSONException {
        return row.getString("MessageDate")+" - "+row.getString("SentBy")+"\n"+row.getString("Message")+"\n\n";
    }
}
