package com.misarel.content.core.schedules.adStreams.programmatic;

import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.CountInArgumentOutOfBoundsException;

/**
 * VAST video-stream item.
 */
public final class VASTStreamOption {
    
    public final int MaxBitrate;
    public final String Url;
    
    /**
     * @param maxBitrate
     *     Max video bitrate.
     * @param url URL of the video asset.
     */
    VASTStreamOption(int maxBitrate, String url) {
        MaxBitrate = maxBitrate;
        Url = url;
    }
    
    /**
     * Stream option with max bitrate closest to the given target.
     *
     * @throws CountInArgumentOutOfBoundsException
     *     When {@code options} does not yield any elements.
     */
    public static VASTStreamOption findWithMaxBitrateClosestTo(int targetBitrate, Iterable<VASTStreamOption> options) {
        VASTStreamOption match = null;
        
        for (var option : options) {
            if (match == null ||
                  Math.abs(match.MaxBitrate - targetBitrate) > Math.abs(option.MaxBitrate - targetBitrate))
            {
                match = option;
            }
        }
        
        // Throws when options is empty, so the result is never null.
        if (match == null) {
            throw new CountInArgumentOutOfBoundsException("Provided 'options' did not yield any elements.");
        }
        
        return match;
    }
    
    
    @Override
    public String toString() {
        return new ToStringBuilder()
                 .setRepresentedClass(VASTStreamOption.class)
                 .appendProperty("MaxBitrate", MaxBitrate)
                 .appendProperty("Url", Url)
                 .toString();
    }
}
