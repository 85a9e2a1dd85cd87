/*
 * Maps each concrete ad class to one shared layout implementation that describes how ads of that
 * class are shown: which feedback button and interaction widget they get, a fixed vignette
 * opacity, and a factory for the view wrapper. Implementations are registered in
 * AdSubclassBindings, keyed by the ad's exact runtime class, and looked up through getFor.
 * Unregistered classes get a placeholder that just displays the ad class name. The three setup
 * values are taken once, in the base constructor, from the declare methods, and stay fixed
 * afterwards. DefaultImpl supplies a standard set of those values for subclasses that only need to
 * build their wrapper.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.lang.reflect.Modifier;

public abstract class AdLayoutImpl<TAd extends IAdBase, TAdLayoutWrapper extends AdLayoutEntity<? super TAd, ?>>
{
	/**
	 * About two thirds; AdWrapperLayout also reuses it as the smallest page scale.
	 */
	public static final float DEFAULT_FIXED_VIGNETTE_OPACITY = 0.6666667f;
	
	/**
	 * These three are set only in the constructor from the matching declare methods, so subclasses
	 * change them by overriding those methods.
	 */
	@Nullable public final AdLayoutIconButtonSetup<? super TAd> FeedbackButtonSetup;
	@Nullable public final AdInteractionWidgetSetup<? super TAd> InteractionWidgetSetup;
	@Nullable public final Float FixedVignetteOpacity;
	
	/**
	 * Looks up ad.getClass(), the exact runtime class, so an ad whose class extends a registered
	 * class still gets the placeholder unless its own class is registered; ad must be non-null.
	 */
	public static AdLayoutImpl getFor(final IAdBase ad)
	{
		return AdSubclassBindings.acquire(ad.getClass());
	}
	
	/**
	 * True only when the ad's layout declares an interaction widget and that widget reports itself
	 * available for this ad; the placeholder declares none, so unregistered ads are never
	 * interactable.
	 */
	public static boolean isInteractable(final IAdBase ad, final IAdLayoutEnvironment adLayoutEnv)
	{
		final AdLayoutImageWidgetSetup<?, ?> interactionWidgetSetup = getFor(ad).InteractionWidgetSetup;
		
		return (interactionWidgetSetup != null && interactionWidgetSetup.isAvailable(ad));
	}
	
	protected boolean allowExternalLayoutTextDisplay() { return false; }
	
	/**
	 * The declare methods run here, before any subclass field initialisers or constructor body, so
	 * their implementations must not read instance fields of the subclass.
	 */
	protected AdLayoutImpl()
	{
		FeedbackButtonSetup = declareFeedbackButtonSetup();
		InteractionWidgetSetup = declareInteractionWidgetSetup();
		FixedVignetteOpacity = declareFixedVignetteOpacity();
	}
	
	protected abstract @Nullable AdInteractionWidgetSetup<? super TAd> declareInteractionWidgetSetup();
	protected abstract @Nullable Float declareFixedVignetteOpacity();
	protected abstract @Nullable AdLayoutIconButtonSetup<? super TAd> declareFeedbackButtonSetup();
	
	/**
	 * The implementation object is shared by all ads of its class, so per-view state belongs in
	 * the wrapper built here.
	 */
	public abstract TAdLayoutWrapper instantiateNewViewWrapper(final IAdLayoutEnvironment layoutEnvironment);
	
	//!!////////////////////////////////////////////////////////////////////////////////
	private static final class MissingAdLayoutImplementation extends AdLayoutImpl
	{
		/**
		 * Single placeholder shared by every unregistered ad class: vignette opacity 0.5, no
		 * feedback button and no interaction widget.
		 */
		public static final AdLayoutImpl INSTANCE = new MissingAdLayoutImplementation();
		
		@Override
		protected @Nullable AdInteractionWidgetSetup declareInteractionWidgetSetup() {
			return null;
		}
		
		@Override
		protected @Nullable Float declareFixedVignetteOpacity() {
			return 0.5f;
		}
		
		@Override
		protected @Nullable AdLayoutIconButtonSetup declareFeedbackButtonSetup() {
			return null;
		}
		
		@Override
		public AdLayoutEntity instantiateNewViewWrapper(final IAdLayoutEnvironment layoutEnvironment)
		{
			return
			new AdLayoutEntity(layoutEnvironment)
			{
				private TextView adTypeNameDestView;
				
				@Override
				protected IAdLayout inflateAdLayout()
				{
					// The field is filled during inflation, so the reset and setup callbacks rely
					// on inflateAdLayout having run first.
					final AdLayout layoutView = (AdLayout)LockScreenAppEnvOps.inflateLayout(R.layout.no_ad_layout_implementation_placeholder);
					
					adTypeNameDestView = (TextView)ViewOps.findViewFrom(layoutView, R.id.adTypeNameDest);
					
					return layoutView;
				}
				
				@Override protected void onResetLayout(IAdBase formerlyFeaturedAd)
				{
					adTypeNameDestView.setText(null);
				}
				
				@Override protected void onSetupLayoutFrom(@NonNull IAdBase featuredAd, IAdAssignmentScope adAssignmentScope)
				{
					// Shows the simple class name, e.g. an ad of class FooAd shows FooAd, which
					// points to the ad class lacking a registration.
					adTypeNameDestView.setText(featuredAd.getClass().getSimpleName());
				}
			};
		}
	}
	
	//!!////////////////////////////////////////////////////////////////////////////////
	public static final class AdSubclassBindings
	{
		/**
		 * One layout instance per exact ad class; get throws KeyNotFoundException for unknown
		 * keys, which acquire turns into the placeholder.
		 */
		private static final StrictHashtable<Class, AdLayoutImpl> entries = new StrictHashtable<>();
		
		/**
		 * Passed as the skip flag to the implementation-class check, so interface, abstract and
		 * non-public implementation classes are not rejected at registration.
		 */
		private static final boolean ALLOW_PLACEHOLDERS_FOR_MISSING_BINDINGS = true;
		
		private AdSubclassBindings() {}
		
		/**
		 * Accepts only concrete classes implementing IAdBase; checks run in the order null, type,
		 * interface, abstract, and the first failure throws.
		 */
		private static void _assertIsValidAdSubclassArgument(final Class subClass2Test, final String argName)
		{
			if(subClass2Test == null) { throw new NullArgumentException(argName); }
			else if(!IAdBase.class.isAssignableFrom(subClass2Test)) {
				throw new IllegalArgumentException("Class-argument '"+argName+"' does not implement the interface '"+IAdBase.class.getSimpleName()+"'.");
			}
			else if(subClass2Test.isInterface()) {
				throw new IllegalArgumentException("Class-argument '"+argName+"' cannot be an interface.");
			}
			else if(Modifier.isAbstract(subClass2Test.getModifiers())) {
				throw new IllegalArgumentException("Class-argument '"+argName+"' cannot be abstract.");
			}
		}
		
		/**
		 * The null and type checks always run; the interface, abstract and public checks run only
		 * when allowSkipLaxValidationChecks is false.
		 */
		private static void _assertIsValidImplSubclassArgument(final Class subClass2Test, final String argName, boolean allowSkipLaxValidationChecks)
		{
			if(subClass2Test == null) { throw new NullArgumentException(argName); }
			else if(!AdLayoutImpl.class.isAssignableFrom(subClass2Test)) {
				throw new IllegalArgumentException("Class-argument '"+argName+"' does not implement the interface '"+IAdBase.class.getSimpleName()+"'.");
			}
			else if(!allowSkipLaxValidationChecks) {
				if(subClass2Test.isInterface()) {
					throw new IllegalArgumentException("Class-argument '"+argName+"' cannot be an interface.");
				} else if(Modifier.isAbstract(subClass2Test.getModifiers())) {
					throw new IllegalArgumentException("Class-argument '"+argName+"' cannot be abstract.");
				} else if(!Modifier.isPublic(subClass2Test.getModifiers())) {
					throw new IllegalArgumentException("Class-argument '"+argName+"' must be public.");
				}
			}
		}
		
		private static AdLayoutImpl acquire(final Class<? extends IAdBase> adSubclass)
		{
			// Runs before the lookup, so an abstract or interface class fails with
			// IllegalArgumentException rather than getting the placeholder.
			_assertIsValidAdSubclassArgument(adSubclass, "adSubclass");
			
			try {
				return entries.get(adSubclass);
			}
			catch(KeyNotFoundException keyNotFoundEx) {
				return MissingAdLayoutImplementation.INSTANCE;
			}
		}
		
		public static <TAd extends IAdBase, TAdLayoutWrapper extends AdLayoutEntity<? super TAd, ?>>
		void registerImplClassFor(
			final Class<TAd> adSubclass,
			final Class<? extends AdLayoutImpl<? super TAd, TAdLayoutWrapper>> adLayoutImplClass
		)
		{
			_assertIsValidAdSubclassArgument(adSubclass, "adSubclass");
			_assertIsValidImplSubclassArgument(adLayoutImplClass, "adLayoutImplClass", ALLOW_PLACEHOLDERS_FOR_MISSING_BINDINGS);
			
			// Instantiates the implementation once, at registration, through ClassOps; that
			// instance is then shared by all ads of the class.
			entries.add(adSubclass, ClassOps.newInstanceOf(adLayoutImplClass));
		}
		public static <TAd extends IAdBase, TAdLayoutWrapper extends AdLayoutEntity<? super TAd, ?>>
		void registerImplInstanceFor(
			final Class<TAd> adSubclass,
			final AdLayoutImpl<? super TAd, TAdLayoutWrapper> adLayoutImplInstance
		)
		{
			_assertIsValidAdSubclassArgument(adSubclass, "adSubclass");
			
			if(adLayoutImplInstance == null) {
				throw new NullArgumentException("adLayoutImplInstance");
			}
			
			// Checked on the runtime class of the instance, with the same lax flag as
			// registerImplClassFor.
			_assertIsValidImplSubclassArgument(adLayoutImplInstance.getClass(), "adLayoutImplInstance.getClass()", ALLOW_PLACEHOLDERS_FOR_MISSING_BINDINGS);
			
			entries.add(adSubclass, adLayoutImplInstance);
		}
	}
	
	public static abstract class DefaultImpl<TAd extends IAdBase, TAdLayoutWrapper extends AdLayoutEntity<? super TAd, ?>>
	extends AdLayoutImpl<TAd, TAdLayoutWrapper>
	{
		/**
		 * Final, so every DefaultImpl subclass gets this widget and always has an interaction
		 * widget; the other two declarations may still be overridden.
		 */
		@Override
		protected final @Nullable AdInteractionWidgetSetup<? super TAd> declareInteractionWidgetSetup()
		{
			// Returns DEFAULT_IMAGE_BITMAP for every ad, ignoring both the activity proxy and the
			// ad.
			final AdInteractionWidgetSetup<? super TAd> interactionWidgetSetup = new AdInteractionWidgetSetup<TAd>() {
				@Override
				protected Bitmap _getImageObj(final IActivityProxy activityProxy, final TAd subjectAd) {
					return DEFAULT_IMAGE_BITMAP;
				}
			};
			
			return interactionWidgetSetup;
		}
		
		@Override
		protected @Nullable Float declareFixedVignetteOpacity() { return DEFAULT_FIXED_VIGNETTE_OPACITY; }
		
		@Override
		protected @Nullable AdLayoutIconButtonSetup<? super TAd> declareFeedbackButtonSetup() {
			// One feedback-button setup object shared by all DefaultImpl layouts.
			return StandardFeedbackButtonSetup.SHARED_INSTANCE;
		}
	}
}
