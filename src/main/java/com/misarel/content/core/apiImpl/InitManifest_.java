/*
 * Declares the order in which this module's @InvokeOnInit methods run across three init phases:
 * early, late and extra late. Each phase method may run once; a static flag per phase makes a
 * second call throw MultipleInitCallsException. Each phase stores a label in the static module
 * field. The late phase passes that label, with a class name and a method name, to the supplied
 * Initializer for each entry, skipping debug-only entries unless isDebugBuild is true. The early
 * and extra-late phases only set their flag and label and invoke nothing.
 */
package com.misarel.content.core.apiImpl;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

//
// Generated Class:
// ----------------
// This class ('InitManifest_') implements 'SdkModuleClass.InitManifest' to declare the
// initialization sequence for the initializers ('@InvokeOnInit')
// of this module, as a reaction to the manifest's methods being called.
//
@Keep
@SuppressWarnings({"unchecked","squid:S1149"})
public final class InitManifest_ implements SdkModuleClass.InitManifest
{
  // Static, so the once-per-phase check holds across every instance of this class rather than per
  // object; mainDone guards invokeAllLate and lateDone guards invokeAllExtraLate.
  static boolean mainDone, earlyDone, lateDone;
  // Label of the phase entered last; the late phase passes it to every invoke call.
  static String module;

  @Override
  public void invokeAllEarly(final SdkModuleClass.Initializer initializer)
  {
    // The flag is checked before it is set, so the first call proceeds and any later call throws
    // before doing any work.
    if (earlyDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.content.core.apiImpl received multiple calls to invokeAllEarly.");
    earlyDone = true;

    module = "MisarelContentModule (EARLY)";

  }

  @Override
  public void invokeAllLate(final SdkModuleClass.Initializer initializer)
  {
    if (mainDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.content.core.apiImpl received multiple calls to invokeAllLate.");
    mainDone = true;

    // Set before any invoke so that every call in this phase carries the LATE label.
    module = "MisarelContentModule (LATE)";

    // Entries inside isDebugBuild checks, such as ContentServiceImpl.debugUtil_onInit declared
    // with debugOnly = true, are skipped entirely in non-debug builds.
    if (initializer.isDebugBuild())
    { // In Debug build
      // The Initializer receives only these names, so renaming a listed class or method means
      // changing the matching string here as well.
      initializer.invoke(module,"com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo","debugUtil_onInit");
    }

    // Calls are issued in the listed order, so moving a line changes which initializers have
    // already run when it runs.
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_GenericNativeAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_MisarelAd","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.debugUtil.addapptr.DummyImpl_AddapptrAd_MSB","debugUtil_onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_AddapptrAdLayoutImplementation_MSB","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_GenericNativeAd","onInit");

    if (initializer.isDebugBuild())
    { // In Debug build
      initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.programmatic.ParsedVASTAdData","debugUtil_onInit");
    }

    if (initializer.isDebugBuild())
    { // In Debug build
      initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.AdStreamConfigs","debugUtil_onInit");
    }

    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobIntegrator","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobNativeAd","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobBannerAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobNativeAdStream","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobNativeAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.admob.AdMobBannerAdStream","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.mopub.MoPubAd","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.mopub.MoPubAdLayoutEntity","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.mopub.MoPubAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.mopub.MoPubAdStream","onInit");

    if (initializer.isDebugBuild())
    { // In Debug build
      // Both MisarelAd initializers run, the debug one first, then the regular onInit.
      initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.misarel.MisarelAd","debugUtil_onInit");
    }

    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.misarel.MisarelAd","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAdStream","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrUnifiedNativeAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrVastAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrNativeAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrNativeAdStream","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.schedules.adStreams.addapptr.AddapptrAdDownloadQueue","onInit");

    if (initializer.isDebugBuild())
    { // In Debug build
      initializer.invoke(module,"com.misarel.content.core.apiImpl.ContentServiceImpl","debugUtil_onInit");
    }

    // __Temp here is the class to which GenericMessageInitializer forwards its events.
    initializer.invoke(module,"com.misarel.content.core.__Temp","onInit");
    initializer.invoke(module,"com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator","onInit");
    // Consent management is initialized after AddapptrIntegrator; ContentServiceImpl's dialog
    // methods call into this class.
    initializer.invoke(module,"com.misarel.content.core.miscSdkImpl.addapptr.AddapptrConsentManagement","onInit");
    initializer.invoke(module,"com.misarel.content.core.miscSdkImpl.addapptr.AddapptrConsentAnalytics","onInit");
    initializer.invoke(module,"com.misarel.content.core.lockScreen.debugUtil.ContentIssueReportingUI","onInit");
    initializer.invoke(module,"com.misarel.content.core.lockScreen.content.layout.util.FbAudienceNetworkActivityTracker","onInit");
    initializer.invoke(module,"com.misarel.content.core.lockScreen.content.layout.util.UnifiedNativeAdCtaWidgetAdapter","onInit");

    if (initializer.isDebugBuild())
    { // In Debug build
      initializer.invoke(module,"com.misarel.content.core.lockScreen.content.layout.util.UnifiedNativeAdCtaWidgetAdapter","debugUtil_onInit");
    }

    initializer.invoke(module,"com.misarel.content.core.lockScreen.content.layout.util.DefaultAdLayoutImpl","onInit");
    initializer.invoke(module,"com.misarel.content.core.appUtil.NetworkState","onInit");

  }

  @Override
  public void invokeAllExtraLate(final SdkModuleClass.Initializer initializer)
  {
    // Uses lateDone, a different flag from the mainDone of invokeAllLate, so the late and
    // extra-late phases each get one call.
    if (lateDone) throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.content.core.apiImpl received multiple calls to invokeAllExtraLate.");
    lateDone = true;

    // This phase only records its label; no initializers are listed for it.
    module = "MisarelContentModule (EXTRA_LATE)";

  }

}
