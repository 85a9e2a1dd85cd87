/*
 * Hands out LockScreenContentPackage instances to one requester at a time, through static state.
 * requestNewPackage runs on the main thread. It answers at once with a prefetched package, or with
 * a freshly built one. If the featured item was opened less than 5 seconds ago, it instead parks
 * the handler. backgroundOnFeaturedItemOpened, which is passed as the featured item's open
 * callback, builds the next package and delivers it to a parked handler. Only one handler can be
 * parked; each newer request or delivery aborts a different pending handler.
 */
package com.misarel.lockscreen.core.content;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.SdkDebugEvents;

import java.util.ArrayList;

public final class LockScreenContentProvider {
    /**
     * Event codes passed to the SDK debug log; only EV_PACKAGE_MISSING is public.
     */
    private static final int EV_PACKAGE_CLOSING = 0;
    private static final int EV_PACKAGE_REQUESTING = 1;
    private static final int EV_PACKAGE_SENDING = 2;
    public static final int EV_PACKAGE_MISSING = 3;
    
    /**
     * Filled by debugUtil_includeInNextLoadedPackage, then drained and cleared by the next package
     * constructor.
     */
    static final ArrayList<Func<IAdBase>> debugUtil_pendingCustomAdInstantiations =
        new ArrayList<Func<IAdBase>>();
    
    static final ActionEvent1<ArrayList<IAdBase>> debugUtil_onAfterLoadedNextPackageItemsEvent =
        new ActionEvent1<ArrayList<IAdBase>>();
    /**
     * Public view of the constructor's debug event, registered under LockScreenContentPackage's
     * namespace with its logger disabled.
     */
    public static final IActionEvent1<ArrayList<IAdBase>> debugUtil_AfterLoadedNextPackageItems =
        debugUtil_onAfterLoadedNextPackageItemsEvent
            .setStaticNamespace(LockScreenContentPackage.class)
            .setDisplayName("debugUtil_AfterLoadedNextPackageItems")
            .disableLogger();
    
    /**
     * Prefetched package, handed to the next request and then set to null, so no package reaches
     * two requesters.
     */
    private static LockScreenContentPackage nextPackage;
    /**
     * At most one parked handler, waiting for the featured item's open callback.
     */
    private static @Nullable RequestCallbackHandler	pendingReqCallbackHandler;
    // Time the featured item was last opened; requests within 5 seconds of it wait for the next package.
    static @Nullable Long				openTimestamp;
    
    public interface RequestCallbackHandler {
        /**
         * May be invoked immediately during the method call.
         */
        void onAborted(String reason);
        /**
         * May be invoked immediately during the method call.
         */
        void onSuccessful(LockScreenContentPackage result);
    }
    
    static void backgroundOnFeaturedItemOpened() {
        // A package is built only if none is already prefetched, so repeated callbacks reuse it.
        if (nextPackage == null) { nextPackage = newPackage(); }
        if (Sdk.env().isDebuggable()) {
            SdkDebugEvents.LOCKSCREEN_PACKAGE.log(EV_PACKAGE_CLOSING, "New Package Available...");
        }
        RequestCallbackHandler reqCallbackHandler = pendingReqCallbackHandler;
        if (reqCallbackHandler != null) {
            LockScreenContentPackage result = nextPackage;
            // Both fields are cleared before onSuccessful runs, so a request made from inside the
            // handler starts from a clean state.
            pendingReqCallbackHandler = null;
            nextPackage = null;
            reqCallbackHandler.onSuccessful(result);
        }
    }

    public static void cancelPackageRequestCallbacks() {
        final RequestCallbackHandler reqCallbackHandler = pendingReqCallbackHandler;
        if (reqCallbackHandler == null) { return; }
        // The handler is cleared before onAborted runs, so a cancel made from inside it finds
        // nothing pending.
        pendingReqCallbackHandler = null;
        reqCallbackHandler.onAborted("Cancelled by client object. (?)");
    }
    
    public static void debugUtil_includeInNextLoadedPackage(Func<IAdBase> customAdInstantiationFunc) {
        debugUtil_pendingCustomAdInstantiations.add(customAdInstantiationFunc);
    }
    
