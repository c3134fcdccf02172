/*
 * One shared static field that is not final, so any caller can reassign it.
 */
package com.Sydelin.TorvetorGo.utils;

public class Constants {

    public static String defaultValue = "";
}
