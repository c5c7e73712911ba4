/*
 * Starts LibMainAppActivity under native graphics on a 360×640 dp, xhdpi screen, with the config
 * base pointed at stubs/config. It then draws the whole window into a bitmap, writes it as a PNG,
 * and checks that both tabs were created.
 */
package com.selnorio.appwizard;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.minevex.libads.AdUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: `mvn -B test -Dtest=StartApp` launches LibMainAppActivity with a few
 * apps installed and the config server pointed at stubs/config, and saves target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void startAndSaveScreenshot() throws Exception {
        // Runs after the @Before setup and replaces the config base that the setup chose.
        AdUtils.CONFIG_BASE_URL = new File("stubs/config").toURI().toString();
        start();
        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after start(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(2, activity.getActionBar().getTabCount());
    }
}
