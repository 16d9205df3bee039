/*
 * Favorite entry pairing a channel id with a category id and title.
 */
package com.evdeto.data.model;

public class Favorite {
    public int chnid;
    public int catid;
    public String title;
}
