// Stand-in for the view injection library's FinalActivity: sets @ViewInject fields to their views.
package net.tsz.afinal;

import android.app.Activity;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Unlike afinal's, this stub's setContentView does not inject; callers call initInjectedView.
 */
public class FinalActivity extends Activity {
    public static void initInjectedView(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null)
                continue;
            field.setAccessible(true);
            try {
                field.set(activity, activity.findViewById(inject.id()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
