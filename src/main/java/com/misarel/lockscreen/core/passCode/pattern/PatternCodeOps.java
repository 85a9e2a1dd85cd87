/*
 * Converts a node-number sequence into the '&'-joined plaintext form, and into a draft that pairs
 * that string with the node count. PatternCodeImageGenerator parses that same string format back
 * into numbers.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import com.misarel.lockscreen.core.passCode.PlaintextPassCodeDraft;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.exceptions.NullElementInArgumentException;

final class PatternCodeOps {

    private PatternCodeOps() {
    }

    public static PlaintextPassCodeDraft nodeNumberSequenceToPlaintextDraft(Iterable<Integer> nodeNumberSequence) {
        // The perceived length is the element count, not the string length: [1,2,3,6] becomes
        // "1&2&3&6" with length 4, not 7.
        return new PlaintextPassCodeDraft(nodeNumberSequenceToPlaintextString(nodeNumberSequence), IterableOps.count(nodeNumberSequence));
    }

    public static String nodeNumberSequenceToPlaintextString(Iterable<Integer> nodeNumberSequence) {
        // Nulls are rejected before joining, so the separator format never contains a null token.
        if (IterableOps.containsNullElement(nodeNumberSequence))
            throw new NullElementInArgumentException();

        return IterableOps.elementsToStringSeparatedBy("&", nodeNumberSequence);
    }

}
