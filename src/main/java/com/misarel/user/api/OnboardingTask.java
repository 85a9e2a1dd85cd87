/*
 * Onboarding task: image, texts, handler, type and string args; getArg delegates to
 * OnboardingTaskDefaults and yields null past the end of the list.
 */
package com.misarel.user.api;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;

import java.util.List;

public interface OnboardingTask {

    Integer getId();

    OnboardingTaskHandler getHandler();

    MultiMediaFile getImage();

    String getBodyText();

    String getTitle();

    List<String> getArgs();

    default String getArg(int number) {
        return OnboardingTaskDefaults.getArg(this, number);
    }

    OnboardingTaskType getTask();

}
