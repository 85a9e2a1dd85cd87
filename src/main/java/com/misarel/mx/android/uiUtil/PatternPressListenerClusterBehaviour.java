package com.misarel.mx.android.uiUtil;

import android.view.View;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.FailsafeException;

/**
 * Very simple, ~plug and play behaviour implementation wherein some panel regions
 * of an activity have to be pressed in a predetermined sequence,
 * and when that predetermined sequence of presses is entered, a signal is emitted
 * through a callback.
 */
public class PatternPressListenerClusterBehaviour {

    // region ::[PRIVATE STATIC LISTENER IMPL]
    private abstract static class PressListener
        implements View.OnClickListener
    {
        /**
         * Position of the panel within the array given to the constructor.
         */
        protected final int index;
        public PressListener(int index) {
            this.index = index;
        }
    }
    // endregion

    // region ::[PRIVATE MEMBERS]
    private final Integer[] PressOrder;
    private Action onCorrectPatternEntered;
    private int iCurrentlyObserved;
    // endregion

    // region ::[PRIVATE METHODS]
    private void onValidPress() {
        ++iCurrentlyObserved;
        // Once every step has matched, the callback fires and the progress resets, even if the
        // callback throws.
        if(iCurrentlyObserved >= PressOrder.length){
            try{
                if(onCorrectPatternEntered != null){
                    onCorrectPatternEntered.invoke();
                }
            } finally{
                reset();
            }
        }
    }
    // endregion

    // region ::[PUBLIC METHODS]
    public void reset() {
        this.iCurrentlyObserved = 0;
    }
    public PatternPressListenerClusterBehaviour setOnCorrectPatternEnteredCallback(Action onCorrectPatternEnteredCallback) {
        this.onCorrectPatternEntered = onCorrectPatternEnteredCallback;
        return this;
    }
    // endregion

    // region ::[CTOR]
    public PatternPressListenerClusterBehaviour(View[] pressablePanels, Integer firstPressed, Integer ... additionalPressed){
        // Press order is the first index followed by any further ones, so the pattern has at least
        // one step.
        this.PressOrder = ArrayOps.prependOf(Integer.class, firstPressed, additionalPressed);
        for(int i = 0; i < PressOrder.length; ++i){
            // Every step must name an existing panel index, otherwise construction fails.
            if(!ArrayOps.isIndexInBoundsOf(pressablePanels, PressOrder[i])){
                throw new FailsafeException();
            }
        }
        for(int iPressable = 0; iPressable < pressablePanels.length; ++iPressable){
            pressablePanels[iPressable].setOnClickListener(new PressListener(iPressable) {
                @Override
                public void onClick(View v) {
                    // Boxed Integer is compared with an int here, so the value is unboxed rather
                    // than compared by reference. A wrong press restarts from the beginning and is
                    // not counted as a first step.
                    if(PressOrder[iCurrentlyObserved] == index){
                        onValidPress();
                    } else{
                        reset();
                    }
                }
            });
        }
    }
    // endregion

}
