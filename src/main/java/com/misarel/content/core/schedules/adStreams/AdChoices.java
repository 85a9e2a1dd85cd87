package com.misarel.content.core.schedules.adStreams;

/**
 * The AdChoices (ad information) mark of an ad.
 */
public class AdChoices
{
}
