/*
 * Runs a step-by-step tutorial. Each step highlights one anchor view through a
 * ViewHighlighterLayout, blocks touches on the activity window and shows a modal SimpleTooltip
 * with the step's layout next to that anchor. The Builder collects one InstanceConfig and an
 * ordered list of ElementSpecs, build() clones them into a sequence, and show() starts at step 0.
 * The only mutable state is iFeaturedElement, which is null until show() and then holds the
 * current step index. The tooltip's next button advances or, on the last step, cleans up and
 * invokes onFinishedCallback; the back button, if present, steps back and is ignored on step 0.
 */
package com.misarel.sdk.androidlib.tutorials;

import android.app.Activity;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;

public final class TutorialTooltipSequence
{
  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  InstanceConfig                                                     ║
  //   ║                                                                     ║
  //   ╚═════════════════════════════════════════════════════════════════════╝

  private final InstanceConfig instanceConfig;

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  ElementSpecs                                                       ║
  //   ║                                                                     ║
  //   ╚═════════════════════════════════════════════════════════════════════╝

  private final ArrayList<ElementSpecs> elementSpecsList;

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  State                                                              ║
  //   ║                                                                     ║
  //   ╚═════════════════════════════════════════════════════════════════════╝

  private Integer iFeaturedElement;

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: onBackButtonClicked                                             ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void onBackButtonClicked(final SimpleTooltip tooltip, View view)
  { if (iFeaturedElement == 0) return; tooltip.dismiss(); onPrevious(); }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: onNextButtonClicked                                             ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void onNextButtonClicked(final SimpleTooltip tooltip, View view)
  { tooltip.dismiss(); onContinue(); }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: bindTooltipButtons                                              ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void bindTooltipButtons(SimpleTooltip tooltip)
  {
    // The back button is optional: when a step's content layout has no view with backButtonId,
    // only the next button gets a listener.
    View backButton = tooltip.findViewById(instanceConfig.backButtonId);
    if (backButton != null)
      backButton.setOnClickListener(view -> onBackButtonClicked(tooltip, view));

    // Unlike the back button, the next button is used without a null check, so every step's layout
    // must contain a view with nextButtonId. Both lambdas capture the tooltip so a click dismisses
    // exactly the tooltip that was shown.
    tooltip.findViewById(instanceConfig.nextButtonId)
        .setOnClickListener(view -> onNextButtonClicked(tooltip, view));
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: onCleanupFeaturedElement                                        ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void onCleanupFeaturedElement()
  {
    // Before show() no step has been set up, so the first setFeaturedElement call has nothing to
    // undo here.
    if (iFeaturedElement == null)
      return;

    // Undoes what setFeaturedElement did for the current step: the anchor's highlight is removed,
    // then false goes to the same touch toggle that received true, so each step's start is paired
    // with one cleanup.
    instanceConfig.tooltipRenderLayout.stopViewHighlighting(
        elementSpecsList.get(iFeaturedElement).anchorView
    );
    ViewOps.disableActivityTouches(false, instanceConfig.activity.getWindow());
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: onContinue                                                      ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void onContinue()
  {
    // This runs only from a shown tooltip's next button, so a null index means the sequence was
    // never shown.
    if (iFeaturedElement == null)
      throw new InvalidOperationException();

    // With three elements, index 1 moves to 2; at index 2, 2 + 1 is not below 3, so the sequence
    // ends instead.
    if (iFeaturedElement + 1 < elementSpecsList.size())
      setFeaturedElement(iFeaturedElement + 1);
    else
    {
      // On the last step no next step triggers cleanup, so the highlight and touch block are
      // removed here before the finish callback runs. iFeaturedElement keeps the last index
      // afterwards.
      onCleanupFeaturedElement();
      ActionOps.invokeNullSafe(instanceConfig.onFinishedCallback);
    }
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: onPrevious                                                      ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void onPrevious()
  {
    // onBackButtonClicked already returns early on step 0, so this throw only guards other
    // callers.
    if (iFeaturedElement == 0)
      throw new InvalidOperationException();

    setFeaturedElement(iFeaturedElement - 1);
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: setFeaturedElement                                              ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private void setFeaturedElement(int index)
  {
    // Asking for the step that is already featured does nothing, so a repeat call does not redo
    // the cleanup, highlight and tooltip for the same step.
    if (ObjectOps.genericEquals(iFeaturedElement, index))
      return;

    // Cleanup must run before the index changes, because onCleanupFeaturedElement reads
    // iFeaturedElement to find the previous anchor.
    onCleanupFeaturedElement();

    iFeaturedElement = index;
    // The index must be within elementSpecsList; with an empty list, show() reaches get(0) here
    // and it throws IndexOutOfBoundsException.
    ElementSpecs spec = elementSpecsList.get(index);
    View anchorView = spec.anchorView;
    instanceConfig.tooltipRenderLayout.startViewHighlighting(anchorView);
    // Touches on the activity window stay disabled while a step is shown; onCleanupFeaturedElement
    // reverses this flag for the step being left.
    ViewOps.disableActivityTouches(true, instanceConfig.activity.getWindow());

    // The tooltip ignores touches inside and outside it and is modal, so only the bound buttons
    // close it, through dismiss(). The buttons are bound from onShowListener, so findViewById runs
    // on a tooltip that already shows the step's content layout.
    new SimpleTooltip.Builder(instanceConfig.activity)
        .arrowColor(instanceConfig.arrowColor)
        .L(64F)
        .K(32F)
        .C(false)
        .dismissOnInsideTouch(false)
        .dismissOnOutsideTouch(false)
        .modal(true)
        .anchorView(spec.anchorView)
        .contentView(spec.layoutResId)
        .gravity(spec.anchorGravity)
        .onShowListener(tooltip -> bindTooltipButtons(tooltip))
        .build()
        .show();
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: show                                                            ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  public void show()
  {
    // A sequence can be shown once: nothing resets the index to null, not even finishing the last
    // step, so a second show() throws.
    if (iFeaturedElement != null)
      throw new InvalidOperationException();

    // Step 0 takes the same path as every later step.
    setFeaturedElement(0);
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  TutorialTooltipSequence                                            ║
  //   ║  :: (constructor)                                                   ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  private TutorialTooltipSequence(InstanceConfig instanceConfig,
      ArrayList<ElementSpecs> elementSpecsList)
  {
    // Clone the incoming mutables
    this.instanceConfig = instanceConfig.clone();
    this.elementSpecsList = IterableOps.toArrayList(elementSpecsList, e -> e.clone());
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  InstanceConfig                                                     ║
  //   ║  :: (definition)                                                    ║
  //   ╚═════════════════════════════════════════════════════════════════════╝

  public static final class InstanceConfig extends AbstractCloneable<InstanceConfig>
  {
    /**
     * Host activity. It is the SimpleTooltip builder's context, and its window is the one whose
     * touches are toggled per step.
     */
    public Activity activity;
    /**
     * Invoked when the next button is pressed on the last step, after that step's cleanup.
     */
    public Action onFinishedCallback;
    /**
     * View id looked up in each step's content layout; a matching view must exist.
     */
    public int nextButtonId;
    /**
     * View id looked up in each step's content layout; a step without such a view has no back
     * action.
     */
    public int backButtonId;
    /**
     * Passed to the tooltip builder as the arrow color for every step.
     */
    public int arrowColor;
    /**
     * Draws the highlight: each step's anchor is added to its highlighted set on entry and removed
     * on cleanup.
     */
    public ViewHighlighterLayout tooltipRenderLayout;
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  ElementSpecs                                                       ║
  //   ║  :: (definition)                                                    ║
  //   ╚═════════════════════════════════════════════════════════════════════╝

  public static final class ElementSpecs extends AbstractCloneable<ElementSpecs>
  {
    /**
     * The view the tooltip is anchored to, and the view redrawn above the dim overlay.
     */
    public View anchorView;
    /**
     * Layout resource given to the tooltip as its content view; it must contain the view with
     * nextButtonId.
     */
    public @LayoutRes
    Integer layoutResId;
    /**
     * Passed to the tooltip builder's gravity() for this step.
     */
    public Integer anchorGravity;
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  Builder                                                            ║
  //   ║  :: Attributes                                                      ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  public static final class Builder
  {
    /**
     * Stays null until setConfig is called. build() hands it to the constructor, which calls
     * clone() on it, so setConfig must come before build() or show().
     */
    private InstanceConfig instanceConfig;
    /**
     * Insertion order is step order. Adding the same specs object twice gives two steps, because
     * each add stores its own clone() result.
     */
    private final ArrayList<ElementSpecs> elementSpecsList = new ArrayList<>();

    //   ╔═══════════════════════════════════════════════════════════════════╗
    //   ║                                                                   ║
    //   ║  Builder                                                          ║
    //   ║  :: addElement                                                    ║
    //   ╟───────────────────────────────────────────────────────────────────╢

    public Builder addElement(Initializer<ElementSpecs> specsInitializer)
    {
      // The initializer gets a fresh ElementSpecs, and whatever object it returns is what gets
      // cloned and added.
      return addElement(specsInitializer.initialize(new ElementSpecs()));
    }

    public Builder addElement(ElementSpecs specs)
    { elementSpecsList.add(specs.clone()); return this; }

    //   ╔═══════════════════════════════════════════════════════════════════╗
    //   ║                                                                   ║
    //   ║  Builder                                                          ║
    //   ║  :: setConfig                                                     ║
    //   ╟───────────────────────────────════════════════════════════════════╢

    public Builder setConfig(Initializer<InstanceConfig> configInitializer)
    {
      return setConfig(configInitializer.initialize(new InstanceConfig()));
    }

    /**
     * Each call replaces the previous config, so the last one set before build() wins.
     */
    public Builder setConfig(InstanceConfig config)
    { instanceConfig = config.clone(); return this; }

    //   ╔═══════════════════════════════════════════════════════════════════╗
    //   ║                                                                   ║
    //   ║  Builder                                                          ║
    //   ║  :: show                                                          ║
    //   ╟───────────────────────────────════════════════════════════════════╢

    public void show()
    { build().show(); }

    //   ╔═══════════════════════════════════════════════════════════════════╗
    //   ║                                                                   ║
    //   ║  Builder                                                          ║
    //   ║  :: build                                                         ║
    //   ╟───────────────────────────────════════════════════════════════════╢

    public TutorialTooltipSequence build()
    { return new TutorialTooltipSequence(instanceConfig, elementSpecsList); }
  }
}
