/*
 * Drains a queue of pending event payloads by posting them one at a time to a fixed endpoint on
 * whichever thread runs it. Each pass peeks the head batch and posts only its first entry. A 2xx
 * or 4xx status removes that entry, so the next peek moves on to the following one. Any other
 * status, an exception, or an empty or null batch ends the run and leaves the remaining entries
 * queued for a later run.
 */
package logo;

public class EventSubmitter implements Runnable {

    private final EventQueue eventQueue;

    private final String endpointUrl;

    EventSubmitter(String endpointUrl, EventQueue eventQueue) {
        this.endpointUrl = endpointUrl;
        this.eventQueue = eventQueue;
    }

    @Override
    public void run() {
        while (true) {
            // Peeking instead of taking keeps the entry queued until the response decides whether
            // it is removed.
            String[] batchEvents = eventQueue.peekBatch();
            if (batchEvents == null) {
                return;
            }
            if (batchEvents.length == 0) {
                return;
            }
            String batchData = batchEvents[0];
            try {
                NetUtils.HttpResponse httpResponse = new NetUtils.HttpResponse();
                String responseBody = NetUtils.post(endpointUrl, batchData.getBytes(), httpResponse);

                if (StatsConfig.getInstance().isLoggingEnabled()) {
                    StatsLog.info("Countly", "urlString=" + endpointUrl + ",response=" + responseBody);
                }

                int statusCode = httpResponse.statusCode;
                // Only 200 through 299 count as success: 204 passes, while 302 does not.
                boolean isSuccess = statusCode >= 200 && statusCode < 300;

                if (!isSuccess && StatsConfig.getInstance().isLoggingEnabled()) {
                    StatsLog.warn("Countly", "HTTP error response code was " + statusCode + " from submitting event data: " + batchData);
                }

                if (isSuccess) {
                    if (StatsConfig.getInstance().isLoggingEnabled()) {
                        StatsLog.info("Countly", "ok ->" + batchData);
                    }
                    eventQueue.removeEvent(batchEvents[0]);

                    continue;
                }

                // Client errors are not retried; the event is dropped.
                if (statusCode >= 400 && statusCode < 500) {
                    if (StatsConfig.getInstance().isLoggingEnabled()) {
                        StatsLog.info("Countly", "fail " + statusCode + " ->" + batchData);
                    }
                    eventQueue.removeEvent(batchEvents[0]);
                    continue;
                }
                // Other statuses, such as 5xx or 3xx, end the run without removing the entry, so
                // it is posted again on the next run.
                return;
            } catch (Exception e) {
                if (StatsConfig.getInstance().isLoggingEnabled()) {
                    StatsLog.warn("Countly", "Got exception while trying to submit event, error=" + e.getMessage());
                }
                // An exception, for example a network failure, likewise leaves the entry queued.
                return;
            }
        }
    }
}
