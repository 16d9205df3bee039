/*
 * Live category holding its channels in a list that starts empty; infoTime starts at zero.
 */
package com.evdeto.data.model;

import java.util.ArrayList;
import java.util.List;

public class LiveCategory {
    public int id;
    public String title;
    public String image;
    public int type;
    public List<Channel> channels = new ArrayList<>();
    public long infoTime = 0;

}
