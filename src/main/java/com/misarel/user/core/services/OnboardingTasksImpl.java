/*
 * Presents server onboarding tasks as a list of OnboardingTask, treating a null input as an empty
 * list.
 */
package com.misarel.user.core.services;

import com.misarel.user.api.OnboardingTask;
import com.misarel.user.core.engine.ServerOnboardingTask;

import java.util.ArrayList;
import java.util.List;

public class OnboardingTasksImpl extends ArrayList<OnboardingTask> {
    public OnboardingTasksImpl(List<ServerOnboardingTask> onboardingTasks) {
        // ArrayList copies the given elements into this list.
        super(onboardingTasks == null ? new ArrayList<>() : onboardingTasks);
    }
}
