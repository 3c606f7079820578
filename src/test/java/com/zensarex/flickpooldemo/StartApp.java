/*
 * Finds the app's launcher activity in the manifest the way a home screen would, starts it through
 * Robolectric's full lifecycle, and prints its title and then the text of each visible button in
 * layout order; nothing is asserted.
 */
package com.zensarex.flickpooldemo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what the menu shows. Left out
 * of the default test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // setPackage keeps the lookup inside this app, so another installed launcher activity
        // can't be chosen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest declares no MAIN/LAUNCHER activity this is null, and the next line
        // throws NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity; setup() runs create, start, resume and visible, so the views exist when
        // printed.
        Activity menu = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println(menu.getTitle());
        print(menu.getWindow().getDecorView());
    }

    /**
     * Depth-first walk; ImageButton is not a Button subclass, so image buttons are never printed,
     * and isShown skips buttons whose own or any parent's visibility hides them.
     */
    private static void print(View view) {
        if (view instanceof Button && view.isShown()) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
