/*
 * Dummy Misarel ad whose main image is a pooled bitmap of lock_screen_default_image. The bitmap is
 * acquired lazily and released on disposal or on a temp-resource unload hint. onUsageImminent
 * acquires it from the given pool, after which getPooledMainImage returns it; calling that getter
 * while nothing is held throws. The static init registers one shared MisarelAdLayoutImpl instance
 * for this class and adds two debug-bar buttons that inject a new dummy with or without an action
 * link.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.content.api.IActionLink;
import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.misarel.IMisarelAd;
import com.misarel.content.core.schedules.adStreams.misarel.MisarelAdLayoutImpl;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.LockScreenDebugUtils;
import com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.bitmapPooling.PoolableContentImage;
import com.misarel.mx.java.exceptions.ImplementationErrorException;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * Dummy Misarel ad that holds a pooled main image bitmap; it can be built with or without an action
 * link.
 */
final class DummyImpl_MisarelAd extends DummyAd implements IMisarelAd {

    /**
     * Stays null until setCachedVignetteOpacity is called; the getter returns null in that case.
     */
    private Float cachedVignetteOpacity;

    /**
     * Null means no bitmap is held. It is set by resolveMainImageBitmap and cleared by
     * onDisassociateMainImageBitmap.
     */
    private IPooledBitmapRef pooledMainImage;

    private final IActionLink link;


    /**
     * The constructor is private, so instances come from the supplier lambdas in onInit.
     */
    private DummyImpl_MisarelAd(final boolean includeDummyLink){
        if(includeDummyLink)
            link = new IActionLink(){
                @Override public String getPromptString(){ return "Interact!"; }
                @Override public String getTargetString(){ return "http://adsite.example"; }
                @Override public int getTargetTypeId(){ return 1;}
            };
        else
            link = null;
    }


    private void onDisassociateMainImageBitmap(){
        // The null check makes release happen once, for example when disposal follows an unload
        // hint.
        if(pooledMainImage == null)
            return;
        pooledMainImage.release();
        // Nulling after release lets the next resolveMainImageBitmap acquire a fresh instance.
        pooledMainImage = null;
    }


    @Override @CallSuper
    protected void onDisposal(){
        super.onDisposal();
        onDisassociateMainImageBitmap();
    }

    @Override @CallSuper
    public void onTempResourcesUnloadHint(){
        super.onTempResourcesUnloadHint();
        onDisassociateMainImageBitmap();
    }

    /*
     * Allocates bitmap instance used as main poster image, at the given
     * bitmap pool.
     * */
    private Bitmap resolveMainImageBitmap(final IBitmapPool availableActiveBitmapPool){
        _assertNotDisposed();

        // A new bitmap is acquired only when nothing is held, so repeated calls reuse the existing
        // ref and ignore the pool passed in.
        if(pooledMainImage == null)
            pooledMainImage = availableActiveBitmapPool.acquireInstance(
                    LockScreenAppEnv.getApplication(),
                    PoolableContentImage.newFromResource(
                            "misarel-dummy-ad-instance-main-image", R.drawable.lock_screen_default_image
                    )

            );

        return pooledMainImage.getInstance();
    }

    @Override @CallSuper
    public void onUsageImminent(final IBitmapPool availableActiveBitmapPool){
        super.onUsageImminent(availableActiveBitmapPool);
        // The returned bitmap is discarded; the call is made so pooledMainImage is filled and
        // getPooledMainImage can succeed.
        resolveMainImageBitmap(availableActiveBitmapPool);
    }


    @Override public String getSubTitle(){ return "...and subtitle too!"; }
    @Override public String getTitle(){ return "Herro this is Dummy MisarelAd title"; }

    /**
     * False here, unlike the generic native dummy, which returns true.
     */
    @Override public boolean requiresViewTapToInteract(){ return false; }

    @Override @Nullable public IActionLink getLink(){ return link; }

    @Override @Nullable
    public Float getCachedVignetteOpacity(){ return cachedVignetteOpacity; }

    @Override
    public void setCachedVignetteOpacity(final float value){ cachedVignetteOpacity = value; }


    @Override
    public Bitmap getPooledMainImage(){
        // This throws if called before onUsageImminent, or after an unload hint or disposal has
        // released the image.
        if(pooledMainImage == null)
            throw new ImplementationErrorException("pooledMainImage == null");
        return pooledMainImage.getInstance();
    }

    /**
     * Registers a shared MisarelAdLayoutImpl instance, unlike the class-based bindings of the other
     * dummies.
     */
    @InvokeOnInit.Late(debugOnly = false)
    private static void onInit(){

        // Registers the layout implementation used for dummy ad instances.
        AdLayoutImpl.AdSubclassBindings.registerImplInstanceFor(
                DummyImpl_MisarelAd.class,
                new MisarelAdLayoutImpl()
        );



        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Try Hot-Swap Active Ad With New Misarel Dummy Ad-Instance",
                (lockScreenOverlay) -> LockScreenDebugUtils.showCustomAdInjectionOptionDialog(
                        lockScreenOverlay,
                        DummyImpl_MisarelAd.class.getSimpleName(),
                        () -> new DummyImpl_MisarelAd(true)
                )
        );


        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Try Hot-Swap Active Ad With New Misarel Dummy Ad-Instance (no link)",
                (lockScreenOverlay) -> LockScreenDebugUtils.showCustomAdInjectionOptionDialog(
                        lockScreenOverlay,
                        DummyImpl_MisarelAd.class.getSimpleName(),
                        () -> new DummyImpl_MisarelAd(false)
                )

        );

    }

}
