package com.jd.jr.nj.android;

import android.app.Activity;

import com.jd.jr.nj.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, points the app at it, launches the app
 * and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer server = Session.start();
        Activity screen = AppRunner.launch();
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppRunner.texts(screen)) {
            System.out.println(text);
        }
        Session.stop(server);
    }
}
