/*
 * Registers named AATKit ad placements, one instance per name, indexed by name and by the ID
 * AATKit returns. Native placements are created through the native-placement call, every other
 * type through the generic one. Auto-reload is shared per placement type: callers register
 * subjects (the integrator uses activities) in a per-type set, and each placement of that type
 * starts AATKit auto-reload while the set is non-empty and stops it when the set empties. The
 * constructor, declare and the register and unregister methods assert the main thread.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.PlacementSize;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class AddapptrPlacement
{
    //region Ctor & fields
    //================================================================>

    private AddapptrPlacement(final String name, final PlacementSize type)
    {
        // Only reached through declare, which has already ruled out an existing instance with this
        // name.
        AndroidThreadOps._assertIsOnMain();

        if(name == null) throw new NullArgumentException("name");
        if(type == null) throw new NullArgumentException("type");

        this.Name = name;
        this.Type = type;

        switch(type)
        {
            case Native:
            {
                this.Id = AATKit.createNativeAdPlacement(name, true);
                break;
            }

            default:
            {
                this.Id = AATKit.createPlacement(name, type);
                break;
            }
        }

        // From here both indexes point at this instance; declare uses the name index to return it
        // on repeat calls, and the delegate uses the ID index.
        lookupByName.add(name, this);
        lookupById.add(this.Id, this);

        // AutoReload handling:
        //
        autoReloadersByType.get(type).ContainsElements.attachValueObserverCallback(
            new Action1<Boolean>() {
                @Override
                public void invoke(final Boolean isActive) {
                    // Every placement of a type observes the same set, so two placements of one
                    // type both start auto-reloading when the first subject registers and both
                    // stop when the last one unregisters.
                    applyAutoReloadState(isActive);
                }
            }
        );
    }

    /**
     * Maps the set's non-empty state straight to AATKit's start or stop call for this placement's
     * ID; it keeps no state, so it makes the call on every notification it receives.
     */
    private void applyAutoReloadState(final Boolean isActive)
    {
        if(isActive)
        {
            Logger.DIRECT.d(AddapptrPlacement.class, StringOps.formatCSharpStyle(
                "Starting auto-reload for placement of type '{0}' with name \"{1}\"...",
                this.Type.name(),
                this.Name
            ));

            AATKit.startPlacementAutoReload(this.Id);
        }

        else
        {
            Logger.DIRECT.d(AddapptrPlacement.class, StringOps.formatCSharpStyle(
                "Stopping auto-reload for placement of type '{0}' with name \"{1}\"...",
                this.Type.name(),
                this.Name
            ));

            AATKit.stopPlacementAutoReload(this.Id);
        }
    } //end applyAutoReloadState(...)

    public final String Name;
    public final PlacementSize Type;
    public final int Id;

    private boolean isPlacementAutoReloadActive;

    //endregion


    //region Static methods
    //================================================================>

    public static AddapptrPlacement declare(final String name, final PlacementSize type)
    {
        // Idempotent per name: declaring "x" as Native twice returns the same instance, while
        // declaring "x" as Native and then with another type throws InvalidOperationException and
        // creates nothing.
        AndroidThreadOps._assertIsOnMain();

        if(name == null) throw new NullArgumentException("name");
        if(type == null) throw new NullArgumentException("type");

        if(lookupByName.containsKey(name))
        {
            final AddapptrPlacement result = lookupByName.get(name);
            if(result.Type == type)
            {
                return result;
            }

            else
            {
                throw new InvalidOperationException("Already declared in instance with name \"" + name + "\" but of another placement-type (\"" + type.name() + "\").");
            }
        }

        Logger.DIRECT.i(AddapptrPlacement.class, StringOps.formatCSharpStyle(
            "Instantiating new Addapptr-placement of type '{0}' with name \"{1}\"...",
            type.name(),
            name
        ));
        final AddapptrPlacement result = new AddapptrPlacement(name, type);
        return result;
    } //end declare(...)

    /**
     * The AATKit delegate checks this before getInstanceForId, so callbacks for undeclared IDs are
     * dropped.
     */
    public static boolean existsForId(final int id) {
        return lookupById.containsKey(id);
    }

    public static AddapptrPlacement getInstanceForId(final int id)
    {
        return lookupById.get(id);
    }

    public static AddapptrPlacement getInstanceForName(final String name)
    {
        return lookupByName.get(name);
    }

    public static void registerAutoReloader(final Object subject, final PlacementSize placementType)
    {
        // Subjects are held in a per-type set, so registering the same subject twice keeps one
        // entry and a single unregister removes it; the first registration for a type starts
        // auto-reload of its placements.
        AndroidThreadOps._assertIsOnMain();
        if(subject == null) throw new NullArgumentException("subject");
        if(placementType == null) throw new NullArgumentException("placementType");

        autoReloadersByType.get(placementType).add(subject);
    }

    public static void unregisterAutoReloader(final Object subject, final PlacementSize placementType)
    {
        AndroidThreadOps._assertIsOnMain();
        if(subject == null) throw new NullArgumentException("subject");
        if(placementType == null) throw new NullArgumentException("placementType");

        autoReloadersByType.get(placementType).remove(subject);
    }

    //endregion

    //region Lazy Fields&props & init's
    //================================================================>

    private static final StrictHashtable<String, AddapptrPlacement> lookupByName = new StrictHashtable<String, AddapptrPlacement>();
    private static final StrictHashtable<Integer, AddapptrPlacement> lookupById = new StrictHashtable<Integer, AddapptrPlacement>();

    /**
     * Per-type sets are created on first access, so subjects can register for a type before any
     * placement of it exists; a placement declared later attaches to the already-filled set.
     */
    private static final LazyInitStrictHashtable<PlacementSize, ChangeNotifyingHashSet<Object>> autoReloadersByType = LazyInitStrictHashtable.newInstanceWithValueInitFunc(
        type -> (ChangeNotifyingHashSet) ((ChangeNotifyingHashSet) new ChangeNotifyingHashSet<Object>().setStaticNamespace(AddapptrPlacement.class)).setDisplayName("autoReloadersByType>>>" + type.name())
    );

    //endregion


    //region Overrides
    //================================================================>

    @Override public boolean equals(final Object obj)
    {
        return (obj instanceof AddapptrPlacement) && Name.equals(AddapptrPlacement.class.cast(obj).Name);
    }

    @Override public int hashCode()
    {
        return ObjectOps.computeHashCodeFor(this.Name, this.Type);
    }

    //endregion

}
