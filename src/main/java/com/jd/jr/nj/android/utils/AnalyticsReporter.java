/*
 * Sends analytics through the QidianAnalysis singleton obtained from a Context. startTrace
 * registers the app id and an environment proxy. The click, event and page-view helpers each hand
 * the library an anonymous converter that fills one report bean and returns null from the other
 * method. Both click helpers funnel into reportViewClick, so the click bean is built in one place.
 * Each converter reads the captured context, businessId and optional JSON only when the library
 * calls it, not when the helper is called.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

public class AnalyticsReporter {

    /**
     * Click report with no source view and no extra parameters: reportViewClick receives null for
     * both, so param_json stays null.
     */
    public static void reportClick(final Context context, final String businessId) {
        reportViewClick(context, null, businessId, null);
    }

    public static void reportEvent(final Context context, final String businessId) {
        // Goes through reportEventDataWithConverter rather than the click path, so the bean is
        // built with the literal 9 instead of the 5 used for clicks and never carries param_json.
        QidianAnalysis.getInstance(context)
                .reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {

                    @Override
                    public EventReportInfo converEventData() {
                        EventReportInfo eventInfo = new EventReportInfo(context, 9);
                        eventInfo.business_id = businessId;
                        return eventInfo;
                    }

                    @Override
                    public PVReportInfo converPVData() {
                        return null;
                    }
                });
    }

    /**
     * Only the pin, read at each report from the signed-in session, is supplied. Every other
     * environment value returns null.
     */
    public static void startTrace(final Context context) {

        QidianAnalysis.getInstance(context).startTrace("YOUR_APP_ID",
                new QidianAnalysis.IRunningEnvironmentProxy() {
                    @Override
                    public String getDeviceId() {
                        return null;
                    }

                    @Override
                    public String getToken() {
                        return null;
                    }

                    @Override
                    public String getPin() {
                        return LoginWebUtils.getLoginHelper().getPin();
                    }

                    @Override
                    public String getChannel() {
                        return null;
                    }

                    @Override
                    public String getReleaseVersion() {
                        return null;
                    }

                    @Override
                    public String getAndroidId() {
                        return null;
                    }

                    @Override
                    public String getOaId() {
                        return null;
                    }
                }
        );
    }

    /**
     * paramJson is passed through unchanged; it is not parsed or checked here, so any string,
     * well-formed JSON or not, reaches the report as is.
     */
    public static void reportClickWithParams(
            final Context context,
            final String businessId,
            @androidx.annotation.Nullable final String paramJson) {
        reportViewClick(context, null, businessId, paramJson);
    }

    public static void reportViewClick(
            final Context context,
            @androidx.annotation.Nullable final View view,
            final String businessId,
            @androidx.annotation.Nullable final String paramJson) {
        // view may be null, and reportClick and reportClickWithParams always pass null; the
        // converter is the same either way.
        QidianAnalysis.getInstance(context)
                .reportClickDataWithConverter(view, new QidianAnalysis.QiDianDataConverter() {

                    @Override
                    public EventReportInfo converEventData() {
                        EventReportInfo eventInfo = new EventReportInfo(
                                context,
                                5
                        );
                        eventInfo.business_id = businessId;
                        // A null paramJson is stored as null rather than as an empty string.
                        eventInfo.param_json = paramJson;
                        return eventInfo;
                    }

                    @Override
                    public PVReportInfo converPVData() {
                        return null;
                    }

                });
    }

    /**
     * Takes an Activity because it serves as the Context for the instance and the bean and is also
     * handed to reportAutoPVDataWithConverter.
     */
    public static void reportPageView(final Activity activity, final String businessId) {

        QidianAnalysis.getInstance(activity)
                .reportAutoPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {

                    @Override
                    public PVReportInfo converPVData() {
                        PVReportInfo pvInfo = new PVReportInfo(
                                activity,
                                7
                        );
                        // Only business_id is set on the page-view bean; other fields keep
                        // whatever the PVReportInfo constructor gives them.
                        pvInfo.business_id = businessId;
                        return pvInfo;
                    }

                    @Override
                    public EventReportInfo converEventData() {
                        return null;
                    }
                });
    }
}
