/*
 * Season record where episodes holds a count, not a list.
 */
package com.evdeto.data.model;

public class Season {
    public int id;
    public String name;
    public String plot;
    public int episodes;
}
