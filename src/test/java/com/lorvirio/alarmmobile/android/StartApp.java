package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.webservice.StandInWebService;

/**
 * The app's start, as the README's start command runs it (mvn -B test -Dtest=StartApp; the name
 * keeps it out of the normal test run): the stand-in web service, the application class and the
 * launcher activity from the manifest, the login of the stand-in's customer, then MainActivity.
 * Prints the texts the screen shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        System.out.println("Stand-in web service: " + sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void start() throws IOException {
        Intent launch = AppTestSupport.launcherIntent();
        // getComponent() is dereferenced, so the launcher intent has to name an explicit activity.
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        MainActivity mainActivity = AppTestSupport.logIn();
        // The decor view is the window's root, so both the printing and the picture cover
        // everything in the window.
        View screen = mainActivity.getWindow().getDecorView();

        System.out.println("Screen: " + mainActivity.getClass().getName());
        printTexts(screen, "  ");

        File picture = new File("target", "start.png");
        writePicture(screen, picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    /**
     * A depth-first walk that prints each shown TextView's non-empty text in view order. The
     * indent is passed on unchanged, so every line gets the same prefix. A view that is not shown
     * is skipped along with its whole subtree.
     */
    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        // This is a separate check, not an else-if, so a view that is both a TextView and a
        // ViewGroup gets both treatments.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void writePicture(View screen, File file) throws IOException {
        // Falls back to the display size when the view has no size yet: a width of 0 becomes
        // displayMetrics.widthPixels.
        int width = screen.getWidth() > 0 ? screen.getWidth() : screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getHeight() > 0 ? screen.getHeight() : screen.getResources().getDisplayMetrics().heightPixels;
        // Only the width is tested. When it is 0, measure and layout run at the chosen size so
        // that draw has bounds to work in.
        if (screen.getWidth() == 0) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
        }
        // ARGB_8888 keeps full colour and alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // Creates the target directory if it is missing. The result of mkdirs is ignored, so a
        // failure shows up as the FileOutputStream exception.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
