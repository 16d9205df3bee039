/*
 * Favorite series entry, stored as a series id and title.
 */
package com.evdeto.data.model;

public class SeriesFav {
    public int serie_id;
    public String serie_title;
}
