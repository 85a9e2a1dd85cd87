/*
 * Action that, when invoked, runs the deferred main-image bitmap acquisition on the entity it was
 * built with; DummyImpl_GenericNativeAdLayoutEntity posts it when acquisition is deferred to a
 * later frame.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;

public final class MainImageAcquisitionAction implements Action {
    public final DummyImpl_GenericNativeAdLayoutEntity entity;

    public MainImageAcquisitionAction(final DummyImpl_GenericNativeAdLayoutEntity entity) {
        super();
        this.entity = entity;
    }

    @Override
    public final void invoke() {
        entity.runDeferredMainImageAcquisition();
    }
}
