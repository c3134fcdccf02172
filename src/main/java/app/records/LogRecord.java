/*
 * A plain mutable holder; nothing checks that level stays within 1 to 4.
 */
package app.records;

import java.util.Date;

/**
 * One line of the app log: when, at which level (1 debug, 2 error, 3 info, 4 warn) and what.
 */
public class LogRecord {
    public Date date;
    public int level;
    public String message;
}
