/*
 * Gives subclasses a typed shallow clone. clone() copies through Object.clone and lets
 * onModifyNewClone adjust the copy. cloneAndModify then passes that copy to a caller action before
 * returning it.
 */
package com.misarel.mx.java.miscUtil;

import com.misarel.mx.java.elements.primitive.Action1;

@SuppressWarnings({"CloneableClassWithoutClone", "CloneDoesntCallSuperClone", "CloneDoesntDeclareCloneNotSupportedException"})
public abstract class AbstractCloneable<TSelf extends AbstractCloneable> implements Cloneable {

    protected final TSelf cloneAndModify(Action1<TSelf> cloneModHandler) {
        TSelf cloneable = this.clone();
        cloneModHandler.invoke(cloneable);
        return cloneable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final TSelf clone() {
        try {
            final TSelf clone = (TSelf) super.clone();
            onModifyNewClone(clone);
            return clone;
        }
        catch (CloneNotSupportedException e) {
            // The checked exception is rethrown unchecked, so clone() needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    protected void onModifyNewClone(TSelf newClone) {
    }
}
