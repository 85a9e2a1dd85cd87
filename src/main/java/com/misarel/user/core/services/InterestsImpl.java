/*
 * Holds the server's interest list, marks the user's current selection from the stored profile,
 * and turns config updates into fresh lists. Each ServerInterests change reported by Sdk.conf()
 * builds a new InterestsImpl and passes it to the caller's observer. Removal runs the remover that
 * addObserver set up.
 */
package com.misarel.user.core.services;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.user.api.Interest;
import com.misarel.user.api.Interests;
import com.misarel.user.core.engine.ServerInterests;
import com.misarel.user.core.engine.UserEngine;

import java.util.ArrayList;

public class InterestsImpl extends ArrayList<Interest> implements Interests {

    public InterestsImpl(ServerInterests serverInterests) {
        // A null server object gives an empty list, so iteration and get() still work.
        super(serverInterests == null ? new ArrayList<>() : serverInterests.getInterests());
        UserProfileImpl userProfile = new UserProfileImpl(UserEngine.get().getUserProfileWrapper());
        userProfile.getInterestsInto(this); // Populate interest selection
    }

    @Override
    public void addObserver(DataObserver<Interests> dataObserver) {
        Sdk.conf().addObserver(ServerInterests.class, new DataObserver<ServerInterests>() {
            {
                // The instance initializer runs before registration, so the remover refers to this
                // exact wrapper, which removeObserver later unregisters.
                dataObserver.setRemover(() -> Sdk.conf().removeObserver(ServerInterests.class, this));
            }

            @Override
            public void update(ServerInterests serverInterests) {
                dataObserver.update(new InterestsImpl(serverInterests));
            }
        });
    }

    @Override
    public Interest get(String key) {
        // Linear scan: the first entry with an equal key wins, and no match gives null.
        for(Interest i : this) {
            if(i.getKey().equals(key))
                return i;
        }
        return null;
    }

    @Override
    public void removeObserver(DataObserver<Interests> dataObserver) {
        // Runs the remover installed by addObserver.
        dataObserver.remove();
    }
}
