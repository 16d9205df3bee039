/*
 * Category of movies, with the list created empty and infoTime starting at zero.
 */
package com.evdeto.data.model;

import java.util.ArrayList;
import java.util.List;

public class MovieCategory {
    public int id;
    public String title;
    public String image;
    public List<Movie> movies = new ArrayList<>();
    public long infoTime = 0;
}
