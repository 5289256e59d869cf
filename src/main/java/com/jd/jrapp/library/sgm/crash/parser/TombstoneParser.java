/*
 * Turns one text file into a flat string map in a single pass. Inside a section, lines are
 * collected until a blank line stores them under the section name without its colon. Outside a
 * section, a line may open a section, match the pid line or match a header. A later key overwrites
 * an earlier one, and any read error returns null, never a partial map.
 */
package com.jd.jrapp.library.sgm.crash.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a tombstone or ANR trace written by the native handler: header lines "key: 'value'", the
 * line "pid: 1, tid: 2, name: t  >>> p <<<" (pid, tid, tname, pname), and sections that start with
 * "backtrace:", "java stacktrace:" or "other threads:" and run to the next blank line.
 */
public class TombstoneParser {

    /**
     * Groups 3 and 4 are lazy, so "pid: 12, tid: 34, name: main  >>> app <<<" gives tname main and
     * pname app.
     */
    private static final Pattern PID_LINE = Pattern.compile("pid: (\\d+), tid: (\\d+), name: (.*?)\\s+>>> (.*?) <<<");
    /**
     * The key must start with a letter and contain only letters and spaces; the value runs
     * greedily to the final quote, so "Cause: 'a' b'" gives the value a' b.
     */
    private static final Pattern HEADER = Pattern.compile("^([A-Za-z][A-Za-z ]*?): '(.*)'$");

    /** 读取失败时为 null；extraSection 为另一个要收集的段名 */
    public static Map<String, String> parse(String path, String extraSection) {
        Map<String, String> map = new HashMap<>();
        String section = null;
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (section != null) {
                    if (line.trim().isEmpty()) {
                        map.put(section, body.toString());
                        section = null;
                    } else {
                        // Lines are stored without their indentation, and each ends in a newline,
                        // so a non-empty stored section always ends with one.
                        body.append(line.trim()).append('\n');
                    }
                    continue;
                }
                String trimmed = line.trim();
                if (trimmed.equals("backtrace:") || trimmed.equals("java stacktrace:") || trimmed.equals("other threads:")
                        || (extraSection != null && trimmed.equals(extraSection + ":"))) {
                    section = trimmed.substring(0, trimmed.length() - 1);
                    // The builder is cleared so that a new section does not inherit lines from the
                    // previous one.
                    body.setLength(0);
                    continue;
                }
                Matcher pid = PID_LINE.matcher(trimmed);
                if (pid.find()) {
                    map.put("pid", pid.group(1));
                    map.put("tid", pid.group(2));
                    map.put("tname", pid.group(3));
                    map.put("pname", pid.group(4));
                    continue;
                }
                Matcher header = HEADER.matcher(trimmed);
                if (header.find()) {
                    map.put(header.group(1), header.group(2));
                }
            }
            // A section still open at the end of the file is kept rather than dropped.
            if (section != null) {
                map.put(section, body.toString());
            }
        } catch (Exception e) {
            return null;
        }
        return map;
    }
}
