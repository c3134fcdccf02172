/*
 * A plain holder in which every field the server sends is kept as text, so dates, times, flags and
 * counts are parsed by whoever reads them. Only nextRun is a Date, and no code here fills or
 * checks any field.
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.Date;

/**
 * One entry of the action scheduler as the server lists it: the action, when it starts and ends,
 * how it recurs (type "0" days to "3" years, count) and the components it acts on. nextRun is
 * worked out by the list.
 */
public class ActionSchedular {
    public String actionSchedulerId;
    public String description;
    public String primaryName;
    public String scheduleAction;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String recurring;
    public String recurringType;
    public String recurringCount;
    public String deleteWhenExpired;
    /**
     * Eight separate component references, one per field rather than a list.
     */
    public String fkActionComponent1;
    public String fkActionComponent2;
    public String fkActionComponent3;
    public String fkActionComponent4;
    public String fkActionComponent5;
    public String fkActionComponent6;
    public String fkActionComponent7;
    public String fkActionComponent8;
    public Date nextRun;
}
