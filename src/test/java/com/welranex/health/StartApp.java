/*
 * Follows the app's own chain of screens, starting from the launcher intent. Each started intent
 * is built into an activity and set up, given about a second, and then the next intent the
 * application started takes its turn, until none is started. The last activity's window is then
 * drawn into one bitmap, along with the latest dialog if it is still showing, and saved as
 * screen.png. The visible texts of both are saved to screen.txt in depth-first view order.
 */
package com.welranex.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the backend stand-in, then the app from its launcher as the host
 * runs it, HealthApplication first, then each activity as it is started. It writes the visible texts
 * and a picture of the screen it ends on to target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            // The class comes from the intent's component name, so only explicit intents to
            // activities in the test classpath can be followed.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getName());
            // The next started intent is read only after this wall-clock second, so an activity
            // started later than that is not followed.
            long settle = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > settle);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        try (PrintWriter texts = new PrintWriter(new File(dir, "screen.txt"), StandardCharsets.UTF_8.name())) {
            texts.println("screen: " + activity.getClass().getName());
            writeTexts(screen, texts);
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // The dim layer covers the whole screen, and the translate then centres the
                // dialog: a 900-pixel-wide window on a 1080-pixel screen starts at x = 90.
                canvas.drawColor(0x99000000);
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                texts.println("dialog:");
                writeTexts(window, texts);
            }
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("wrote " + new File(dir, "screen.txt").getAbsolutePath() + " and screen.png");
    }

    private static void writeTexts(View view, PrintWriter out) {
        // A hidden or gone view is left out together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
