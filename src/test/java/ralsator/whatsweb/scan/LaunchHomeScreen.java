/*
 * Resolves the app's launch intent through the package manager, loads the named class as an
 * Activity and drives it through Robolectric's full setup. Other tests call launch(), and the
 * start test prints the visible view tree as an indented outline.
 */
package ralsator.whatsweb.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the activity that the manifest names as MAIN/LAUNCHER.
 * Run alone (see the README), it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchHomeScreen {

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getSimpleName() + ", showing:");
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so every printed
        // view has only visible ancestors.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A TextView shows its text in quotes; any other view shows its content description in
        // parentheses when one is set, and nothing otherwise.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id
                + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
