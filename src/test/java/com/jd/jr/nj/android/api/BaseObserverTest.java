/*
 * Drives a real notice-list request through the app's Retrofit client and RxSchedulers.ioToMain
 * into a BaseObserver bound to a plain Robolectric activity, against a stub server that setUp
 * starts and tearDown stops around each test. Each test puts a canned response on the notice-list
 * path and calls request(). It then checks one outcome: the message that reached
 * handleGenericError, the activity the observer started from the screen, or the latest toast.
 */
package com.jd.jr.nj.android.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.ResponseExceptionDialogActivity;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Notice;
import com.jd.jr.nj.android.bean.ResponseException;
import com.jd.jr.nj.stub.StubServer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A request's failures as BaseObserver hands them on: to the caller, to the error dialog, to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    private StubServer server;
    /**
     * Built per test instance, since JUnit makes a new instance for each test, so started intents
     * and toasts queued on one screen do not carry into the next test; it is also the context
     * BaseObserver receives.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Lists notices through the app's client; returns the message its generic error path got, once the call ends. */
    private String request() {
        AtomicReference<String> error = new AtomicReference<>();
        // A one-element array, because the anonymous observer cannot assign a captured local; the
        // Session.await lambda reads it.
        boolean[] done = {false};
        RetrofitManager.getInstance().createApiService().listNotices(new HashMap<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Notice>>(screen) {
                    @Override
                    protected void onSuccess(CommonData<Notice> data) {
                        // Marks the call finished on success; error then stays null and request()
                        // returns null.
                        done[0] = true;
                    }

                    @Override
                    protected void hideLoading() {
                        // Also ends the wait when onSuccess is never reached, provided
                        // BaseObserver calls hideLoading on its failure paths; otherwise
                        // Session.await would have nothing to stop on for the failing cases.
                        done[0] = true;
                    }

                    @Override
                    protected void handleGenericError(String msg, Throwable e) {
                        // Only the generic path is recorded; the dialog, sign-in and toast cases
                        // are checked through the screen instead.
                        error.set(msg);
                    }
                });
        Session.await(() -> done[0]);
        return error.get();
    }

    @Test
    public void failedCodeReachesTheCallerWithTheServerMessage() {
        // Wraps the payload with httpStatus 200 and a body whose code 5 is non-zero, so the
        // failure comes from the envelope and not from HTTP; its msg must arrive at
        // handleGenericError unchanged.
        server.put("/gw/notice/list", "{\"httpStatus\":200,\"body\":{\"code\":5,\"msg\":\"系统维护中\"}}");
        assertEquals("系统维护中", request());
    }

    @Test
    public void dialogCodeOpensTheErrorDialogAndSignInCodeOpensSignIn() {
        server.put("/gw/notice/list", "{\"res_code\":3201,\"info\":\"请先签约\",\"btn\":\"去签约\",\"url\":\"native://pledge\"}");
        request();
        // getNextStartedActivity removes the intent it returns, so the call at 90 sees the next
        // activity started, here the one for res_code 2101.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResponseExceptionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The extra key must match the one BaseObserver uses when it starts the dialog.
        ResponseException e = dialog.getParcelableExtra("response_exception");
        assertEquals(3201, e.getRes_code());
        assertEquals("请先签约", e.getInfo());

        server.put("/gw/notice/list", "{\"res_code\":2101,\"url\":\"native://login\"}");
        request();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toastCodeShowsTheServerInfo() {
        server.put("/gw/notice/list", "{\"res_code\":4000,\"info\":\"今日次数已用完\"}");
        request();
        // Checked through Robolectric's toast record, since this code path neither starts an
        // activity nor calls handleGenericError in the asserted way.
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
