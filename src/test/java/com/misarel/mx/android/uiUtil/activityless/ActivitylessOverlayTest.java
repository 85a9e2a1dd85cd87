/*
 * Checks ActivitylessOverlay against a window manager that refuses the first addView, and checks
 * that an empty ActivitylessSnackbarManager is destroyed with its owning scope. The refusal comes
 * from a dynamic proxy over Robolectric's window manager, reached through the application context
 * of the context given to the overlay. The shadow of the real window manager counts the views
 * actually added.
 */
package com.misarel.mx.android.uiUtil.activityless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivitylessOverlayTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    @Test
    public void aRefusedAttachLeavesTheOverlayDetachedAndAttachableAgain() {
        final Application app = RuntimeEnvironment.getApplication();
        final WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window manager refuses the first window, as the system does with a rejected token.
        final boolean[] refuse = {true};
        // Every call but the first addView goes to the real window manager; refuse is a
        // one-element array so the lambda can clear it.
        final WindowManager refusingOnce = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView") && refuse[0]) {
                        refuse[0] = false;
                        throw new WindowManager.BadTokenException("token null is not valid");
                    }
                    try {
                        // Reflection wraps the target's exception, so its cause is rethrown and
                        // callers see the real one.
                        return method.invoke(windows, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        final Context appContext = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the window service is replaced; other services come from the application.
                return Context.WINDOW_SERVICE.equals(name) ? refusingOnce : super.getSystemService(name);
            }
        };
        // The overlay receives this context, and the assertions rely on the overlay taking its
        // window manager from the application context.
        final Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return appContext;
            }
        };
        final ShadowWindowManagerImpl added = Shadow.extract(windows);
        final ActivitylessOverlay overlay = new ActivitylessOverlay(context, android.R.layout.simple_list_item_2);

        // A failed attach must leave the overlay detached, or the second attach below would not
        // add a view.
        assertThrows(WindowManager.BadTokenException.class, () -> overlay.setAttachedToWindow(true));
        assertFalse(overlay.isAttachedToWindow());

        overlay.setAttachedToWindow(true);
        assertTrue(overlay.isAttachedToWindow());
        // The refused call never reached the real manager, so exactly one view is recorded.
        assertEquals(1, added.getViews().size());
        overlay.setAttachedToWindow(false);
        assertEquals(0, added.getViews().size());
    }

    @Test
    public void anEmptySnackbarManagerIsTornDownWithItsScope() {
        final OwnableScopeObject scope = new OwnableScopeObject("host");
        final ActivitylessSnackbarManager manager = new ActivitylessSnackbarManager(scope);

        // The scope owns the manager, so destroying the scope destroys the manager too.
        scope.destroySafe();

        assertTrue(manager.__isDestroyed());
    }
}
