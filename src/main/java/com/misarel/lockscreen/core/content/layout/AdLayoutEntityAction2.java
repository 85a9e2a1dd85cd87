/*
 * Wraps an AdLayoutEntity as an Action so that invoking it calls
 * AdLayoutEntity.refreshActiveStateOf on the held entity, letting that refresh be passed wherever
 * an Action is accepted.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.java.elements.primitive.Action;

public final class AdLayoutEntityAction2 implements Action
    {
        public final AdLayoutEntity adLayoutEntity;

        public AdLayoutEntityAction2(AdLayoutEntity adLayoutEntity)
        {
            this.adLayoutEntity = adLayoutEntity;
        }

        @Override
        public final void invoke()
        {
            AdLayoutEntity.refreshActiveStateOf(adLayoutEntity);
        }

    }
