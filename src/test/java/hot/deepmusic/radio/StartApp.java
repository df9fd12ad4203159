package hot.deepmusic.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hot.deepmusic.radio.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app against the replacement paste server, lets
 * the splash run out and the stream data arrive, then prints the screen reached, its visible texts
 * and the path of its screenshot. -Dsubscribed=true starts it with the subscription saved.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("subscribed")) sharedManager().setSubscribed(true);
        MainActivity activity = launch();
        // Two more seconds of main-looper time, so that the posted work after the splash has run
        // before the screen is read.
        idle(2000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen(activity).getClass().getSimpleName());
        printTexts(root);
        // Drawn at the decor view's laid-out size. The NATIVE graphics mode makes drawing produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree from the listing, and empty texts are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
