/*
 * Mutable channel record whose equality depends only on its numeric id.
 */
package com.evdeto.data.model;

public class Channel {
    public int id;
    public String title;
    public String desc_current;
    public String desc_next;
    public String current;
    public String next;
    public String image;
    public String url;
    public long infoTime;
    public boolean fav = false;


    /**
     * Start times default to zero; end times start as null.
     */
    public Long start_current = Long.valueOf(0);
    public Long start_next    = Long.valueOf(0);
    public Long end_current;
    public Long end_next;

    @Override
    public boolean equals(Object obj) {
        // Null skips this check and yields false below; any other class, subclasses included, is
        // unequal.
        if (obj != null && obj.getClass() != Channel.class) return false;
        Channel channel = (Channel) obj;
        return channel != null && this.id == channel.id;
    }
}
