/*
 * Immutable holder for one notification row. Each value is kept as the string passed in.
 */
package com.jalrovex.sandeep.DonBosco;

/**
 * One notification row: id, DATE, TYPE, URL, Description, FileName, created_on and Heading.
 */
public class NotificationClass {
    private String id, date, type, url, description, filename, createdOn, heading;

    /**
     * All arguments are positional strings, so callers must pass them in exactly this order.
     * Swapping two of them still compiles and silently mislabels the data.
     */
    public NotificationClass(String id, String date, String type, String url, String description, String filename, String createdOn, String heading) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.url = url;
        this.description = description;
        this.filename = filename;
        this.createdOn = createdOn;
        this.heading = heading;
    }

    public String getId() { return id; }

    public String getDate() { return date; }

    public String getType() { return type; }

    public String getUrl() { return url; }

    public String getDescription() { return description; }

    public String getFilename() { return filename; }

    public String getHeading() { return heading; }
}
