/*
 * Plain schedule data. start and end both default to "0", so a new interval spans no time at all,
 * and every day and holiday flag starts false until it is set.
 */
package com.Sydelin.TorvetorGo.objects;

/**
 * One interval of a schedule: start and end in minutes after midnight (strings, "1440" is the end
 * of the day) and the days and holidays it applies to.
 */
public class KTInterval {
    public String start = "0";
    public String end = "0";
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public boolean holiday1;
    public boolean holiday2;
    public boolean holiday3;
    public boolean holiday4;
}
