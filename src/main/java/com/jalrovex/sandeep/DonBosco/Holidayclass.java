/*
 * Holds one holiday's four texts, set once through the constructor and read through getters; with
 * no setters, an instance stays as it was built.
 */
package com.jalrovex.sandeep.DonBosco;

/**
 * One holiday: month name, day name, date and description.
 */
public class Holidayclass {
    private String holidayMonth, holidayDay, holidayDate, description;

    public Holidayclass(String holidayMonth, String holidayDay, String holidayDate, String description) {
        this.holidayMonth = holidayMonth;
        this.holidayDay = holidayDay;
        this.holidayDate = holidayDate;
        this.description = description;
    }

    public String getHolidayMonth() { return holidayMonth; }

    public String getHolidayDay() { return holidayDay; }

    public String getHolidayDate() { return holidayDate; }

    public String getDescription() { return description; }
}
