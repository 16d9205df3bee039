/*
 * Session record: status and expiry data, an alert flag with title, message and URL, counts
 * nblives, nbmovies and nbseries, plus hash, server and msg strings.
 */
package com.evdeto.data.model;

public class UserSession {
    public int status;
    public String mac;
    public int version;
    public String model;
    public String expire;
    public String code;
    public int alert;
    public String alertTitle;
    public String alertMsg;
    public String alertUrl;
    public int nblives;
    public int nbmovies;
    public int nbseries;
    public String hash;
    public String server;
    public String msg;
}
