/*
 * Movie record with credits, rating, genre, owning category id and a start_current value that
 * starts at zero.
 */
package com.evdeto.data.model;

public class Movie {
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

    public int categoryId;
}
