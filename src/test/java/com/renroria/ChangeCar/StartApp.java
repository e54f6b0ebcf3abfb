/*
 * Sets up the server link, lets the app run until its first screen has loaded, then dumps that
 * screen as text and as an image and stops any server it started itself.
 */
package com.renroria.ChangeCar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start (README): launches MainActivity in Robolectric, its host here, against the replacement
 * server (started in-process unless -Dchangecar.server names one), prints the texts on the first
 * screen and writes it to target/start-screen.png. Not part of the test run; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = null;
        // Only without a named server: one is started on port 0, its actual port is read back from
        // port(), and the app and the JVM's HTTP proxy are pointed at it.
        if (System.getProperty("changecar.server") == null) {
            server = StubServer.start(0);
            System.setProperty("changecar.server", server.base());
            // http.proxyHost and http.proxyPort apply to the whole JVM, so HttpURLConnection
            // requests made without an explicit proxy go to the stub.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 40 rounds of 100 ms looper time plus 50 ms real sleep give 4 s of simulated and 2 s of
        // real time for background requests to answer and post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("== first screen ==");
        for (String text : AppTest.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written: target/start-screen.png ==");
        if (server != null) {
            server.stop();
        }
    }
}
