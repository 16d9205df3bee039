/*
 * Episode record with season and episode numbers, plot and a start_current time.
 */
package com.evdeto.data.model;

public class Episode {
    public int id;
    public String name;
    public String plot;
    public int episodeNumber;
    public long start_current;
    public String onm;


    public int seasonNumber;
}
