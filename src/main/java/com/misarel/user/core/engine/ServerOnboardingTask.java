/*
 * An onboarding task read from JSON, exposing its id, text, arguments and image, and converting
 * the stored task and handler names to enum constants on each call.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskHandler;
import com.misarel.user.api.OnboardingTaskType;

import java.util.ArrayList;
import java.util.List;

public class ServerOnboardingTask implements OnboardingTask, RestObject {

    @JsonProperty
    Integer id;

    @JsonProperty
    String task;

    @JsonProperty
    String handler;

    @JsonProperty
    String title;

    @JsonProperty
    String bodyText;

    @JsonProperty
    List<String> args;

    @JsonProperty
    MultiMediaFile image;

    @Override
    public List<String> getArgs() {
        return args;
    }

    @Override
    public String getBodyText() {
        return bodyText;
    }

    @Override
    public OnboardingTaskHandler getHandler() {
        // Enum.valueOf needs the exact constant name; an unknown name, or a null handler, throws
        // and is caught, so callers get null instead.
        try {
            return OnboardingTaskHandler.valueOf(handler);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public MultiMediaFile getImage() {
        return image;
    }

    @Override
    public OnboardingTaskType getTask() {
        // Same conversion as getHandler: a task name that matches no constant, or is null, yields
        // null.
        try {
            return OnboardingTaskType.valueOf(task);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }


    /**
     * List type so a JSON array of tasks can be read as one object implementing RestObject.
     */
    public static class OnboardingTasks extends ArrayList<ServerOnboardingTask> implements RestObject {
        public static String API_VERSION = "1.0";

    }
}
