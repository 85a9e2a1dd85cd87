/*
 * Root FrameLayout of a lock screen that answers getLockScreen through a getter function supplied
 * after construction, so the view holds no lock-screen reference of its own.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.elements.primitive.Func;

public final class LockScreenRootLayout extends FrameLayout implements ILockScreenHolder {

    private Func<ILockScreen> lockScreenGetterFunc;


    /**
     * Invokes the getter on every call, so the result is whatever the getter returns at that
     * moment; the field is null until setLockScreenGetterFunc runs, and a call before then throws.
     */
    @Override
    public ILockScreen getLockScreen() {
        return lockScreenGetterFunc.invoke();
    }


    public void setLockScreenGetterFunc(Func<ILockScreen> getter) { lockScreenGetterFunc = getter; }


    public LockScreenRootLayout(@NonNull Context context) {
        super(context);
    }


    @SuppressWarnings("unused")
    public LockScreenRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @SuppressWarnings("unused")
    public LockScreenRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
