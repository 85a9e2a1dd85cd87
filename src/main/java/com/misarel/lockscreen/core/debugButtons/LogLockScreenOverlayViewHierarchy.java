/*
 * Adds a debug button that walks every view under the lock-screen overlay's root panel and logs
 * one info line per view. Each line holds an indent showing depth, the view's class display name,
 * and, when one resolves from the view's id, its shortened resource name in quotes.
 */
package com.misarel.lockscreen.core.debugButtons;

import com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

@SuppressWarnings("deprecation") // ^ because this is a debug feature.
final class LogLockScreenOverlayViewHierarchy {

    @InvokeOnInit.Late
    private static void onInit() {
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Log Overlay View Hierarchy",
                lsOverlay -> ViewOps.traverseHierarchyRecursive(
                        lsOverlay.getRootPanel(), view -> {
                            // A chain of views for this view; its size minus one sets how far the
                            // line is indented.
                            final var treeView_root_to_leaf = ViewOps.compileHierarchy(view);

                            final var stringBuilder = new StringBuilder();
                            // One "  > " per extra entry: a chain of three entries gives two
                            // markers, and a chain of one gives none.
                            for (int i = 0; i < (treeView_root_to_leaf.size() - 1); i++) {
                                stringBuilder.append("  > ");
                            }

                            stringBuilder.append(ClassOps.composeDisplayNameFor(view.getClass()));

                            // Resolved against the overlay's context from the view's id.
                            final var resourceNameForView = ContextOps.getShortenedResourceNameNullableFrom(
                                    lsOverlay.getContext(), view.getId()
                            );
                            // When no name resolves (null), the view is logged by class name only.
                            if (resourceNameForView != null) {
                                stringBuilder.append(" \"");
                                stringBuilder.append(resourceNameForView);
                                stringBuilder.append("\"");
                            }

                            // Logged directly under this class, one call per visited view.
                            Logger.DIRECT.i(LogLockScreenOverlayViewHierarchy.class, stringBuilder);
                        }
                )
        );
    }
}
