/*
 * Process-wide registry of programmatic ad streams, keyed by schedule id, reached through a lazily
 * created synchronized singleton. Streams enter the map from schedules or directly. They leave it
 * when a list of valid schedule ids no longer names them, and streams with negative ids survive
 * that pruning. Refreshing walks the streams inside one SQLite write session, downloading ads and
 * cleaning up old ones. Lookups search every stream for an ad by id or, for debugging, by type.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.Ad;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.content.core.schedules.model.Schedule;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.sdk.api.Sdk;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;

public class ProgrammaticAdController
{
  /**
   * 12 hours in milliseconds; ads older than now minus this are passed to cleanup.
   */
  private static final long ORPHAN_TIME = 43200000;
  private static ProgrammaticAdController singleton = null;

  static public synchronized ProgrammaticAdController get()
  {
    if(singleton == null)
    {
      singleton = new ProgrammaticAdController();
    }
    return singleton;
  }

  private ConcurrentHashMap<Integer, ProgrammaticAdStream> adStreams = new ConcurrentHashMap<>();

  private ProgrammaticAdStream getStreamForKey(Integer streamKey)
  {
    return adStreams.get(streamKey);
  }

  /**
   * Reuses an existing stream for the schedule id and refreshes its timestamp only when the source
   * matches; a different source returns the stream unchanged. Otherwise it builds a stream and
   * registers it unless create returns null, in which case null is returned.
   */
  public ProgrammaticAdStream
  createAdStream(Schedule schedule)
  {
    ProgrammaticAdStream adStream = adStreams.get(schedule.getScheduleId());
    if(adStream == null)
    {
      adStream
          = ProgrammaticAdStream.create(
          schedule.getScheduleId(),
              schedule.getSource(),
              schedule.getTimestamp()
      );


      if(adStream != null)
      {
        adStreams.put(schedule.getScheduleId(), adStream);
      }
    }
    else
    {
      if(adStream.source.equals(schedule.getSource()))
      {
        adStream.setTimestamp(schedule.getTimestamp());
      }
    }
    return adStream;
  }

  /**
   * Takes a comma-separated id list whose entries must parse as integers, with no spaces. The map
   * is rebuilt only if some stream id is not listed or the list is null. For example, streams {5,
   * 7, -2} with "5,9" become {5, -2}. With a null list only negative ids remain. If every id is
   * listed, the map is left as is.
   */
  public void
  deleteOldAdStreams(String adScheduleIds)
  {
    ConcurrentHashMap<Integer, ProgrammaticAdStream> restructuredAdStreamList = new ConcurrentHashMap<>();


    boolean scheduleIdListRestructureNeeded = true;


    if(adScheduleIds != null)
    {
      String[] validScheduleIdList = adScheduleIds.split(",");

      scheduleIdListRestructureNeeded = false;


      for(Integer scheduleId : adStreams.keySet())
      {
        boolean scheduleId_exists = false;

        for(String scheduleIdText : validScheduleIdList)
        {

          if(!scheduleId.equals(Integer.parseInt(scheduleIdText)))
          {
            continue;
          }


          scheduleId_exists = true;
          break;
        }


        if(!scheduleId_exists)
        {
          scheduleIdListRestructureNeeded = true;
        }
        else
        {
          // streams still listed are kept
          restructuredAdStreamList.put(scheduleId, adStreams.get(scheduleId));
        }
      }
    }


    if(scheduleIdListRestructureNeeded)
    {
      for(Integer existingScheduleId : adStreams.keySet())
      {
        if(existingScheduleId < 0)
        {
          restructuredAdStreamList.put(existingScheduleId, adStreams.get(existingScheduleId));
        }
      }

      adStreams = restructuredAdStreamList;
    }
  }

  @Nullable
  public <TAd extends ProgrammaticAd>
  TAd
  debugOnly_tryGetAdOfType(Class<TAd> adType)
  {
    // Accepts any ad that reports ready; streams that return none yield null, which fails
    // isInstance.
    Func1<ProgrammaticAd, Boolean> returnAllSuitableAds = Ad::isReady;

    for(ProgrammaticAdStream nestedAdStream : adStreams.values())
    {

      ProgrammaticAd nestedAd = nestedAdStream.debugOnly_tryGetAnyAd(returnAllSuitableAds);


      if(adType.isInstance(nestedAd))
      {
        // The cast is checked by isInstance above; the first matching stream in map order wins.
        return (TAd)nestedAd;
      }
    }


    return null;
  }

  /**
   * Returns the first stream's ad with this id, or null if no stream has it.
   */
  public ProgrammaticAd
  getAd(String adId)
  {
    for(ProgrammaticAdStream stream : adStreams.values())
    {
      ProgrammaticAd ad = stream.getAd(adId);
      if(ad != null)
      {
        return ad;
      }
    }
    return null;
  }

  public void
  refreshAdStreams()
  {
    try
    {
      try
      (SQLiteWriteSession session = SQLSchedules.get().openWriteSession(this))
      {

        List<ProgrammaticAdStream>
            sortedAdStreams
                = IterableOps.toArrayList(adStreams.values());


        // Streams holding the fewest cached ads come first, so they download before the others.
        CollectionOps.sortAscending(sortedAdStreams, ProgrammaticAdStream::getRuntimeCachedAdCount);


        for(ProgrammaticAdStream stream : sortedAdStreams)
        {
          // Only positive schedule ids download and clean up. Other streams are still logged.
          if(stream.scheduleId > 0)
          {
            stream.downloadAd();
            stream.cleanUpOldAds(Sdk.priv().getServerTimeMillis() - ORPHAN_TIME);
          }

          Logger.DIRECT.d(
              ProgrammaticAdController.class.getSimpleName(),
              stream.source + "; ad count: " + stream.runtimeAdCache.size()
          );

        }
        // Commits once for all streams. Any exception skips the commit and is only logged below.
        session.commit();
      }
    }
    catch(Exception x)
    {
      SQLiteWriteSession.Log.w(x);
    }
  }

  /**
   * Registers the stream under its own schedule id, replacing any stream already stored there.
   */
  public void
  createAdStream(ProgrammaticAdStream adStream)
  {
    adStreams.put(adStream.scheduleId, adStream);
  }
}
