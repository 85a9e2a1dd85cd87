package com.misarel.content.core.apiImpl;

import com.misarel.content.core.schedules.adStreams.Ad;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.content.core.schedules.model.ScheduleCache;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.LockScreenContentPackage;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.javalib.init.Singleton;

import java.util.LinkedList;
import java.util.List;

/**
 * Central point of contact between lockscreen-specific content and business logic.
 *
 */
public class LockScreens {

  /**
   * Number of past items to be preloaded.
   */
  public static final int HISTORY_QUEUE_CAPACITY = 10;

  /**
   * Number of future items to be preloaded.
   */
  public static final int FUTURE_QUEUE_CAPACITY = 10;

  //
  //
  // ===== Singleton Management =====
  //
  //

  /**
   * The only instance of this Class.
   */
  private static final Singleton<LockScreens> singleton = new Singleton<>(() -> new LockScreens());

  /**
   * Returns the only instance of this Class.
   */
  public static LockScreens get() {
    return singleton.get();
  }

  /**
   * Singleton constructor.
   */
  private LockScreens() {
    // Forces the ScheduleCache singleton to exist before any ad is requested.
    ScheduleCache.get();

  }

  //
  //
  // ===== Public APIs =====
  //
  //

  /**
   * Main method that provides lockscreen-related content.
   *
   * @return An IAdBase object appropriate for display on the lockscreen.
   */
  public IAdBase getAd() {
    // A null from AdRecord is replaced by a DefaultAd, so getAd never returns null.
    IAdBase ad = AdRecord.getNextAd();

    if (ad == null) {
      Logger.DIRECT.w(getClass(),
              "getAd() --> 'AdRecord.getNextAd()' returned 'null' -- creating new instance of default ad-class instead.");

      ad = new DefaultAd();

    }

    ((Ad) ad).loadAdContent();
    return ad;
  }

  public LinkedList<IAdBase> getAds() {
    return getAds(HISTORY_QUEUE_CAPACITY, FUTURE_QUEUE_CAPACITY);
  }


  /**
   * Alternative entry point for content-loading for the lockscreen.
   * <p>
   * Loads the current ad, then up to {@code historyCount} history ads before it and up to
   * {@code forwardCount} future ads after it (both capped at the queue capacities).
   * Each loaded ad is then validated; invalid ads are dropped, except that an invalid current ad
   * is replaced by the default Ad.
   *
   * @return List of IAdBase objects for lockscreen display.
   */
  public LinkedList<IAdBase> getAds(final int historyCount, final int forwardCount) {
    // Requests above the capacity are capped, for example 25 history ads becomes 10.
    int actualHistory = Math.min(historyCount, HISTORY_QUEUE_CAPACITY);
    int actualForward = Math.min(forwardCount, FUTURE_QUEUE_CAPACITY);

    LinkedList<IAdBase> preloadedAds = new LinkedList<>();
    LinkedList<IAdBase> validatedAds = new LinkedList<>();

    // Get the current ad and its content
    loadCurrentAd(preloadedAds);

    // get some history items
    loadHistoryAds(preloadedAds, preloadedAds.get(0), actualHistory);

    // The current ad is the last element before future items are appended
    int currentAdIndex = preloadedAds.size() - 1;

    // Get some future items
    loadFutureAds(preloadedAds, preloadedAds.get(currentAdIndex), actualForward);

    // Validate loaded content, replace if necessary
    for (int i = 0; i < preloadedAds.size(); i++) {
      IAdBase ad = preloadedAds.get(i);

      try {
        ad.validateContent();

        // is valid, add to list of Ads
        validatedAds.addLast(ad);
      }

      catch (IAdBase.ContentValidationException e) {
        SdkDebugEvents.LOCKSCREEN_PACKAGE.log(e);

        // Replace invalid AdContent with the default Ad, if item is the current ad
        if (i == currentAdIndex) {
          validatedAds.addLast(new DefaultAd());
        }
      }
    }

    Logger.DIRECT.d(LockScreenContentPackage.class, "loadNext() -> validatedItems:\n" + IterableOps.toMultiLineString(validatedAds));
    return validatedAds;
  }

  //
  //
  // ===== HELPER METHODS =====
  //
  //

  /**
   * Load the current ad scheduled to be seen on the lock-screen and add it to a list.
   *
   * @param adList the list to insert item into.
   */
  private void loadCurrentAd(LinkedList<IAdBase> adList) {
    Logger.DIRECT.d(LockScreens.class, "loadStateless(...)");
    // Each call also triggers a server sync of ads.
    adList.addLast(getAd());

    // Sync ads with the server
    MisarelContentModule.serverSync(MisarelContentModule.SyncWithServer.ADS);

  }

  /**
   * Load a specific number of future ads to the preloaded queue.
   *
   * @param adList the list to insert items into.
   */
  private void loadFutureAds(LinkedList<IAdBase> adList, IAdBase currentAd, int forwardCount) {
    Logger.DIRECT.d(LockScreens.class, "loadForwardStateless(...)");
    List<IAdBase> forwardAdCandidates = AdRecord.getForwardAds(forwardCount);

    Logger.DIRECT.d(LockScreens.class, "loadForwardStateless(...) --> RESULTS:\n" + IterableOps.toMultiLineString(forwardAdCandidates));

    // Simply ignore the "currently loaded" item returned by AdRecord, as we already have it, and (possibly) its content.
    for (int i = 0; i < forwardAdCandidates.size(); i++) {
      IAdBase futureAdCandidate = forwardAdCandidates.get(i);

      // skip the first item if it is the current ad, as we are already in possession of it and its lockscreen content
      if (i == 0 && ObjectOps.genericEquals(futureAdCandidate.getRecordId(), currentAd.getRecordId())) {
        continue;
      }

      ((Ad) futureAdCandidate).loadAdContent();
      adList.addLast(futureAdCandidate);
    }

  }

  /**
   * Load a specific number of history Ads to the preloaded queue.
   *
   * @param ads the list to insert items into.
   */
  private void loadHistoryAds(LinkedList<IAdBase> ads, IAdBase currentAd, int historyCount) {
    Logger.DIRECT.d(LockScreens.class, "loadHistoryAds (max " + historyCount + ")");

    if (currentAd != null) {
      List<IAdBase> historyAds = AdRecord.getHistoryAds(currentAd.getRecordId(), historyCount);

      for (IAdBase history : historyAds) {
        // Each history ad is put at the front, so the last one returned ends up first in the list.
        ads.addFirst(history);
        ((Ad) history).loadAdContent();
      }
    }

  }
}
