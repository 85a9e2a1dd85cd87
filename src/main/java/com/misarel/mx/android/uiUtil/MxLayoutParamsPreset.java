/*
 * Offers fixed WindowManager.LayoutParams presets for windows added over other apps. Each preset
 * fills its own params once, in the constructor through onConfigure, and hands callers field
 * copies through applyTo or getCopy rather than the shared instance. Both presets are
 * non-focusable, translucent, anchored top-left, portrait and leave the soft keyboard alone; on
 * Android O and later they use the application overlay type.
 */
package com.misarel.mx.android.uiUtil;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.misarel.mx.java.miscUtil.IntFlags;

public abstract class MxLayoutParamsPreset {

    /**
     * Sized to its content and non-focusable, so key input keeps going to the windows behind it.
     */
    public static final MxLayoutParamsPreset ON_SCREEN_WIDGETS = new MxLayoutParamsPreset() {
        @Override
        protected void onConfigure() {
            values.width = WindowManager.LayoutParams.WRAP_CONTENT;
            values.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // From Android O on, apps must use the application overlay type for such windows, so
            // the older type is only chosen below that level.
            values.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE
            ;
            values.flags = new IntFlags()
                    .add(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    .add(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                    .getValue()
            ;
            values.format = PixelFormat.TRANSLUCENT;
            values.gravity = Gravity.TOP | Gravity.LEFT;
            values.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            values.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }
    };

    /**
     * Fills the whole screen, and FLAG_LAYOUT_IN_SCREEN lays it out over the entire screen area
     * rather than inside the decorations.
     */
    public static final MxLayoutParamsPreset LOCK_SCREEN = new MxLayoutParamsPreset() {
        @Override
        protected void onConfigure() {

            values.width = WindowManager.LayoutParams.MATCH_PARENT;
            values.height = WindowManager.LayoutParams.MATCH_PARENT;
            values.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            ;
            values.flags = new IntFlags()
                    .add(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    .add(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                    .add(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                    .getValue()
            ;
            values.format = PixelFormat.TRANSLUCENT;
            values.gravity = Gravity.TOP | Gravity.LEFT;
            values.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            values.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }
    };


    /**
     * Field initializers run before the constructor body, so values already exists when
     * onConfigure runs; fields declared in an anonymous subclass are not yet set at that point.
     */
    protected final WindowManager.LayoutParams values = new WindowManager.LayoutParams();

    /**
     * Package-private, so only classes in this package can define presets.
     */
    MxLayoutParamsPreset(){
        onConfigure();
    }

    public void applyTo(WindowManager.LayoutParams instance){
        // Overwrites the given params' fields from the preset, leaving the preset itself
        // unchanged.
        instance.copyFrom(values);
    }

    public WindowManager.LayoutParams getCopy(){
        WindowManager.LayoutParams buf = new WindowManager.LayoutParams();
        buf.copyFrom(values);

        return buf;
    }

    protected abstract void onConfigure();
}
