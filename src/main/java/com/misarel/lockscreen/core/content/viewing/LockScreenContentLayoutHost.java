/*
 * Wraps each ad layout environment with its overlay and the content group view, then announces
 * itself through a static Created event. Instances are made only by the late init hook as
 * environments are created. Subscribers such as the edge-tap controller build on the host when the
 * event fires.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.view.ViewGroup;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent1;

final class LockScreenContentLayoutHost
{
    /**
     * The raising side stays private; outside code gets only the subscription interface through
     * Created.
     */
    private static final ActionEvent1<LockScreenContentLayoutHost> onCreated
        = new ActionEvent1<>();
    
    public static final IActionEvent1<LockScreenContentLayoutHost> Created = onCreated
        .setStaticNamespace(LockScreenContentLayoutHost.class)
        .setDisplayName("Created");
    
    //-------------------------------------------------------------------------
    
    public final LockScreenOverlay Overlay;
    
    public final LockScreenAdLayoutEnvironment AdLayoutEnv;
    
    public final ViewGroup ContentGroupLayout;
    
    //-------------------------------------------------------------------------
    
    @InvokeOnInit.Late
    private static void onInit()
    {
        LockScreenAdLayoutEnvironment.Created.addCallback(new Action1<LockScreenAdLayoutEnvironment>()
        {
            @Override
            public void invoke(final LockScreenAdLayoutEnvironment arg)
            {
                new LockScreenContentLayoutHost(arg);
            }
        });
    }
    
    private LockScreenContentLayoutHost(final LockScreenAdLayoutEnvironment lsAdLayoutEnv)
    {
        AdLayoutEnv = lsAdLayoutEnv;
        Overlay = AdLayoutEnv.getLockScreenOverlay();
        // The content group is looked up by the backgroundImageGroup id; the creation event is
        // raised only after all three fields are assigned, so subscribers see a fully set-up host.
        ContentGroupLayout = (ViewGroup)Overlay.findViewById(R.id.backgroundImageGroup);
        
        //---------------------------------------------------------------------
        
        onCreated.invoke(this);
    }
}
