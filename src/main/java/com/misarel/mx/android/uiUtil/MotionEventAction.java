package com.misarel.mx.android.uiUtil;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Func1;

/**
 * Wraps MotionEvent action codes; any code without a matching constant maps to UNSPECIFIED.
 */
public enum MotionEventAction {

    // region ::[ENUMERATION]
    UNSPECIFIED (null),
    DOWN (MotionEvent.ACTION_DOWN),
    UP (MotionEvent.ACTION_UP),
    MOVE (MotionEvent.ACTION_MOVE),
    CANCEL (MotionEvent.ACTION_CANCEL),
    OUTSIDE (MotionEvent.ACTION_OUTSIDE),
    POINTER_DOWN (MotionEvent.ACTION_POINTER_DOWN),
    POINTER_UP (MotionEvent.ACTION_POINTER_UP),
    HOVER_MOVE (MotionEvent.ACTION_HOVER_MOVE),
    SCROLL (MotionEvent.ACTION_SCROLL),
    HOVER_ENTER (MotionEvent.ACTION_HOVER_ENTER),
    HOVER_EXIT (MotionEvent.ACTION_HOVER_EXIT),
    ;
    // endregion

    // region ::[PRIVATE STATIC MEMBERS, PRELOADER]

    private final static StrictHashtable<Integer, MotionEventAction> intValueBindings;

    // endregion

    // region ::[PRIVATE STATIC METHODS, PRELOADER]
    static {
        // Fails class initialisation if two constants share an action code, which would make the
        // reverse lookup ambiguous.
        EnumOps.assertUnique(MotionEventAction.class, new Func1<MotionEventAction, Integer>() {
            @Override
            public Integer invoke(MotionEventAction enumValue) {
                return enumValue.intValue;
            }
        });

        intValueBindings = new StrictHashtable<>();
        for(MotionEventAction enumValue : values()){
            Integer enumValueIntValue = enumValue.intValue;
            // UNSPECIFIED carries no code and is kept out of the lookup table, so it is only
            // reached through the fallback.
            if(enumValueIntValue != null) {
                intValueBindings.put(enumValueIntValue, enumValue);
            }
        }
    }
    // endregion

    // region ::[PUBLIC STATIC METHODS, COMPUTATIONAL]
    public static MotionEventAction evaluateFrom(MotionEvent motionEvent){
        // Uses the masked action value, so codes carrying a pointer index in their upper bits
        // still match their action constant.
        return intValueBindings.containsKey(motionEvent.getActionMasked())
                ? intValueBindings.get(motionEvent.getActionMasked())
                : UNSPECIFIED
        ;
    }
    // endregion

    // region ::[PRIVATE INSTANCE MEMBERS]
    @Nullable private final Integer intValue;
    // endregion

    // region ::[CTOR]
    private MotionEventAction(@Nullable Integer intValue){
        this.intValue = intValue;
    }
    // endregion

}
