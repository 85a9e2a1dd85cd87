/*
 * Builds ActivitylessSnackbar instances from the tutorial dialog layout. The builder collects a
 * parent scope, the root FrameLayout to attach to, an optional height and up to three optional
 * image resources. instantiate inflates a fresh layout and shows or hides each image slot. It
 * applies the height, then passes the view and the ids of its message and action-button views into
 * ActivitylessSnackbar's constructor chain. newDialog is a deprecated shortcut that sets every
 * builder field except the image above the text.
 */
package com.misarel.lockscreen.core.uiUtil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class
        ActivitylessSnackbarOps
{
    /**
     * Private constructor: the class is only a holder for the static method and the builder.
     */
    private ActivitylessSnackbarOps()
    {
    }

    @Deprecated
    public static ActivitylessSnackbar newDialog(
                                                  IScopeHolder parent,
                                                  FrameLayout rootLayout,
                                                  @Nullable Integer overrideHeight,
                                                  @DrawableRes @Nullable Integer drawableRightOfTextId,
                                                  @DrawableRes @Nullable Integer drawableBelowTextId
    )
    {
        // Leaves drawableAboveTextId unset, so on this path the slot for the image above the text
        // is always hidden.
        return new ActivitylessSnackbarBuilder()
                .setParent(parent)
                .setRootLayout(rootLayout)
                .overrideHeight(
                        overrideHeight
                )
                .setDrawableRightOfText(drawableRightOfTextId)
                .setDrawableBelowText(drawableBelowTextId)
                .instantiate();
    }

    /**
     * Each setter returns this for chaining. Every instantiate call inflates a new view, so one
     * builder can produce several snackbars.
     */
    public static final class ActivitylessSnackbarBuilder
    {
        /**
         * Not checked for null here; it is passed through unchanged to newConstructor.
         */
        private IScopeHolder parent;
        private FrameLayout rootLayout;

        @Nullable private Integer overrideHeight;
        @Nullable private Integer drawableRightOfTextId;
        @Nullable private Integer drawableBelowTextId;
        @Nullable private Integer drawableAboveTextId;

        public ActivitylessSnackbar instantiate()
        {
            // rootLayout is the only field instantiate requires; every other field may be left
            // unset.
            if (null == rootLayout) throw new InvalidOperationException(
                    "rootLayout == null"
            );

            // Inflated with the application context because no activity is available.
            ViewGroup dialogView = ContextOps.inflateFrom(
                    LockScreenAppEnv.getApplication(), // from
                    R.layout.lock_screen_tutorial_dialog // layoutResId
            );

            //region Set snackbar images
            {
                {
                    // For each image slot, a resource id fills its ImageView. A missing id sets
                    // the slot's root container to GONE, so the slot takes no space rather than
                    // showing an empty image.
                    if (null != drawableRightOfTextId)
                    {
                        ImageView imageView = (ImageView) ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageRightOfText
                        );

                        imageView.setImageResource(
                                drawableRightOfTextId
                        );
                    } else
                    {
                        ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageRightOfTextRoot
                        ).setVisibility(View.GONE);
                    }
                }

                {
                    // The slot below the text follows the same rule, using its own ImageView and
                    // root ids.
                    if (null != drawableBelowTextId)
                    {
                        ImageView imageView = (ImageView) ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageBelowText
                        );

                        imageView.setImageResource(
                                drawableBelowTextId
                        );
                    } else
                    {
                        ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageBelowTextRoot
                        ).setVisibility(View.GONE);
                    }
                }

                {
                    // The slot above the text is only reachable through setDrawableAboveText.
                    if (null != drawableAboveTextId)
                    {
                        ImageView imageView = (ImageView) ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageAboveText
                        );

                        imageView.setImageResource(
                                drawableAboveTextId
                        );
                    } else
                    {
                        ViewOps.findViewFrom(
                                dialogView,
                                R.id.imageAboveTextRoot
                        ).setVisibility(View.GONE);
                    }
                }
            }
            //endregion

            if (null != overrideHeight)
            {
                //region Set height
                {
                    {
                        // The value goes straight into the background view's layout height, so it
                        // can be a size or a LayoutParams constant.
                        View background = ViewOps.findViewFrom(
                                dialogView,
                                R.id.background
                        );

                        ViewOps.setLayoutParamsHeightOf(
                                background,
                                overrideHeight
                        );
                    }

                    // overrideHeight is unboxed here, so the comparison is by value. For
                    // WRAP_CONTENT the vertically expanding spacer is removed.
                    if (overrideHeight == ViewGroup.LayoutParams.WRAP_CONTENT)
                    {
                        {
                            ViewOps.findViewFrom(
                                    dialogView, // root
                                    R.id.verticallyExpandingSpace
                            ).setVisibility(
                                    View.GONE
                            );
                        }

                        // The message root is also set to wrap its content, but only when no image
                        // sits to the right of the text; otherwise its height is left as inflated.
                        if (null == drawableRightOfTextId)
                        {
                            ViewOps.setLayoutParamsHeightOf(
                                    ViewOps.findViewFrom(
                                            dialogView, // root
                                            R.id.messageTextRoot
                                    ), // targetView
                                    ViewGroup.LayoutParams.WRAP_CONTENT // to
                            );
                        }
                    }
                }
                //endregion
            }

            // The ids tell the snackbar which views inside dialogView hold the message and the
            // action button. The same actionButton id serves as both the button and its label
            // view.
            return ActivitylessSnackbar
                    .newConstructor(
                            parent,
                            rootLayout
                    )
                    .setRootView(
                            dialogView
                    )
                    .setMessageViewId(
                            R.id.messageText
                    ) // IDefMessageViewId
                    .setActionButtonRootId(
                            R.id.actionButtonRoot
                    ) // IDefActionButtonRootId
                    .setActionButtonId(
                            R.id.actionButton
                    ) // IDefActionButtonId
                    .setActionButtonLabelViewId(R.id.actionButton);
        }

        /**
         * Null clears any earlier override, leaving the heights from the inflated layout
         * untouched.
         */
        public ActivitylessSnackbarBuilder overrideHeight(@Nullable Integer value)
        {
            this.overrideHeight = value;

            return this;
        }

        public ActivitylessSnackbarBuilder setDrawableAboveText(@DrawableRes @Nullable Integer resId)
        {
            this.drawableAboveTextId = resId;

            return this;
        }

        public ActivitylessSnackbarBuilder setDrawableBelowText(@DrawableRes @Nullable Integer resId)
        {
            this.drawableBelowTextId = resId;

            return this;
        }

        public ActivitylessSnackbarBuilder setDrawableRightOfText(@DrawableRes @Nullable Integer resId)
        {
            this.drawableRightOfTextId = resId;

            return this;
        }

        /**
         * The parent scope is handed to the snackbar as is; null is passed through.
         */
        public ActivitylessSnackbarBuilder setParent(IScopeHolder value)
        {
            this.parent = value;

            return this;
        }

        public ActivitylessSnackbarBuilder setRootLayout(FrameLayout value)
        {
            this.rootLayout = value;

            return this;
        }
    }
}
