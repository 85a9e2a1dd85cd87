package com.misarel.content.core.schedules.adStreams;

/**
 * The touch events that led to an ad click.
 */
public class MotionEventRecorder
{
}
