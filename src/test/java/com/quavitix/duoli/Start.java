package com.quavitix.duoli;

import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (see README): runs the app under Robolectric against the stub server, prints the texts
 * on the screen and saves target/screen.png. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = AppRun.start();
        try {
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            AppRun.drain();
            System.out.println("Screen texts: " + AppRun.texts(app.get().getWindow().getDecorView()));
            AppRun.savePng(app.get(), new File("target/screen.png"));
            System.out.println("Saved target/screen.png");
        } finally {
            server.stop();
        }
    }
}
