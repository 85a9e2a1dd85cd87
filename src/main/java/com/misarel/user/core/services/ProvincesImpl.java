/*
 * Holds one country's province list with its ISO code, and turns config updates into fresh lists.
 * Each ServerProvinces change reported by Sdk.conf() builds a new ProvincesImpl for the caller's
 * observer. Removal runs the remover that addObserver set up.
 */
package com.misarel.user.core.services;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.user.api.Province;
import com.misarel.user.api.Provinces;
import com.misarel.user.core.engine.ServerProvinces;

import java.util.ArrayList;

public class ProvincesImpl extends ArrayList<Province> implements Provinces
{
    private String isoCountryCode;

    public ProvincesImpl(ServerProvinces serverProvinces) {
        super(serverProvinces == null ? new ArrayList<Province>() : serverProvinces.getProvinces());
        // With no server object, the list is empty and the country code is null.
        this.isoCountryCode = serverProvinces == null ? null : serverProvinces.getIsoCountryCode();
    }

    @Override
    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    @Override
    public void addObserver(DataObserver<Provinces> dataObserver) {
        Sdk.conf().addObserver(ServerProvinces.class, new DataObserver<ServerProvinces>() {
            {
                // Set before registration, so the caller can unregister this exact wrapper through
                // removeObserver.
                dataObserver.setRemover(() -> Sdk.conf().removeObserver(ServerProvinces.class, this));
            }

            @Override
            public void update(ServerProvinces serverProvinces) {
                dataObserver.update(new ProvincesImpl(serverProvinces));
            }
        });
    }

    @Override
    public Province get(String key) {
        // The first province with an equal key wins; no match returns null.
        for(Province p : this) {
            if(p.getKey().equals(key))
                return p;
        }
        return null;
    }

    @Override
    public void removeObserver(DataObserver<Provinces> dataObserver) {
        // Delegates to the remover installed in addObserver.
        dataObserver.remove();
    }
}
