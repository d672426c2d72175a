/*
 * Robolectric test of a cold start. It builds the splash activity, grants the permission it
 * requested, takes the HomeActivity intent the splash then starts, and waits until every page of
 * Home's auto-pager holds an image. At each stop, show idles the main looper, renders the decor
 * view into a PNG named after the activity class, and prints every visible non-empty text found by
 * walking the view tree. NATIVE graphics mode makes the drawing produce real pixels.
 */
package hk.com.obdevia.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SplashActivity;

/**
 * The start example: the host's part only. It launches the launcher activity, answers the system's
 * notification prompt, and follows the app until Home shows, saving each screen it passed under
 * target/screens/ and printing the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the splash is on screen
        // before it is captured.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // Goes through the splash's own onRequestPermissionsResult. startNext then polls for up to
        // 20 s and fails if a different activity is started first.
        answerPermissionPrompt(splash, true);
        HomeActivity home = startNext(HomeActivity.class);
        // let the landing images arrive from the CMS stand-in
        ViewGroup pager = home.findViewById(R.id.home_auto_viewpager);
        // Both checks are needed. An empty pager would pass the loop without checking anything,
        // hence the final count test. A child with no drawable means its image has not arrived
        // yet. The cast assumes every pager child is an ImageView.
        waitFor("the landing images", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
        show(home);
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A view that is not laid out has 0 width or height, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity class, so a later capture of the same class
        // overwrites it.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens/ on first use; the result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so none of its
        // descendants are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
