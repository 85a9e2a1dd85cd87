package com.misarel.mx.android.messagingUtil;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.time.TimeSpan;

/**
 * Wraps an Android Handler, routing queue calls through a MessageQueueInteractor and adding
 * labelled, hookable posts.
 */
public class HandlerWrapper implements HandlerExtensions{

    private final Handler subject;

    private final MessageQueueInteractor subjectAsMqi;

    public HandlerWrapper(Handler subject){
        if(subject == null) throw new NullArgumentException("subject");
        this.subject = subject;
        // Built once here so every later post, postDelayed and removeCallbacks goes through the
        // same wrapped instance.
        this.subjectAsMqi = MessageQueueInteractorDefaults.wrapHandler(subject);
    }

    /**
     * Allows extending classes to inject behavior whenever postTrackable or postScopedTrackable is called
     * @param label Trackable name
     * @param scoped Whether the trackable was posted within a scope
     */
    protected void onPostTrackable(String label, boolean scoped){}

    /**
     * Allows extending classes to inject behavior whenever a trackable starts executing
     * @param label Trackable name
     */
    protected void onRunTrackableStart(String label){}

    /**
     * Allows extending classes to inject behavior when trackable code finished
     * @param label Trackable name
     */
    protected void onRunTrackableEnd(String label){}

    /**
     * The end hook is skipped when the runnable throws, so start and end calls are not guaranteed
     * to pair up.
     */
    private void runTrackable (final String label, final TrackableRunnable trackableRunnable){
        onRunTrackableStart(label);
        trackableRunnable.run();
        onRunTrackableEnd(label);
    }

    private void runDelayedTrackable(final String label, final TrackableRunnable trackableRunnable){ runTrackable(label, trackableRunnable); }

    private void runScopedTrackable(final String label, final TrackableRunnable trackableRunnable){ runTrackable(label, trackableRunnable); }

    private void runAtFrontOfQueueTrackable(final String label, final TrackableRunnable trackableRunnable){
        runTrackable(label, trackableRunnable);
    }

    private void runPostedTrackable(final String label, final TrackableRunnable trackableRunnable){ runTrackable(label, trackableRunnable); }

    /**
     * Runs the specified runnable immediately if the current thread is this handler's looper thread;
     * otherwise, posts it to the message queue
     * @param runnable Code to run on the looper thread
     */
    public final void runOnLooperThread(Runnable runnable){
        // Compares against the looper's own thread, so the runnable runs synchronously only on
        // that exact thread; elsewhere it is queued.
        if(Thread.currentThread() == subject.getLooper().getThread()) runnable.run();
        else post(runnable);
    }

    //<editor-fold desc="Implemented">
    /**
     * Returns the wrapped Handler
     */
    @NonNull
    public final Handler __getSubject(){
        return subject;
    }

    @NonNull
    @Override
    public final MessageQueueInteractor mqi() {
        return subjectAsMqi;
    }

    /**
     * Posts the command at the front of the handler's message queue.
     * @param trackableRunnable The command to execute when next dequeued from the message queue
     */
    public final boolean postAtFrontOfQueue(Runnable trackableRunnable){
        // Goes to the Handler directly, bypassing mqi(), so a subclass's mqi-based behaviour does
        // not apply here.
        return subject.postAtFrontOfQueue(trackableRunnable);
    }
    //</editor-fold>

    //<editor-fold desc="Increased functionality">
    /**
     * Posts the specified trackable command at the front of our message queue, reporting its
     * execution under {@code label} to the tracking hooks.
     * @param label Marker to be associated with the execution of this command
     * @param trackableRunnable The command to execute on the Handler's thread
     */
    public final void postAtFrontOfQueueTrackable (final String label, final TrackableRunnable trackableRunnable){
        if(label == null) throw new NullArgumentException("label");
        if(trackableRunnable == null) throw new NullArgumentException("trackableRunnable");
        // This uses its own hook, not onPostTrackable, so subclasses overriding only
        // onPostTrackable will not see front-of-queue posts.
        onPostTrackableAtFrontOfQueue(label, false);
        postAtFrontOfQueue(() -> runAtFrontOfQueueTrackable(label, trackableRunnable));
    }

