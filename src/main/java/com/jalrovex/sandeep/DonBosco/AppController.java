package com.jalrovex.sandeep.DonBosco;

import android.app.Application;

/**
 * The application; it hands the screens the webservice root from the webservice_url setting.
 */
public class AppController extends Application {

    /**
     * Screens append paths such as "Classes.asmx/..." directly, so this root must end with '/'.
     */
    public String get_WebserviceUrl() {
        return getString(R.string.webservice_url);
    }
}
