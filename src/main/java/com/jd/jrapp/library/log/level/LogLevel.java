/*
 * Maps level names to ints and ints to one-letter tags, with higher numbers meaning more verbose.
 * ERROR keeps the int default of 0. Names match case-insensitively, and an unknown or null name
 * parses to ERROR. toLevelTag compares against literal numbers, and any value outside 0–4 gets the
 * tag "E".
 */
package com.jd.jrapp.library.log.level;

public class LogLevel {

    public static int VERBOSE = 4;
    public static int DEBUG = 3;
    public static int INFO = 2;
    public static int WARN = 1;
    public static int ERROR;

    public static int parseLevel(String levelName){
        int level = LogLevel.ERROR;
        if ("ERROR".equalsIgnoreCase(levelName)) {
            level = LogLevel.ERROR;
        } else if ("WARN".equalsIgnoreCase(levelName)) {
            level = LogLevel.WARN;
        } else if ("INFO".equalsIgnoreCase(levelName)) {
            level = LogLevel.INFO;
        } else if ("DEBUG".equalsIgnoreCase(levelName)) {
            level = LogLevel.DEBUG;
        } else if ("VerBose".equalsIgnoreCase(levelName)) {
            level = LogLevel.VERBOSE;
        }
        return level;
    }

    public static String toLevelTag(int logLevel) {
        if (logLevel == 0) {
            return "E";
        } else if (logLevel == 1) {
            return "W";
        } else if (logLevel == 2) {
            return "I";
        } else if (logLevel == 3) {
            return "D";
        } else if(logLevel == 4){
            return "V";
        } else {
            return "E";
        }
    }

}