    protected void onPostTrackableAtFrontOfQueue(String label, boolean scoped){}

    /**
     * Registers a Trackable command for execution on the Handler's thread after the specified
     * time delay.
     * @param delay Time to wait before running this command
     * @param label Marker to be associated with the execution of this command
     * @param trackableRunnable The command to execute when next dequeued from the message queue
     */
    public final void postDelayedTrackable(TimeSpan delay, String label, TrackableRunnable trackableRunnable){
        if(delay == null) throw new NullArgumentException("delay");
        if(label == null) throw new NullArgumentException("label");
        if(trackableRunnable == null) throw new NullArgumentException("trackableRunnable");
        onPostTrackableDelayed(label, false, delay);
        // The delay becomes milliseconds inside postDelayed(TimeSpan, Runnable), which throws when
        // delay is null; that is checked above.
        postDelayed(delay, () -> runDelayedTrackable(label, trackableRunnable));
    }

    protected void onPostTrackableDelayed(String label, boolean scoped, TimeSpan delay){}

    /**
     * Registers a Trackable command that is removed from the message queue when {@code scope}
     * is destroyed before it runs.
     * @param scope Scope bounding the lifetime of the posted command
     * @param label Marker to be associated with the execution of this command
     * @param trackableRunnable The command to execute when next dequeued from the message queue
     */
    public final void postScopedTrackable(final IScopeHolder scope, String label, final TrackableRunnable trackableRunnable){
        if(scope == null) throw new NullArgumentException("scope");
        if(label == null) throw new NullArgumentException("label");
        if(trackableRunnable == null) throw new NullArgumentException("trackableRunnable");
        onPostTrackable(label, true);
        // postScoped requires the main thread and a live scope, so this throws off the main thread
        // even though the arguments are valid.
        postScoped(scope, () -> runScopedTrackable(label, trackableRunnable));
    }

    /**
     * Registers a Trackable command for execution on the Handler's thread.
     * @param label Marker to be associated with the execution of this command
     * @param trackableRunnable The command to execute when next dequeued from the message queue
     */
    public final void postTrackable(String label, TrackableRunnable trackableRunnable) {
        if(label == null) throw new NullArgumentException("label");
        if(trackableRunnable == null) throw new NullArgumentException("trackableRunnable");
        onPostTrackable(label, false);
        // A fresh lambda is posted each time, so callers cannot cancel this post through
        // removeCallbacks with their own runnable.
        post(() -> runPostedTrackable(label, trackableRunnable));
    }
    //</editor-fold>

    //<editor-fold desc="Interface Defaults">


    @Override
    public void postAfterLooperIterations(int looperIterations, Runnable finalRunnable) {
        MessageQueueInteractorDefaults.postAfterLooperIterations(this, looperIterations, finalRunnable);
    }

    @Override
    public boolean postDelayed(TimeSpan delay, Runnable runnable) {
        return MessageQueueInteractorDefaults.postDelayed(this, delay, runnable);
    }

    @Override
    public void postScoped(IScope scope, Runnable runnable) {
        MessageQueueInteractorDefaults.postScoped(this, scope, runnable);
    }

    @Override
    public void postScopedDelayed(IScope scope, TimeSpan delay, Runnable runnable) {
        MessageQueueInteractorDefaults.postScopedDelayed(this, scope, delay, runnable);
    }

    /**
     * Forwarded through mqi() rather than subject so every overload shares one path to the
     * Handler.
     */
    @Override
    public boolean post(Runnable r) {
        return HandlerExtensionsDefaults.post(this, r);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerExtensionsDefaults.postDelayed(this, r, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        HandlerExtensionsDefaults.removeCallbacks(this, r);
    }
    //</editor-fold>
}
