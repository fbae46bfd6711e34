/*
 * Finds the app's launcher activity by asking the package manager for MAIN/LAUNCHER activities in
 * the app's own package, builds that activity through Robolectric, then walks its content view
 * tree depth-first, printing one line per app-defined view.
 */
package nar.uto.mvv.denchongtrom_code;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app here, where Robolectric is the host: resolves the manifest's
 * MAIN/LAUNCHER activity as a home screen does, starts it and prints what the screen shows.
 * Run it with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the printed views are
        // those of a resumed screen; the launching intent is passed in.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + info.activityInfo.name);
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Views with no id or with a framework id are not printed, but their children still are,
        // because the recursion below runs for every ViewGroup.
        if (view.getId() != View.NO_ID && !view.getResources().getResourcePackageName(view.getId()).equals("android")) {
            System.out.println(view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")"
                    + (view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "")
                    + (view instanceof Checkable ? " checked=" + ((Checkable) view).isChecked() : "")
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
        // Children are visited in index order after their parent, so the output follows the
        // layout's nesting from top to bottom.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