    private static LockScreenContentPackage newPackage() {
        return new LockScreenContentPackage(
            LockScreenAppEnv.getLockScreenAppConfig().contentProvider.getAds());
    }
    
    public static void requestNewPackage(RequestCallbackHandler reqCallbackHandler) {
        AndroidThreadOps._assertIsOnMain();
        if (reqCallbackHandler == null) { throw new NullArgumentException("reqCallbackHandler"); }
        
        if (Sdk.env().isDebuggable()) {
            SdkDebugEvents.LOCKSCREEN_PACKAGE.log(EV_PACKAGE_REQUESTING, "Requesting New LockScreenContentPackage...");
            Logger.DIRECT.i(LockScreenContentPackage.class.getSimpleName(), "Requesting New LockScreenContentPackage...");
        }
        
        // A prefetched package is sent regardless of the timestamp.
        if (nextPackage != null) {
            sendNewPackage(nextPackage, reqCallbackHandler);
            nextPackage = null;
        } else {
            // For example, an open 3 seconds ago gives 3 < 5, so the request is parked; after 6
            // seconds, or with no timestamp, a new package is built and sent at once.
            if (openTimestamp == null ||
                    TimeUnit.NANOSECONDS.toSecondsInt(System.nanoTime() - openTimestamp) >= 5) {
                sendNewPackage(newPackage(), reqCallbackHandler);
            } else {
                RequestCallbackHandler oldReqCallbackHandler = pendingReqCallbackHandler;
                // Resubmitting the same handler does not abort it.
                if (oldReqCallbackHandler != null && oldReqCallbackHandler != reqCallbackHandler) {
                    oldReqCallbackHandler.onAborted(
                        "requestNewPackage(...) --> A new request was submitted. (?)");
                }
                pendingReqCallbackHandler = reqCallbackHandler;
            }
        }
    }
    
    private static void sendNewPackage(LockScreenContentPackage newPackage, RequestCallbackHandler reqResultHandler)
    {
        if (reqResultHandler == null) { throw new NullArgumentException("reqResultHandler"); }
        
        String message;
        // Message example: seven items with featuredItemIndex 2 report 2 history ads and 7-2-1 = 4
        // forward ads.
        if (newPackage.getItemCount() == 0) {
            message = "Sending empty LockScreenContentPackage";
        } else {
            int arrCenterItem = newPackage.featuredItemIndex;
            int arrLength = newPackage.getItemCount();
            
            IAdBase centerAd = newPackage.getItemAtIndex(newPackage.featuredItemIndex);
            message =
                "Sending LockScreenContentPackage with featured ad with adId='"
                    + centerAd.getAdId() + (centerAd.getTitle()==null ? "":"' and title '"+centerAd.getTitle()) + "', "
                    + arrCenterItem + " history ads"
                    + " and "
                    + (arrLength-arrCenterItem-1) + " forward ads.";
        }
        
        if (Sdk.env().isDebuggable()) {
            SdkDebugEvents.LOCKSCREEN_PACKAGE.log(EV_PACKAGE_SENDING, message);
            Logger.DIRECT.i(LockScreenContentPackage.class.getSimpleName(), message);
        }
        RequestCallbackHandler oldReqCallbackHandler = pendingReqCallbackHandler;
        // Any other parked handler is aborted, because this response supersedes it; then the
        // pending slot is emptied.
        if (oldReqCallbackHandler != null && oldReqCallbackHandler != reqResultHandler) {
            oldReqCallbackHandler.onAborted("sendNewPackage(...) --> A new request was submitted/completed. (?)");
        }
        pendingReqCallbackHandler = null;
        
        reqResultHandler.onSuccessful(newPackage);
    }

    public static void requestNewPackage(RequestCallbackHandler reqResultHandler, boolean isForceResponse) {
        if (reqResultHandler == null) {
            throw new NullArgumentException("reqResultHandler");
        }
        // Clearing the timestamp skips the 5-second wait for this and later requests, until a
        // featured item is opened again; a prefetched package is still sent first.
        if (isForceResponse) { openTimestamp = null; }
        requestNewPackage(reqResultHandler);
    }
}
