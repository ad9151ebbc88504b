package com.cynoRia.rosePhotoframe;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cynoRia.rosePhotoframe.host.FeedServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import javax.imageio.ImageIO;

/** The feed server stand-in on its port, serving a folder of frames and photos made for the test. */
public class FeedFolder extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private final int frames, photos;
    private FeedServer server;

    FeedFolder(int frames, int photos) {
        this.frames = frames;
        this.photos = photos;
    }

    /** Frame i is a solid colour of its own: this one, at its top-left pixel. */
    static int colourOf(int i) {
        return Color.HSBtoRGB(i / 40f, 0.8f, 0.9f);
    }

    private void images(String dir, int count, int width, int height) throws IOException {
        File directory = folder.newFolder(dir);
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, colourOf(i));
                }
            }
            ImageIO.write(image, "png", new File(directory, String.format("item%02d.png", i)));
        }
    }

    private static boolean giftFeedHere;

    /**
     * GiftActivity's own feed URL names the app's server; for this run its requests go to the
     * stand-in on this machine. Other https addresses keep the JDK's handler.
     */
    private static synchronized void pointGiftFeedHere() throws IOException {
        if (giftFeedHere) {
            return;
        }
        URL jdkHttps = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return "photoframes.example".equals(url.getHost())
                        ? new URL("http", "localhost", FeedServer.PORT, url.getFile()).openConnection()
                        : new URL(jdkHttps, url.toExternalForm()).openConnection();
            }
        });
        giftFeedHere = true;
    }

    /** Leaves only the first n frames in the feed. */
    void keepFrames(int n) {
        for (String dir : new String[]{"frames", "thumbs"}) {
            for (int i = n; i < frames; i++) {
                new File(folder.getRoot(), String.format("%s/item%02d.png", dir, i)).delete();
            }
        }
    }

    @Override
    protected void before() throws Throwable {
        pointGiftFeedHere();
        folder.create();
        images("frames", frames, 36, 48);
        images("thumbs", frames, 12, 16);
        images("photos", photos, 20, 20);
        server = new FeedServer(FeedServer.PORT, folder.getRoot());
    }

    void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** With the server gone, the screen's feed request fails and the screen shows why. */
    void failedRequestShowsWhy(Class<? extends Activity> screen) throws InterruptedException {
        stop();
        TextView message = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.no_connect_message);
        Screens.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().contains("refused"));
    }

    @Override
    protected void after() {
        stop();
        folder.delete();
    }
}
