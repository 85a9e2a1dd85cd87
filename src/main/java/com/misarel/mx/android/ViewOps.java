/*
 * Static helpers for Android views: searching a view tree downward or upward with a predicate,
 * reading bounds, positions and centres in local, window and screen space, editing layout params
 * and margins, moving views between parents, and posting callbacks. The downward searches test a
 * view, then its direct children, then recurse into each child, while the upward searches follow
 * getParent() until it stops yielding a view. _postScoped ties a posted runnable to an
 * IScopeHolder, so a scope's destroy event cancels work not yet run. The nested Reflection class
 * reads click and touch listeners from private View fields, with one path per SDK level.
 */
package com.misarel.mx.android;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.hierarchyUtil.ReverseHierarchySearchMode;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.vecMathUtil.Vec2;
import javax.vecmath.Vector2f;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

import lombok.val;

public final class ViewOps {
    
    private ViewOps() {}
    
    @PendingTests
    public static void __findAllViewsFrom(View subject, HierarchySearchMode searchMode, Func1<View, Boolean> predicate, Action1<View> resultHandler) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }
        if(predicate == null) {
            throw new NullArgumentException("predicate");
        }
        if(resultHandler == null) {
            throw new NullArgumentException("resultHandler");
        }
        
        if(searchMode.includesSelf() && predicate.invoke(subject)) {
            resultHandler.invoke(subject);
        }
        
        if(!searchMode.includesChildren()) {
            return;
        }
        
        if(!ViewGroup.class.isInstance(subject)) {
            return;
        }
        
        val viewGroup = ViewGroup.class.cast(subject);
        
        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            val currentChild = viewGroup.getChildAt(i);
            
            // Each direct child is tested alone with SELF, so all siblings are reported before any
            // grandchild.
            __findAllViewsFrom(currentChild, HierarchySearchMode.SELF, predicate, resultHandler);
        }
        
        if(!searchMode.includesChildrenRecursive()) {
            return;
        }
        
        // The second pass descends into each child. It passes searchMode.excludingSelf() because
        // the child was already tested in the first loop.
        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            val currentChild = viewGroup.getChildAt(i);
            
            __findAllViewsFrom(currentChild, searchMode.excludingSelf(), predicate, resultHandler);
        }
    }

    /**
     * Fills dest with the view's rectangle in window coordinates. The caller supplies the two-slot
     * position buffer, so repeated queries allocate nothing. A view at window position (10, 20)
     * sized 100x50 gives left 10, top 20, right 110, bottom 70.
     */
    private static void __getWindowSpaceBoundsOf(View subject, Rect dest, int[] subjectPosInWindow) {
        subject.getLocationInWindow(subjectPosInWindow);

        dest.left = subjectPosInWindow[0];
        dest.top = subjectPosInWindow[1];
        dest.right = dest.left + subject.getWidth();
        dest.bottom = dest.top + subject.getHeight();
    }

    @PendingTests
    private static void _postScoped(final IScopeHolder host, final View view, @Nullable TimeSpan delay, final Action callback) {
        // NOTE: Using Property<T> in order to perform assignments to local mutable variables that are then accessed from inner anonymous-classes.
        val isHostDestroyed = Property.<Boolean>newNonNullable(false);
        
        // NOTE: Holds the destruction callback registered on 'host', so it can be unregistered once 'asRunnable' runs
        val onHostDestroyed = Property.<Action>newNullable();
        
        // Running removes the destroy callback first, so the scope no longer holds this closure,
        // and then invokes the user callback.
        val asRunnable = new Runnable() {
            @Override
            public void run() {
                // NOTE: If the host is destroyed, we must prevent the callback from EVER being invoked.
                if (isHostDestroyed.get()) {
                    // A destroyed host leaves the flag set, so a runnable that was already
                    // dequeued still does nothing.
                    return;
                }
                
                // NOTE: Remove any pending reference to 'onHostDestroyed'.
                //       Also, makes the GC happy :)
                host.getScope().getOnDestroyedEvent().removeCallback(onHostDestroyed.get());
                // After clearing, a later destroy event finds no callback from this post.
                onHostDestroyed.set(null);
                
                callback.invoke();
            }
        };
        
        // On destroy, the flag is set and the runnable is pulled from the view's queue. Either
        // guard alone covers one of the two cases: the runnable still queued, or already running.
        onHostDestroyed.set(new Action() {
            @Override
            public void invoke() {
                // NOTE: Prevent execution of the attached 'asRunnable'
                isHostDestroyed.set(true);
                
                // NOTE: Make the GC happy :)
                onHostDestroyed.set(null);
                
                // NOTE: This will make sure that this runnable callback is eventually removed from 'view'
                view.removeCallbacks(asRunnable);
            }
        });
        
        // NOTE: Add 'onHostDestroyed' as destruction callback of 'host'
        host.getScope().getOnDestroyedEvent().addCallback(onHostDestroyed.get());
        
        // NOTE: Branching on whether a delay is provided
        if(delay != null) {
            // TimeSpan is converted to whole milliseconds, as View.postDelayed expects.
            view.postDelayed(asRunnable, delay.toLong(TimeUnit.MILLISECONDS));
        }
        else {
            view.post(asRunnable);
        }
    }

    /**
     * The listener is attached at once, and a destroy callback is registered that detaches it from
     * target when the scope ends.
     */
    public static void addScopedLayoutChangeListener(IScopeHolder scope, final View target, final View.OnLayoutChangeListener subject) {
        if(scope == null) {
            throw new NullArgumentException("scope");
        }
        if(target == null) {
            throw new NullArgumentException("target");
        }
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        
        scope.getScope().getOnDestroyedEvent().addCallback(new Action() {
            @Override
            public void invoke() {
                target.removeOnLayoutChangeListener(subject);
            }
        });
        
        target.addOnLayoutChangeListener(subject);
    }

    /**
     * Returns true only if every given view has exactly the visibility value, such as View.GONE.
     * An explicit null varargs array counts as no extra views. Calling with no extras passes an
     * empty array, and the loop then does nothing.
     */
    public static boolean allHaveVisibility(int value, View first, View second, View... additional) {
        if(first.getVisibility() != value) {
            return false;
        }
        
        if(second.getVisibility() != value) {
            return false;
        }
        
        // A null array arises only when a caller passes null explicitly in place of the varargs.
        if(additional == null) {
            return true;
        }
        
        for(int i = 0; i < additional.length; i++) {
            val current = additional[i];
            
            if(current.getVisibility() != value) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Mirrors allHaveVisibility: it returns true on the first view whose visibility equals value
     * and checks views in argument order.
     */
    public static boolean anyHaveVisibility(int value, View first, View second, View... additional) {
        if(first.getVisibility() == value) {
            return true;
        }
        
        if(second.getVisibility() == value) {
            return true;
        }
        
        if(additional == null) {
            return false;
        }
        
        for(int i = 0; i < additional.length; i++) {
            val current = additional[i];
            
            if(current.getVisibility() == value) {
                return true;
            }
        }
        
        return false;
    }

    // Returned hierarchy sorted from root to subject, first element in the list is the root of the branch
    public static LinkedList<View> compileHierarchy(View subject) {
        val result = new LinkedList<View>();
        
        // A do-while loop means subject itself always becomes the last element, even with no
        // parent.
        do {
            result.addFirst(subject);
            
            // The walk ends when tryGetParentFrom yields null, so the first element is the
            // top-most ViewGroup ancestor reached.
            subject = tryGetParentFrom(subject);
        } while(subject != null);
        
        return result;
    }

    /**
     * Returns a live view of the visible rectangle, not a snapshot. Each getter re-runs
     * getGlobalVisibleRect into one shared Rect, so the four sides are read at four separate
     * moments.
     */
    public static ReadableRect createGlobalVisibleRectPropertyFor(final View subject) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }

        return new ReadableRect() {
            // One Rect is reused across getter calls, so reading a side allocates nothing.
            final Rect internalRect = new Rect();

            @Override
            public int getBottom() {
                subject.getGlobalVisibleRect(internalRect);
                return internalRect.bottom;
            }

            @Override
            public int getLeft() {
                subject.getGlobalVisibleRect(internalRect);
                return internalRect.left;
            }

            @Override
            public int getRight() {
                subject.getGlobalVisibleRect(internalRect);
                return  internalRect.right;
            }

            @Override
            public int getTop() {
                subject.getGlobalVisibleRect(internalRect);
                return internalRect.top;
            }
        };
    }

    /**
     * Returns live window-space bounds recomputed on every getter call via
     * __getWindowSpaceBoundsOf. The position buffer and Rect belong to the returned object and are
     * overwritten on each read.
     */
    public static ReadableRect createWindowSpaceBoundsPropertyFor(final View subject) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }

        return new ReadableRect() {
            final int[] subjectPosInWindow = new int[2];
            final Rect internalRect = new Rect();

            @Override
            public int getBottom() {
                __getWindowSpaceBoundsOf(subject, internalRect, subjectPosInWindow);
                return internalRect.bottom;
            }

            @Override
            public int getLeft() {
                __getWindowSpaceBoundsOf(subject, internalRect, subjectPosInWindow);
                return internalRect.left;
            }

            @Override
            public int getRight() {
                __getWindowSpaceBoundsOf(subject, internalRect, subjectPosInWindow);
                return  internalRect.right;
            }

            @Override
            public int getTop() {
                __getWindowSpaceBoundsOf(subject, internalRect, subjectPosInWindow);
                return internalRect.top;
            }
        };
    }
    
    /**
     * Turns FLAG_NOT_TOUCHABLE on or off for the whole window.
     */
    public static void disableActivityTouches(boolean disableTouches, Window window) {
        if (disableTouches) {
            // Passing the flag as both value and mask changes only that bit and leaves the other
            // window flags as they were.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
    
    /**
     * Gathers every match into a new list in the order __findAllViewsFrom reports them. Null
     * checks happen there. An empty list means no match.
     */
    public static ArrayList<View> findAllViewsFrom(View subject, HierarchySearchMode searchMode, Func1<View, Boolean> predicate) {
        val resultBuffer = new ArrayList<View>();
        
        __findAllViewsFrom(subject, searchMode, predicate, new Action1<View>() {
            @Override
            public void invoke(View e) {
                resultBuffer.add(e);
            }
        });
        
        return resultBuffer;
    }

    @PendingTests
    public static <T> ArrayList<T> findAllViewsOfTypeFrom(View subject, final Class<T> targetedType, ReverseHierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(targetedType == null) {
            throw new NullArgumentException("targetedType");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        val resultBuffer = new ArrayList<T>();

        // isAssignableFrom on the runtime class means subclasses match too. Asking for ViewGroup
        // also collects a LinearLayout.
        if(searchMode.includesSelf() && targetedType.isAssignableFrom(subject.getClass())) {
            resultBuffer.add(targetedType.cast(subject));
        }

        if(!searchMode.includesParentOrParents()) {
            return resultBuffer;
        }

        // The upward walk stops at the first parent that tryCastTo cannot turn into a View.
        val subjectParent = ClassOps.tryCastTo(View.class, subject.getParent());

        if(subjectParent == null) {
            return resultBuffer;
        }

        // The direct parent is tested whenever parents are included at all, whatever the self
        // flag.
        if(targetedType.isAssignableFrom(subjectParent.getClass())) {
            resultBuffer.add(targetedType.cast(subjectParent));
        }

        if(!searchMode.includesParentsRecursive()) {
            return resultBuffer;
        }

        View _subjectParent = subjectParent;

        // Climbs one ancestor per pass until the parent chain leaves the View hierarchy.
        for(; ;) {
            _subjectParent = ClassOps.tryCastTo(View.class, _subjectParent.getParent());

            if(_subjectParent == null) {
                break;
            }

            if(targetedType.isAssignableFrom(_subjectParent.getClass())) {
                resultBuffer.add(targetedType.cast(_subjectParent));
            }
        }

        return resultBuffer;
    }

    @Deprecated
    public static <T extends View> T findViewFrom(View view, Class<T> viewClass, int viewId) {
        return view.findViewById(viewId);
    }

    @Nullable
    public static <T> T findViewOfTypeFrom(View subject, final Class<T> targetedType, HierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(targetedType == null) {
            throw new NullArgumentException("targetedType");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        val view = findViewFrom(subject, new Func1<View, Boolean>() {
            @Override
            public Boolean invoke(View e) {
                return targetedType.isAssignableFrom(e.getClass());
            }
        }, searchMode);

        // The cast cannot fail here because the predicate already required assignability.
        return view != null ? targetedType.cast(view) : null;
    }

    @Nullable
    public static View findViewWithContentDescriptionFrom(View subject, @NonNull final String targetedContentDesc, HierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(targetedContentDesc == null) {
            throw new NullArgumentException("targetedContentDesc");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        return findViewFrom(subject, new Func1<View, Boolean>() {
            @Override
            public Boolean invoke(View e) {
                // The null check keeps views without a description from matching.
                return e.getContentDescription() != null && targetedContentDesc.equals(e.getContentDescription());
            }
        }, searchMode);
    }

    /**
     * Margin values for the Initializer overload of tryOverrideLayoutMarginsOf. A field left null
     * keeps that margin unchanged.
     */
    public static final class LayoutMargins {
        public Integer left, top, right, bottom;
    }
    
    public static final class Reflection {
        private Reflection() {}

        /**
         * Reads the click listener stored directly on View as mOnClickListener. Any of the three
         * caught failures is logged and yields null.
         */
        private static View.OnClickListener __getOnClickListenerV(View view) {
            try {
                Class<?> c = Class.forName("android.view.View");
                Field field = c.getDeclaredField("mOnClickListener");
                return (View.OnClickListener) field.get(view);
            } catch (NoSuchFieldException ex) {
                Log.e("Reflection", "No Such Field.");
            } catch (IllegalAccessException ex) {
                Log.e("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException ex) {
                Log.e("Reflection", "Class Not Found.");
            }

            return null;
        }

        /**
         * Reads the click listener through View's mListenerInfo holder object. It returns null if
         * the holder is absent or any lookup fails. Exceptions other than the three caught types
         * propagate.
         */
        private static View.OnClickListener __getOnClickListenerV14(View view) {
            View.OnClickListener retrievedListener = null;

            try {
                Class<?> viewClass = Class.forName("android.view.View");
                Field listenerInfoField = viewClass.getDeclaredField("mListenerInfo");

                Object listenerInfo = null;

                if (listenerInfoField != null) {
                    // mListenerInfo is private, so access must be enabled before field.get.
                    listenerInfoField.setAccessible(true);
                    listenerInfo = listenerInfoField.get(view);
                }

                Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
                Field clickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");

                if (clickListenerField != null && listenerInfo != null) {
                    retrievedListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
                }
            } catch (NoSuchFieldException ex) {
                Log.e("Reflection", "No Such Field.");
            } catch (IllegalAccessException ex) {
                Log.e("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException ex) {
                Log.e("Reflection", "Class Not Found.");
            }

            return retrievedListener;
        }

        /**
         * Reads mOnTouchListener directly from View. The finally block restores the field's
         * previous accessibility flag even if the read throws.
         */
        private static View.OnTouchListener __getOnTouchListenerV(View view) {
            View.OnTouchListener retrievedListener = null;

            try {
                Class<?> c = Class.forName("android.view.View");
                Field field = c.getDeclaredField("mOnTouchListener");

                boolean oldValue = field.isAccessible();
                try {
                    field.setAccessible(true);

                    retrievedListener = (View.OnTouchListener) field.get(view);
                }
                finally {
                    field.setAccessible(oldValue);
                }
            } catch (NoSuchFieldException ex) {
                Log.e("Reflection", "No Such Field.");
            } catch (IllegalAccessException ex) {
                Log.e("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException ex) {
                Log.e("Reflection", "Class Not Found.");
            }

            return retrievedListener;
        }

        /**
         * Touch-listener counterpart of __getOnClickListenerV14, going through mListenerInfo. It
         * restores the inner field's accessibility flag afterwards.
         */
        private static View.OnTouchListener __getOnTouchListenerV14(View view) {
            View.OnTouchListener retrievedListener = null;

            try {
                Class<?> viewClass = Class.forName("android.view.View");
                Field listenerInfoField = viewClass.getDeclaredField("mListenerInfo");

                Object listenerInfo = null;

                if (listenerInfoField != null) {
                    listenerInfoField.setAccessible(true);
                    listenerInfo = listenerInfoField.get(view);
                }

                Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
                Field touchListenerField = listenerInfoClass.getDeclaredField("mOnTouchListener");

                if (touchListenerField != null && listenerInfo != null) {
                    val oldValue = touchListenerField.isAccessible();

                    try {
                        touchListenerField.setAccessible(true);
                        retrievedListener = (View.OnTouchListener) touchListenerField.get(listenerInfo);
                    }
                    finally {
                        touchListenerField.setAccessible(oldValue);
                    }
                }
            } catch (NoSuchFieldException ex) {
                Log.e("Reflection", "No Such Field.");
            } catch (IllegalAccessException ex) {
                Log.e("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException ex) {
                Log.e("Reflection", "Class Not Found.");
            }

            return retrievedListener;
        }

        public static View.OnClickListener getOnClickListener(View view) {
            // From ICE_CREAM_SANDWICH on, listeners are read through mListenerInfo; on older
            // levels, from fields on View itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return __getOnClickListenerV14(view);
            }
            else {
                return __getOnClickListenerV(view);
            }
        }

        public static View.OnTouchListener getOnTouchListener(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return __getOnTouchListenerV14(view);
            }
            else {
                return __getOnTouchListenerV(view);
            }
        }
    }

    @Nullable
    @PendingTests
    public static View findViewFrom(final View subject, Func1<View, Boolean> predicate, HierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(predicate == null) {
            throw new NullArgumentException("predicate");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        if(searchMode.includesSelf() && predicate.invoke(subject)) {
            return subject;
        }

        if(!searchMode.includesChildren()) {
            return null;
        }

        if(!ViewGroup.class.isInstance(subject)) {
            return null;
        }

        val viewGroup = ViewGroup.class.cast(subject);

        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            val currentChild = viewGroup.getChildAt(i);

            // SELF tests just this child, without looking below it.
            val targetFound = findViewFrom(currentChild, predicate, HierarchySearchMode.SELF);

            if(targetFound != null) {
                return targetFound;
            }
        }

        if(!searchMode.includesChildrenRecursive()) {
            return null;
        }

        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            val currentChild = viewGroup.getChildAt(i);

            // excludingSelf() is used because each child was already tested in the loop above.
            val targetFound = findViewFrom(currentChild, predicate, searchMode.excludingSelf());

            if(targetFound != null) {
                return targetFound;
            }
        }

        return null;
    }

    @Nullable
    @PendingTests
    public static <T> T findViewOfTypeFrom(View subject, final Class<T> targetedType, ReverseHierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(targetedType == null) {
            throw new NullArgumentException("targetedType");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        val view = findViewFrom(subject, new Func1<View, Boolean>() {
            @Override
            public Boolean invoke(View e) {
                return targetedType.isAssignableFrom(e.getClass());
            }
        }, searchMode);

        return view != null ? targetedType.cast(view) : null;
    }

    @SuppressWarnings("unchecked")
    @PendingTests
    public static <TLayoutParams extends ViewGroup.LayoutParams> boolean tryModifyLayoutParamsOf(View subject, Initializer<TLayoutParams> modifier) {
        val layoutParams = subject.getLayoutParams();

        if(layoutParams == null) {
            return false;
        }

        // The cast is unchecked, so naming the wrong TLayoutParams shows up as a
        // ClassCastException inside modifier, not here.
        modifier.initialize((TLayoutParams) layoutParams);

        subject.setLayoutParams(layoutParams);

        return true;
    }

    /**
     * Sets each non-null margin and re-applies the params. It returns false, changing nothing,
     * when the params are not MarginLayoutParams, which also covers null params.
     */
    public static boolean tryOverrideLayoutMarginsOf(View view, @Nullable Integer left, @Nullable Integer top, @Nullable Integer right, @Nullable Integer bottom) {
        val target = ViewGroup.MarginLayoutParams.class;

        val layoutParams = view.getLayoutParams();

        if(!target.isInstance(layoutParams)) {
            return false;
        }

        val layoutMargins = ViewGroup.MarginLayoutParams.class.cast(layoutParams);

        if(left != null) {
            layoutMargins.leftMargin = left;
        }
        if(top != null) {
            layoutMargins.topMargin = top;
        }
        if(right != null) {
            layoutMargins.rightMargin = right;
        }
        if(bottom != null) {
            layoutMargins.bottomMargin = bottom;
        }

        view.setLayoutParams(layoutMargins);

        return true;
    }

    /**
     * The initializer fills a fresh LayoutMargins. Fields it does not set stay null, so those
     * margins are left alone.
     */
    public static boolean tryOverrideLayoutMarginsOf(View view, Initializer<ViewOps.LayoutMargins> initializer) {
        val layoutMargins = new LayoutMargins();

        initializer.initialize(layoutMargins);

        return tryOverrideLayoutMarginsOf(view, layoutMargins.left, layoutMargins.top, layoutMargins.right, layoutMargins.bottom);
    }

    /**
     * Sets all four margins to the same value. tryOverrideLayoutMarginsOf(v, 8) gives 8 on every
     * side.
     */
    public static boolean tryOverrideLayoutMarginsOf(View view, int all) {
        return tryOverrideLayoutMarginsOf(view, all, all, all, all);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> void modifyLayoutParams(View subject, Action1<T> modificationHandler) {
        val layoutParams = subject.getLayoutParams();

        modificationHandler.invoke((T) layoutParams);

        subject.setLayoutParams(layoutParams);
    }

    /**
     * A null width or height leaves that dimension as it was. Either field also accepts
     * LayoutParams constants such as MATCH_PARENT.
     */
    public static void overrideLayoutParamsOf(View view, @Nullable Integer width, @Nullable Integer height) {
        val layoutParams = view.getLayoutParams();

        if(width != null) {
            layoutParams.width = width;
        }
        if(height != null) {
            layoutParams.height = height;
        }

        view.setLayoutParams(layoutParams);
    }

    @Deprecated
    public static <T extends View> T findViewFrom(View view, @IdRes int viewId, Class<T> viewClass) {
        return findViewFrom(view, viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewFrom(View view, @IdRes int viewId, @IdRes int... childViewIds) {
         View result = view.findViewById(viewId);

         for(int i = 0; i < childViewIds.length; i++) {
             val currentChildId = childViewIds[i];

             result = result.findViewById(currentChildId);
         }

         return (T) result;
    }

    /**
     * Looks the child up by id under subjectSrc, then wires action to its clicks.
     */
    public static void setChildClickResponseFrom(View subjectSrc, @IdRes int subjectId, Action action) {
        setClickResponseOf(subjectSrc.findViewById(subjectId), action);
    }

    public static void setChildClickResponseFrom(Activity subjectSrc, @IdRes int subjectId, Action action) {
        setClickResponseOf(subjectSrc.findViewById(subjectId), action);
    }

    /**
     * Searches under the fragment's root view from getView().
     */
    public static void setChildClickResponseFrom(Fragment subjectSrc, @IdRes int subjectId, Action action) {
        setChildClickResponseFrom(subjectSrc.getView(), subjectId, action);
    }

    /**
     * Adapts Action to View.OnClickListener. The clicked view is not passed on, and any earlier
     * click listener is replaced.
     */
    public static void setClickResponseOf(View view, final Action action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke();
            }
        });
    }

    /**
     * Writes both dimensions and re-applies the params so the view re-lays itself out.
     */
    public static void setLayoutParamsDimensionsOf(View view, int width, int height) {
        val layoutParams = view.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing for a detached view. Otherwise the parent is cast to ViewGroup before removal.
     */
    public static void removeFromParent(View view) {
        if(view.getParent() != null) {
            val v = (ViewGroup) view.getParent();

            v.removeView(view);
        }
    }

    public static void removeFromParents(Iterable<View> instances) {
        for(View v : instances) {
            removeFromParent(v);
        }
    }

    /**
     * X is used as width and Y as height.
     */
    public static void setLayoutParamsDimensionsOf(View view, Int2d arg) {
        setLayoutParamsDimensionsOf(view, arg.X, arg.Y);
    }

    /**
     * Makes the view square: both dimensions take size.
     */
    public static void setLayoutParamsDimensionsOf(View view, int size) {
        setLayoutParamsDimensionsOf(view, size, size);
    }

    public static void setLayoutParamsWidthOf(View view, int value) {
        val layoutParams = view.getLayoutParams();

        layoutParams.width = value;

        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutParamsHeightOf(View view, int value) {
        val layoutParams = view.getLayoutParams();

        layoutParams.height = value;

        view.setLayoutParams(layoutParams);
    }

    /**
     * addView without an index appends, so the view moves to the end of its parent's child list,
     * drawn last, and keeps its layout params.
     */
    public static void removeFromThenAddToParent(View view) {
        val parent = getParentFrom(view);

        parent.removeView(view);
        parent.addView(view, view.getLayoutParams());
    }

    @PendingTests
    public static boolean reparent(View subject, ViewGroup destParent) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(destParent == null) {
            throw new NullArgumentException("newParent");
        }

        val currentParent = getParentFrom(subject);

        if(currentParent == null) {
            throw new ArgumentStateException("Expecting provided subject-view to have an initial parent.");
        }

        // Reference comparison: if the parent is already the target, nothing is removed or added.
        if(currentParent == destParent) {
            return false;
        }

        // Removal must come first. A view still attached to a parent cannot be added to another.
        currentParent.removeView(subject);
        destParent.addView(subject, subject.getLayoutParams());

        return true;
    }

    /**
     * getX and getY include translation, so this is the visual position within the parent.
     */
    public static Vec2.Mutable getPositionOf(View view) {
        return new Vec2.Mutable(view.getX(), view.getY());
    }

    /**
     * Screen coordinates come back as whole pixels, widened to floats.
     */
    public static Vec2.Mutable getPositionOnScreenOf(View view) {
        val arr = new int[2];

        view.getLocationOnScreen(arr);

        return new Vec2.Mutable(arr[0], arr[1]);
    }

    /**
     * Adds half the size to the screen location. At (100, 200) with size 50x30 the result is (125,
     * 215).
     */
    public static Vec2.Mutable getCenterOnScreenOf(View view) {
        val arr = new int[2];

        view.getLocationOnScreen(arr);

        return new Vec2.Mutable(((float) arr[0]) + view.getWidth() * 0.5f, ((float) arr[1]) + view.getHeight() * 0.5f);
    }

    public static Vec2.Mutable getTranslationOf(View view) {
        return new Vec2.Mutable(view.getTranslationX(), view.getTranslationY());
    }

    /**
     * Allocates a fresh position buffer on every call. The returned property objects reuse theirs
     * instead.
     */
    public static void getWindowSpaceBoundsOf(View subject, Rect dest) {
        __getWindowSpaceBoundsOf(subject, dest, new int[2]);
    }

    public static Rect getWindowSpaceBoundsOf(View subject) {
        val result = new Rect();

        getWindowSpaceBoundsOf(subject, result);

        return result;
    }

    /**
     * setX and setY move the view by adjusting its translation, not its layout position.
     */
    public static void setPositionOf(View view, Vec2 value) {
        view.setX(value.getX());
        view.setY(value.getY());
    }

    public static void setTranslationOf(View view, Vec2 value) {
        view.setTranslationX(value.getX());
        view.setTranslationY(value.getY());
    }

    /**
     * Builds a full Vector2f via getCenterOnScreen and keeps one axis. Reading both axes this way
     * queries the screen location twice.
     */
    public static float getCenterOnScreenX(View subject) {
        return getCenterOnScreen(subject).x;
    }

    public static float getCenterOnScreenY(View subject) {
        return getCenterOnScreen(subject).y;
    }

    /**
     * @see ViewOps#getCenterX(View)
     * @see ViewOps#getCenterY(View)
     */
    public static Vector2f getCenter(View subject) {
        return new Vector2f(getCenterX(subject), getCenterY(subject));
    }

    /**
     * @see ViewOps#getCenterX(View)
     * @see ViewOps#getCenterY(View)
     */
    public static float getCenterX(View subject) {
        // Parent-space centre: a view at x 10 with width 40 has centre x 30.
        return subject.getX() + subject.getWidth() * 0.5f;
    }

    /**
     * @see ViewOps#getCenterX(View)
     * @see ViewOps#getCenterY(View)
     */
    public static float getCenterY(View subject) {
        return subject.getY() + subject.getHeight() * 0.5f;
    }

    /**
     * @see ViewOps#getCenter(View)
     * @see ViewOps#getCenterX(View)
     * @see ViewOps#getCenterY(View)
     */
    public static Vector2f getCenterOnScreen(View subject) {
        // The location lands in an int array. The half-size offsets are added in float, so odd
        // sizes give .5 centres.
        val resultBuffer = new int[2];

        subject.getLocationOnScreen(resultBuffer);

        val easyAccessBuffer_x = resultBuffer[0];
        val easyAccessBuffer_y = resultBuffer[1];

        return new Vector2f(easyAccessBuffer_x + subject.getWidth() * 0.5f, easyAccessBuffer_y + subject.getHeight() * 0.5f);
    }

    public static Int2d getDimensionsOf(View subject) {
        return new Int2d(subject.getWidth(), subject.getHeight());
    }

    public static Rect getGlobalVisibleRect(final View subject) {
        // Builds a new Rect through Initialize.newInstanceOf with a VisibleRectInitializer for
        // subject.
        return Initialize.newInstanceOf(Rect.class, new VisibleRectInitializer(subject));
    }

    @PendingTests
    public static boolean globalVisibleRectContainsPoint(final View subject, Vector2f point) {
        return RectOps.containsPoint(getGlobalVisibleRect(subject), point);
    }

    // NOTE: 'slop' widens the accepted area on every side
    public static boolean isLocalPointInsideOf(View subject, float localX, float localY, float slop) {
        // right minus left is the view's width. With width 100 and slop 5, localX is accepted from
        // -5 up to, but not including, 105. The same holds vertically with the height.
        return localX >= -slop && localY >= -slop
                && localX < subject.getRight() - subject.getLeft() + slop
                && localY < subject.getBottom() - subject.getTop() + slop;
    }

    /**
     * Walks upward from childCandidate and compares each visited view by identity with
     * hierarchyRoot. Whether childCandidate itself counts depends on whether searchMode includes
     * self.
     */
    public static boolean isPartOfHierarchyOf(final View hierarchyRoot, View childCandidate, ReverseHierarchySearchMode searchMode) {
        if(childCandidate == null) {
            throw new NullArgumentException("childCandidate");
        }
        if(hierarchyRoot == null) {
            throw new NullArgumentException("hierarchyRoot");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        return findViewFrom(childCandidate, new Func1<View, Boolean>() {
            @Override
            public Boolean invoke(View view) {
                return view == hierarchyRoot;
            }
        }, searchMode) != null;
    }

    @Nullable
    @PendingTests
    public static View findViewFrom(View subject, Func1<View, Boolean> predicate, ReverseHierarchySearchMode searchMode) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(predicate == null) {
            throw new NullArgumentException("predicate");
        }
        if(searchMode == null) {
            throw new NullArgumentException("searchMode");
        }

        if(searchMode.includesSelf() && predicate.invoke(subject)) {
            return subject;
        }

        if(!searchMode.includesParentOrParents()) {
            return null;
        }

        // The walk stops when the parent is not a View, for example at the top of the hierarchy.
        val subjectParent = ClassOps.tryCastNullableTo(View.class, subject.getParent());

        if(subjectParent == null) {
            return null;
        }

        // The direct parent is tested whenever parents are included, regardless of the self flag.
        if(predicate.invoke(subjectParent)) {
            return subjectParent;
        }

        if(!searchMode.includesParentsRecursive()) {
            return null;
        }

        return findViewFrom(subjectParent, predicate, ReverseHierarchySearchMode.PARENTS_RECURSIVE);
    }

    @Nullable
    public static ViewGroup tryGetParentFrom(View subject) {
        // Yields null when tryCastNullableTo cannot produce a ViewGroup from the parent.
        return ClassOps.tryCastNullableTo(ViewGroup.class, subject.getParent());
    }

    public static ViewGroup getParentFrom(View view) {
        return getParentFrom(view, ViewGroup.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup> T getParentFrom(View view, Class<T> parentClass) {
        return (T) view.getParent();
    }

    /**
     * first is always set. Null entries in additional are skipped rather than failing.
     */
    public static void setVisibilityAll(int value, View first, View... additional) {
        first.setVisibility(value);

        for(int i = 0; i < additional.length; i++) {
            val e = additional[i];

            if(e != null) {
                e.setVisibility(value);
            }
        }
    }

    /**
     * Wraps the Action in a Runnable. Without a reference to that wrapper, the caller cannot later
     * remove it with removeCallbacks.
     */
    public static void postDelayed(View subject, TimeSpan delay, final Action callback) {
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        }, delay.toLong(TimeUnit.MILLISECONDS));
    }

    /**
     * Posting the caller's own Runnable lets them cancel it later with subject.removeCallbacks.
     */
    public static void postDelayed(View subject, TimeSpan delay, final Runnable callback) {
        subject.postDelayed(callback, delay.toLong(TimeUnit.MILLISECONDS));
    }

    public static void postScoped(IScopeHolder host, View view, Action callback) {
        _postScoped(host, view, null, callback);
    }

    /**
     * null is rejected here because _postScoped treats a null delay as "post immediately".
     */
    public static void postScopedDelayed(IScopeHolder host, View view, TimeSpan delay, Action callback) {
        if(delay == null) {
            throw new NullArgumentException("delay");
        }

        _postScoped(host, view, delay, callback);
    }

    @PendingTests
    public static void traverseHierarchyRecursive(View subject, Action1<View> resultHandler) {
        if(subject == null) {
            throw new NullArgumentException("subject");
        }
        if(resultHandler == null) {
            throw new NullArgumentException("resultHandler");
        }

        resultHandler.invoke(subject);

        // Views that are not ViewGroups end the recursion as leaves.
        val cast = ClassOps.tryCastTo(ViewGroup.class, subject);

        if(cast == null) {
            return;
        }

        for(int i = 0; i < cast.getChildCount(); i++) {
            val currentChild = cast.getChildAt(i);

            traverseHierarchyRecursive(currentChild, resultHandler);
        }
    }
}
