/*
 * Fixed set of pause choices, each with a display label and an action that starts pausing. The
 * static block creates options for 1, 3, 6 and 12 hours plus an indefinite one. It marks the
 * 1-hour option as DEFAULT and stores each option's array position in indexInValues.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;

abstract
class PauseDurationOption
{
        public abstract
        String composeDisplayLabel();
        public abstract
        void onActivated();

        public static final PauseDurationOption DEFAULT;
        private static final PauseDurationOption[] VALUES;
        public static final int VALUE_COUNT;

        static {
          // Array order defines the indices: 1 hour is 0, 12 hours is 3, indefinitely is 4, and
          // VALUE_COUNT is 5.
          VALUES =
             new PauseDurationOption[] {  DEFAULT = new Hours(1), new Hours(3), new Hours(6), new Hours(12),  new PauseDurationOption(){
                 @Override
                 public
                 String composeDisplayLabel() { return LockScreenAppEnvOps.getStringRes(R.string.pause_lock_screen_indefinitely_option_label); }
                 @Override
                 public
                 void onActivated() { LockScreenPausing.setActiveIndefinitely(); }
             } };     
          VALUE_COUNT = VALUES.length;
          
          // The constructor is private and only this block creates options, so every instance has
          // its index set before use.
          for (int i = 0; i < VALUES.length; ++i) { VALUES[i].indexInValues = i; }
        }
        /**
         * The index must be between 0 and VALUE_COUNT - 1; anything else throws
         * ArrayIndexOutOfBoundsException.
         */
        public static
        PauseDurationOption valueAt(final int index)
        { return VALUES[index]; }
        public final
        int getIndexInValues() { return this.indexInValues; }
        private Integer indexInValues;

        private
        PauseDurationOption() { }

        private static
        final class Hours extends PauseDurationOption
        {
            public
            Hours(final int nHours) { this.nHours = nHours; }
            private final int nHours;

            @Override
            public
            String composeDisplayLabel()
            {
                // The singular string is used only for 1: 1 gives "1 " plus the hour string, 3
                // gives "3 " plus the hours string.
                return (this.nHours + " " + LockScreenAppEnvOps.getStringRes((this.nHours > 1) ? R.string.hours : R.string.hour));
            }

            /**
             * Pauses for exactly nHours hours, e.g. 6 for the option at index 2.
             */
            @Override
            public
            void onActivated()
            { LockScreenPausing.setActiveFor(new TimeSpan(TimeUnit.HOURS, this.nHours)); }
        }
}
