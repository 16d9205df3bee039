/*
 * Series record like the movie model, adding cover and backdrop image URLs; start_current starts
 * at zero and categoryId links its category.
 */
package com.evdeto.data.model;

public class Serie {
    public int id;
    public String name;
    public String plot;
    public String director;
    public String actor;
    public String date;
    public String rating;
    public String onm;
    public Long start_current = Long.valueOf(0);
    public String genre;

    public String coverUrl;
    public String backdropUrl;
    public int categoryId;
}
