/*
 * Persists pending events, oldest first, as one preferences string joined with ":::". Each public
 * method reads the whole list, changes it and writes it back with a synchronous commit. The method
 * holds the instance lock, so these steps do not interleave within one EventQueue.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 待上报事件队列，按加入顺序存于 SharedPreferences
 */
public class EventQueue {

    private static final String SEPARATOR = ":::";
    private static final String KEY_EVENTS = "events";

    private final SharedPreferences prefs;

    public EventQueue(Context context) {
        prefs = context.getSharedPreferences("jdlogo_events", Context.MODE_PRIVATE);
    }

    private List<String> events() {
        String joined = prefs.getString(KEY_EVENTS, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(SEPARATOR)));
    }

    private void save(List<String> events) {
        // An empty list is saved as "", which events() reads back as an empty list.
        prefs.edit().putString(KEY_EVENTS, TextUtils.join(SEPARATOR, events)).commit();
    }

    public synchronized void addEvent(String event) {
        List<String> events = events();
        events.add(event);
        save(events);
    }

    /**
     * @return 当前所有待上报事件，最早的在前
     */
    public synchronized String[] peekBatch() {
        // Reads the events without removing them; the caller drops each sent event afterwards with
        // removeEvent.
        return events().toArray(new String[0]);
    }

    public synchronized void removeEvent(String event) {
        List<String> events = events();
        // List.remove(Object) drops only the first equal entry, so an event stored twice needs one
        // call for each copy.
        events.remove(event);
        save(events);
    }
}
