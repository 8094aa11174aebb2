/*
 * Immutable holder for one recent-update entry, with each value kept as the string passed to the
 * constructor.
 */
package com.jalrovex.sandeep.DonBosco;

/**
 * One recent update: Date, ActivityType, EmployeeName, Description and url.
 */
public class RecentUpdatesclass {
    private String date, type, updatedBy, description, url;

    /**
     * All five arguments are positional strings. Nothing here tells type and updatedBy apart, so a
     * swap compiles without complaint.
     */
    public RecentUpdatesclass(String date, String type, String updatedBy, String description, String url) {
        this.date = date;
        this.type = type;
        this.updatedBy = updatedBy;
        this.description = description;
        this.url = url;
    }

    public String getDate() { return date; }

    public String getType() { return type; }

    public String getUpdatedBy() { return updatedBy; }

    public String getDescription() { return description; }

    public String getUrl() { return url; }
}
