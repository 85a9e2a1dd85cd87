/*
 * Defines the pattern lock type at late init. Its image representation comes from
 * PatternCodeImageGenerator, random reset codes are four-node chains of adjacent cells, validity
 * is judged by node count, and input interfaces are built for three contexts. An early-init check
 * fails startup if the minimum length cannot fit in the grid.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import com.misarel.lockscreen.core.passCode.AbstractPassCodeInputInterface;
import com.misarel.lockscreen.core.passCode.LockType;
import com.misarel.lockscreen.core.passCode.LockTypeImplementation;
import com.misarel.lockscreen.core.passCode.PassCodeInputContext;
import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.lockscreen.core.passCode.PlaintextPassCodeDraft;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

final class PatternLockImplementation {

    private PatternLockImplementation() {
    }

    /**
     * The fewest nodes a pattern may have. isValidSequenceLength and the early-init guard both
     * depend on it.
     */
    private static final int MIN_USABLE_SEQUENCE_LENGTH = 4;

    private static final int TEMP_RESET_SEQUENCE_LENGTH = 4;

    /**
     * Generates a sequence of {@link #TEMP_RESET_SEQUENCE_LENGTH TEMP_RESET_SEQUENCE_LENGTH} node numbers,
     * each one adjacent to the previous one.
     */
    private static ArrayList<Integer> generateRandomResetCodeSequence() {
        // Every random choice below, the start node and each step, comes from this SecureRandom.
        Random rand = new SecureRandom();

        /* A new node to be added to the code sequence is determined from all possible
         * adjacent nodes of the last node already added to the sequence and selected
         * randomly.
         */
        ArrayList<Integer> rand_sequence = new ArrayList<>();

        // Start at a random node, excluding the last (lower-right) one.
        rand_sequence.add(rand.nextInt(PatternNodeConst.MATRIX_SIZE - 1) + 1);

        // The start is nextInt(MATRIX_SIZE − 1) + 1, which is a node in 1..8. The candidate list
        // is refilled on each step.
        ArrayList<Integer> unusedAdjecentNodeNumbers = new ArrayList<>();
        // Each step picks uniformly among the last node's neighbours that are not already used.
        // With four nodes the list is never empty: every node has at least three neighbours, and
        // at most two of them can already be used. A longer sequence could leave it empty, and
        // then nextInt(0) throws IllegalArgumentException.
        for (int builderSeqIndex = 1; builderSeqIndex < TEMP_RESET_SEQUENCE_LENGTH; builderSeqIndex += 1) {
            unusedAdjecentNodeNumbers.clear();
            {
                int lastUsedNodeNumber = rand_sequence.get(builderSeqIndex - 1);

                for (int adjIx = 0; adjIx < PatternNodeConst.getAdjecentNodeCountFor(lastUsedNodeNumber); adjIx += 1) {
                    int adjNodeNumber = PatternNodeConst.getAdjecentNodeNumberAtIndexFor(lastUsedNodeNumber, adjIx);
                    if (!rand_sequence.contains(adjNodeNumber))
                        unusedAdjecentNodeNumbers.add(adjNodeNumber);
                }
            }

            // For example, after starting at 1 the candidates are {2,4,5}. If 5 is picked, the
            // next candidates are 5's neighbours minus 1.
            rand_sequence.add(unusedAdjecentNodeNumbers.get(rand.nextInt(unusedAdjecentNodeNumbers.size())));
        }

        return rand_sequence;
    }

    /**
     * Entry point for the debug mail button, which needs a raw sequence rather than a draft.
     */
    public static ArrayList<Integer> debugUtil_generateRandomResetCodeSequence() {
        return generateRandomResetCodeSequence();
    }

    private static boolean isValidSequenceLength(int sequenceLength) {
        // With the current constants, valid patterns have 4 to 9 nodes inclusive.
        return sequenceLength >= MIN_USABLE_SEQUENCE_LENGTH && sequenceLength <= PatternNodeConst.MATRIX_SIZE;
    }

    @InvokeOnInit.Early
    private static void onInitEarly() {
        // Fails at startup if the constants contradict each other, because then no pattern could
        // ever be valid.
        if (MIN_USABLE_SEQUENCE_LENGTH > PatternNodeConst.MATRIX_SIZE)
            throw new FailsafeException("MIN_USABLE_SEQUENCE_LENGTH > PatternNodeConst.MATRIX_SIZE");
    }

    @InvokeOnInit.Late
    private static void onInitLate() {
        // Created once during late init. This class keeps no reference to the instance.
        new LockTypeImplementation(LockType.PATTERN) {

            @Override
            public byte[] createImageRepresentationOf(PlaintextPassCode passCode) {
                return PatternCodeImageGenerator.produceFor(passCode);
            }

            @Override
            protected PlaintextPassCodeDraft internal_generateRandomResetCodeDraft() {
                return PatternCodeOps.nodeNumberSequenceToPlaintextDraft(generateRandomResetCodeSequence());
            }

            @Override
            public boolean isValidForUse(PlaintextPassCodeDraft passCodeDraft) {
                // PerceivedLength is the node count set by PatternCodeOps, not the length of the
                // '&'-joined string.
                return PatternLockImplementation.isValidSequenceLength(passCodeDraft.PerceivedLength);
            }

            @Override
            public AbstractPassCodeInputInterface newInputInterfaceFor(PassCodeInputContext context) {
                AbstractPassCodeInputInterface result;

                // Only these three contexts have a pattern input. Any other context throws
                // NotImplementedException.
                switch (context) {
                    case SETUP_ACTIVITY:
                    case CONFIRMATION_ACTIVITY:
                    case CONFIRMATION_LOCK_SCREEN:
                        result = PatternCodeInputInterface.newInstance(context);
                        break;

                    default:
                        throw new NotImplementedException(context);
                }

                return result;
            }

            @Override
            public boolean requiresPassCodeLengthMatchForSubmissionOnLockScreen() {
                return false;
            }

        };
    }

}
