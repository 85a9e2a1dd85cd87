/*
 * Implements IAdBase with fixed or empty answers so subclasses override only what they need: text
 * getters return null, several identifiers and liking throw NotImplementedException, and
 * getScheduleId returns a constant. It tracks open, history and disposed flags; open and close
 * each act only on a state change and call their hooks, close also marks the ad as history, and
 * dispose runs onDisposal only on its first call. Each instance takes a number from a static
 * counter, which forms its ad id.
 */
package com.misarel.lockscreen.core.content.util;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.ContentType;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.IQAMenu;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.time.Timestamp;

public abstract class DummyAdBase implements IAdBase
    {
        /**
         * Shared by all subclasses and incremented in each instance's field initializer, so the
         * first instance created gets number 1.
         */
        private static int instanceCounter;

        /**
         * The tag comes from this object's toString through a method reference, so a subclass
         * override of toString is what gets used.
         */
        protected final Logger _Log = Logger.newDefaultInstance()
                .setPolicy(LogPolicy.ALLOW_ALL)
                .setTagGetterFunc(this::toString);

        /**
         * The third instance created gets 3, giving an ad id of the class display name followed by
         * "#3".
         */
        private final int instanceNumber = ++instanceCounter;
        private Timestamp instantiationTimestamp = Timestamp.now();

        private boolean isDisposed;
        private boolean isOpen;
        private boolean isHistory;
        private String disposalReason;

        /**
         * Throws with the recorded reason once dispose has run; subclasses call it to guard use
         * after disposal.
         */
        protected final void _assertNotDisposed()
        {
            if (isDisposed()) {
                throw new InvalidOperationException("isDisposed() --> true (disposal reason: " + disposalReason + ")");
            }
        }

        @Override
        public final boolean close(Integer closeCode)
        {
            // Returns false with no side effects when not open; since open never clears isHistory,
            // a closed ad stays history even if reopened.
            if (!isOpen) {
                return false;
            }

            isOpen = false;
            isHistory = true;

            // Called after both flags change, so the hook sees the closed state.
            onClosed();

            return true;
        }

        @Override
        public final String debugUtil_getDisposalReason()
        {
            return disposalReason != null ? disposalReason : "N/A";
        }

        @Override
        public final Timestamp debugUtil_getInstantiationTimestamp()
        {
            return instantiationTimestamp;
        }

        @Override
        public final boolean debugUtil_isDisposed()
        {
            return isDisposed;
        }

        @Override
        public void debugUtil_getAdditionalStateInfo(Action2<String, Object> labeledValueHandler)
        {

        }

        @Override
        public final void dispose(String disposalReason)
        {
            // Repeated calls keep the first reason and do not rerun onDisposal.
            if (isDisposed) {
                return;
            }

            isDisposed = true;
            this.disposalReason = disposalReason != null ? disposalReason : "N/A";

            // Runs with the disposed flag already set, so calling _assertNotDisposed inside
            // onDisposal would throw.
            onDisposal();
        }

        @Override
        public String getAdId()
        {
            return ClassOps.composeDisplayNameFor(getClass())
                    + "#"
                    + instanceNumber;
        }

        @Override
        public String getBodyText()
        {
            return null;
        }

        @Override
        public ContentType getContentType()
        {
            return null;
        }

        /**
         * This getter and getMediaUrl, getRecordId, isMarkedLiked and markLiked throw rather than
         * answer.
         */
        @Override
        public Integer getLocationId()
        {
            throw new NotImplementedException();
        }

        @Override
        public String getMediaUrl()
        {
            throw new NotImplementedException();
        }

        @Nullable
        @Override
        public IQAMenu getMenu()
        {
            return null;
        }

        @Override
        public Long getRecordId()
        {
            throw new NotImplementedException();
        }

        @Override
        public Integer getScheduleId()
        {
            // Every instance reports this same fixed schedule id.
            return 12345678;
        }

        @Override
        public String getSubTitle()
        {
            return null;
        }

        @Override
        public String getTitle()
        {
            return null;
        }

        /**
         * Subclass hook for extra expiry rules; isExpired combines it with the disposed flag.
         */
        protected boolean __isExpired()
        {
            return false;
        }

        protected final boolean isDisposed()
        {
            return isDisposed;
        }

        @Override
        public final boolean isExpired()
        {
            // Disposal alone makes the ad expired, and short-circuiting skips __isExpired then.
            return isDisposed ||
                    __isExpired();
        }

        @Override
        public boolean isForward()
        {
            return false;
        }

        @Override
        public final boolean isHistory()
        {
            return isHistory;
        }

        @Override
        public boolean isLikeable()
        {
            return false;
        }

        @Override
        public boolean isMarkedLiked()
        {
            throw new NotImplementedException();
        }

        @Override
        public boolean isReady()
        {
            return true;
        }

        protected void onClosed()
        {
        }

        protected void onDisposal()
        {
        }

        protected void onOpened()
        {
        }

        @Override
        public void onTempResourcesUnloadHint()
        {
        }

        @Override
        public void onUsageImminent(IBitmapPool bitmapPool)
        {
        }

        @Override
        public final boolean isOpen()
        {
            return isOpen;
        }

        @Override
        public final boolean open(Action backgroundCallback)
        {
            // Returns false without calling onOpened when already open.
            if (isOpen) {
                return false;
            }

            isOpen = true;

            onOpened();
            return true;
        }

        @Override
        public void setLockScreenMode(Integer lockScreenMode)
        {

        }

        @Override
        public void markLiked(boolean liked)
        {
            throw new NotImplementedException();
        }
    }
