package com.misarel.content.core.schedules.model.v60;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.IAd;
import com.misarel.lockscreen.api.IQAMenu;

/**
 * Hold the question & answers of a Q&A menu
 */
public class QandAMenu extends InterAction<QandAMenu> implements IQAMenu {

    public static final int QUESTION_INDEX = 0;
    public static final Integer QA_MENU = 1;

    @SuppressWarnings("RedundantArrayCreation")
    public static final Integer[] ANSWER_INDICES = new Integer[]{QA_MENU, 2, 3, 4, 5, 6, 7};

    public QandAMenu() {
        super(3);
    }

    private boolean isValidPrompt(@Nullable String prompt) {
        return prompt != null && !prompt.equals("");
    }

    public boolean isValid() {
        if (!isValidPrompt(getPrompt())) {
            return false;
        }
        // Valid only with a non-empty question and at least one answer slot that has a non-empty
        // target.
        for (Integer slot : ANSWER_INDICES) {
            if (isValidPrompt(getTarget(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Log the question as shown (or peeked at)
     * @param set check to take that as meaning the question was seen
     * @return true if set was check
     */
    public boolean question(IAd.Set set) {
        // Records 1 when the question is checked and 0 otherwise, so a mere peek is logged too.
        addUserAction(new UserAction(UserAction.UA_QUESTION, (set == IAd.Set.check) ? 1 : 0));
        return (set == IAd.Set.check);
    }

    /** updates the answer bit for index unless reading, and returns whether it is set */
    public boolean value(int index, IAd.Set set) {
        Integer value = getValue();
        // Only slots 1..7 are answers; index 0 is the question, and anything out of range reads as
        // unset without logging.
        if ((index > QUESTION_INDEX) && (index <= ANSWER_INDICES.length)) {
            if (set != IAd.Set.read) {
                Integer previous = value;
                switch (set) {
                    case toggle:
                        // Answer slots 1..7 map to bits 0..6, so toggling slot 3 flips bit 2
                        // (value 4).
                        value ^= 1 << (index - 1);
                        break;
                    case check:
                        value |= 1 << (index - 1);
                        break;
                    case unCheck:
                        value &= ~(1 << (index - 1));
                        break;
                    default:
                        break;
                }
                saveValue(value);
                // previous answers in the upper bits, new answers in the low byte
                addUserAction(new UserAction(UserAction.UA_ANSWER, (value & 0xff) | previous << 8));
            }
            return (value & (1 << (index - 1))) != 0;
        }
        return false;
    }

    // IQAMenu: answer i of the menu is slot ANSWER_INDICES[i]

    /** Read when the question is shown, so it is logged as seen. */
    @Override
    public String getQuestionText() {
        question(IAd.Set.check);
        return getPrompt();
    }

    @Override
    public int getAnswerCount() {
        return Math.min(getTargetSize(), ANSWER_INDICES.length);
    }

    @Override
    public String getAnswerTextAt(int answerIndex) {
        return getTarget(ANSWER_INDICES[answerIndex]);
    }

    @Override
    public boolean isAnswerSelectedAt(int answerIndex) {
        return value(ANSWER_INDICES[answerIndex], IAd.Set.read);
    }

    @Override
    public void setAnswerSelectedAt(int answerIndex, boolean selected) {
        value(ANSWER_INDICES[answerIndex], selected ? IAd.Set.check : IAd.Set.unCheck);
    }
}
