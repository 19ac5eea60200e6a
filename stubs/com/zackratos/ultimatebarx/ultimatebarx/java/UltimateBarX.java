// Stand-in for UltimateBarX's Java entry (com.zackratos.ultimatebarx), which no registry reached here
// serves. statusBar / navigationBar pick a bar of the activity's window; apply() sets it.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class UltimateBarX {
    private final Activity activity;
    private final boolean statusBar;
    private boolean transparent;
    private boolean light;

    private UltimateBarX(Activity activity, boolean statusBar) {
        this.activity = activity;
        this.statusBar = statusBar;
    }

    public static UltimateBarX statusBar(Activity activity) {
        return new UltimateBarX(activity, true);
    }

    public static UltimateBarX navigationBar(Activity activity) {
        return new UltimateBarX(activity, false);
    }

    /** The bar shows the content below it. */
    public UltimateBarX transparent() {
        this.transparent = true;
        return this;
    }

    /** Light bar: dark icons. */
    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparent) {
            // The content reaches under the bar, as a transparent bar is meant to show it.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        if (statusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (transparent) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            controller.setAppearanceLightStatusBars(light);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (transparent) {
                window.setNavigationBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 29) {
                    window.setNavigationBarContrastEnforced(false);
                }
            }
            controller.setAppearanceLightNavigationBars(light);
        }
    }
}
