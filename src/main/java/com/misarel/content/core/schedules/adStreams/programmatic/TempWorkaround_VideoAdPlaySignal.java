/*
 * Broadcasts a signal wrapping an ad through one static event that all listeners share;
 * broadcastWithSubject builds the signal and invokes the event.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import androidx.annotation.NonNull;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;

/**
 * Signal broadcast through a static event, carrying the video ad it concerns.
 */
public final class TempWorkaround_VideoAdPlaySignal {
    
    /**
     * The ad passed to broadcastWithSubject, set once at construction.
     */
    public final IAdBase Subject;
    
    
    private static final ActionEvent1<TempWorkaround_VideoAdPlaySignal>
      onOccurrence = new ActionEvent1<>();
    
    /**
     * Outside code reaches the event only through this interface-typed view; the private field is
     * what broadcastWithSubject invokes.
     */
    public static final IActionEvent1<TempWorkaround_VideoAdPlaySignal>
        Occurrence = onOccurrence.setStaticNamespace(TempWorkaround_VideoAdPlaySignal.class).setDisplayName("Occurrence");
    
    
    /**
     * Private, so instances come only from broadcastWithSubject.
     */
    private TempWorkaround_VideoAdPlaySignal(IAdBase subject) {
        this.Subject = subject;
    }
    
    
    public static void broadcastWithSubject(IAdBase subject) {
        onOccurrence.invoke(new TempWorkaround_VideoAdPlaySignal(subject));
    }
    
    
    @NonNull
    @Override
    public String toString() {
        return new ToStringBuilder()
                 .setRepresentedClass(TempWorkaround_VideoAdPlaySignal.class)
                 .appendProperty("Subject", Subject)
                 .toString();
    }
    
}
