/*
 * Drives a RankedStateEvaluator keyed by StateHolder with RankedState values. The one registered
 * callback prints every value the changed event passes to it. Three holders are set in turn, so
 * the output shows which assignments raise the event and with what state.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.evaluationUtil.RankedStateEvaluator;
import com.misarel.mx.java.interfaces.IRanked;

public final class RankedStateEvaluatorTests {
    private enum StateHolder {
        X,
        Y,
        Z
    }

    /**
     * Ranks run opposite to declaration order: A is 1, B is 0, C is -1.
     */
    private enum RankedState implements IRanked {
        A(1),
        B(0),
        C(-1);

        private final int rank;

        RankedState(int rank){
            this.rank = rank;
        }

        public int getRank(){
            return rank;
        }
    }

    public static void main(String[] args) {
        Logger.setDefaultSubclass(SystemLogger.class);

        RankedStateEvaluator<StateHolder, RankedState> rsHandler = new RankedStateEvaluator<>();

        rsHandler.getOnChangedEvent().addCallback(new Action1<RankedState>() {
            @Override
            public void invoke(RankedState arg) {
                System.out.println(arg);
            }
        });

        // Values go in at rank 0, then -1, then 1.
        rsHandler.set(StateHolder.X, RankedState.B);
        rsHandler.set(StateHolder.Y, RankedState.C);
        rsHandler.set(StateHolder.Z, RankedState.A);
    }
}
