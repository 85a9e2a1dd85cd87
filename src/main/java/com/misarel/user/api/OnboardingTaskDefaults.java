/*
 * Argument lookup for OnboardingTask: null when args are null or the index is at or past the size.
 */
package com.misarel.user.api;

public final class OnboardingTaskDefaults {
    public static String getArg(OnboardingTask task, int index) {
        if (task.getArgs() == null || task.getArgs().size() <= index) return null;
        return task.getArgs().get(index);
    }
}
