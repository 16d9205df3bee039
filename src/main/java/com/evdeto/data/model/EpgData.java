/*
 * Current and next programme titles, descriptions and start and end times, all as plain public
 * fields.
 */
package com.evdeto.data.model;

// EPG Data structure

public class EpgData {
    public String currentTitle;
    public String descCurrent;
    public String descNext;
    public String nextTitle;
    public long startCurrent;
    public long endCurrent;
    public long startNext;
    public long endNext;
}
