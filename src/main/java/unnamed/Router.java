/*
 * Wraps ARouter for the app. init starts ARouter, registers the generated route groups of the
 * arouterapi and app modules by class name, then reflectively points ARouter's internal context at
 * app and runs its afterInit again. The navigate methods only build a path and start navigation.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation by route path, over ARouter.
 */
public class Router {
    /**
     * The generated root class name is this prefix plus the module name, for example ending in
     * Root$$app.
     */
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$Root$$";

    public static void init(Application app) {
        ARouter.init(app);
        // ARouter finds the generated route tables by scanning the installed dex files, which the
        // JVM host has none of; the tables are registered from the generated roots by name (a
        // group the scan already found is only loaded again).
        for (String module : new String[]{"arouterapi", "app"}) {
            try {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName(ROUTES + module).newInstance()).loadInto(groups);
                for (Class<? extends IRouteGroup> group : groups.values()) {
                    // Each group class is instantiated and its routes are added to ARouter's
                    // table.
                    ARouter.getInstance().addRouteGroup(group.newInstance());
                }
            } catch (ReflectiveOperationException e) {
                // A module with no generated root is logged and skipped; the other module still
                // loads.
                Logger.log("Router", "no routes for " + module + ": " + e);
            }
        }
        try { // the interceptor service is looked up at init, before the groups above existed;
            // a later Application (a new test under Robolectric) replaces the context ARouter kept
            Class<?> impl = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            // mContext is a static field, so it is set with a null receiver.
            Field context = impl.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            Method afterInit = impl.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            // afterInit is static and private, so it is called reflectively, after the context is
            // in place.
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing field or method is only logged; the route registration above is kept.
            Logger.log("Router", "no interceptor service: " + e);
        }
    }

    public static ARouter getInstance() {
        return ARouter.getInstance();
    }

    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigateWithBundle(String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    public static void navigateForResult(Activity activity, String path, Bundle bundle, int requestCode) {
        // The result comes back to the activity's onActivityResult with this requestCode.
        ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
    }
}
