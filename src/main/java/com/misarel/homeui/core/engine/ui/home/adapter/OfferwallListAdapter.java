/*
 * Binds offer cards from a list of ListItem entries and picks the layout per card by its tag. The
 * OPTIMIZE card shows a checkbox, the USER_PROFILE card an animated progress bar, and other cards
 * only title, description and image. Settings read from Sdk.conf() at construction seed the
 * checkbox state and profile progress. Toggling the checkbox writes the setting back and rotates
 * the list by one card. A profile card that animates to 100% removes itself and tells the
 * OnItemChangedListener, while card taps go to the OnItemClickListener.
 */
package com.misarel.homeui.core.engine.ui.home.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.util.ProgressBarAnimation;
import com.misarel.mx.android.uiUtil.AnimationListener_Compact;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.sdk.api.Sdk;

import java.util.ArrayList;
import java.util.List;

public class OfferwallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's own list, so the rotations and the
     * profile-card removal below change that list too.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private OnItemChangedListener onItemChangedListener;
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;
    private final boolean IS_USER_PROFILE_COMPLETED;
    /**
     * Stored profile progress, with 0 raised to 1 so the bar never targets zero. For example, a
     * stored 0 becomes 1 and animates to 25%.
     */
    private final Integer PROFILE_PROGRESS;
    /**
     * Overrides PROFILE_PROGRESS when non-zero. It is set through setUserProfileProgress and read
     * only when a profile card is bound.
     */
    private int userProfileProgress=0;
    /**
     * Divisor for the profile bar: progress / 4 * 100 gives the percent, so a value of 4 means
     * complete.
     */
    private final int totalProgres=4;
    /**
     * Local mirror of the LS_AND_BATTERY_OPTIMIZED setting, kept in step by the checkbox so
     * rebinding shows the current state without rereading config.
     */
    private boolean isOptimizedLsChecked;


    /**
     * Caches the card's subviews once per inflated view so binding does not repeat findViewById.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public TextView title;
        public TextView description;
        public CardView lyt_parent;
        public ProgressBar progressBar;
        public LinearLayout whiteListingLayout;
        public CheckBox whiteListingCheckBox;

        public OriginalViewHolder(View v) {
            super(v);
            backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            lyt_parent = (CardView) v.findViewById(R.id.cardView);
            progressBar = (ProgressBar) v.findViewById(R.id.offerwallCardProgressBar);
            whiteListingLayout=v.findViewById(R.id.whiteListingLayout);
            whiteListingCheckBox=v.findViewById(R.id.whiteListingCheckBox);
        }
    }

    public interface OnItemChangedListener {
        void onItemChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ListItem item, int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public OfferwallListAdapter(Context context, List<ListItem> items) {
        // Keeps the reference rather than a copy (see the items field).
        this.items = items;
        this.ctx = context;
        IS_USER_PROFILE_COMPLETED = Sdk.conf().getProperty(OnboardingProperties.USER_PROFILE_COMPLETED);
        isOptimizedLsChecked = Sdk.conf().getProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED);
        Integer profProgres= Sdk.conf().getProperty(OnboardingProperties.USER_PROFILE_PROGRESS);
        PROFILE_PROGRESS = profProgres==0?1:profProgres;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemChangedListener(final OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /*
    Move First Item of the Recycler View to Last Index
     */
    public void moveFirstIndexToLastIndex(){
        // check recycler View item size
        if((items.size()-1)==0){
            // A single card has nothing to rotate, so it returns early.
            return;
        }
        // Move the item on last index
        notifyItemMoved(0,items.size()-1);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                items.add(items.get(0));
                items.remove(0);
                notifyDataSetChanged();
            }
        }, 400);

    }

    /**
     * Mirror of moveFirstIndexToLastIndex with a 300 ms delay: [A, B, C] becomes [C, A, B].
     */
    public void moveLastIndexToFirstIndex(){
        // check recycler View item size
        if((items.size()-1)==0){
            return;
        }
        // Move the last item on first index
        notifyItemMoved((items.size()-1),0);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adding at 0 lengthens the list by one, so size()-1 in the next line still points
                // at the original last card, now duplicated at the front.
                items.add(0,items.get(items.size()-1));
                items.remove(items.size()-1);
                notifyDataSetChanged();
            }
        }, 300);

    }

    // Provide a new View (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_offer_2, parent, false);
            return new OfferwallListAdapter.OriginalViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;
            final ListItem mItemList = items.get(position);
            // get element from your dataset at this position
            view.title.setText(mItemList.title);
            view.description.setText(mItemList.description);
            view.backgroundImage.setImageDrawable(mItemList.backgroundImage);

            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Uses the position captured at bind time, so after a rotation it reports
                        // whatever item now sits at that index.
                        mOnItemClickListener.onItemClick(view, items.get(position), position);

                    }
                }
            });
            // show progress only for user profile card.
            if(mItemList.tag==ListItemTags.OPTIMIZE) {
                view.description.setVisibility(View.GONE);
                view.progressBar.setVisibility(View.GONE);
                view.whiteListingLayout.setVisibility(View.VISIBLE);
                view.whiteListingLayout.setBackgroundColor(isOptimizedLsChecked ? ctx.getResources().getColor(R.color.black_overlay) : ctx.getResources().getColor(R.color.transparent));
                view.whiteListingCheckBox.setVisibility(View.VISIBLE);
                // The old listener is removed before restoring the checked state, so binding a
                // recycled view does not fire it, rotate the list or rewrite the setting.
                view.whiteListingCheckBox.setOnCheckedChangeListener(null);
                view.whiteListingCheckBox.setChecked(isOptimizedLsChecked);
                view.whiteListingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking sends the first card to the end and unchecking brings the last
                        // card to the front. Both act on whatever card is at that end, not on this
                        // one specifically.
                        if(compoundButton.isChecked()){
                            isOptimizedLsChecked=true;
                            Sdk.conf().setProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED,true);
                            moveFirstIndexToLastIndex();
                            view.whiteListingLayout.setBackgroundColor(ctx.getResources().getColor(R.color.black_overlay));
                        }
                        else{
                            isOptimizedLsChecked=false;
                            Sdk.conf().setProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED,false);
                            moveLastIndexToFirstIndex();
                            view.whiteListingLayout.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
                        }
                    }
                });

            } else if(mItemList.tag==ListItemTags.USER_PROFILE) {
                view.description.setVisibility(View.VISIBLE);
                view.whiteListingLayout.setVisibility(View.GONE);
                view.progressBar.setVisibility(View.VISIBLE);
                // For example, userProfileProgress 0 and PROFILE_PROGRESS 3 give 3 / 4 * 100 = 75;
                // userProfileProgress 4 gives 100.
                final float finalProgress = ((float)(userProfileProgress==0?PROFILE_PROGRESS:userProfileProgress)/(float)totalProgres) * 100f;
                view.progressBar.getProgressDrawable().setColorFilter(ctx.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                // Animates the bar from 20 up to finalProgress over one second.
                Animation animation = new ProgressBarAnimation(view.progressBar, 20, finalProgress);
                animation.setDuration(1000);
                animation.setAnimationListener(new AnimationListener_Compact() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // At 100 the profile card is removed from wherever it currently sits.
                        if((int)finalProgress==100){
                            // remove the user profile card once it reaches 100% and notify the listener
                            int profileIndex = items.indexOf(mItemList);
                            if(profileIndex>=0) {
                                items.remove(profileIndex);
                                notifyItemRemoved(profileIndex);
                            }
                            notifyDataSetChanged();
                            if(onItemChangedListener!=null)
                                onItemChangedListener.onItemChanged();
                        }
                    }
                });
                view.progressBar.startAnimation(animation);

            }

            else {
                view.whiteListingLayout.setVisibility(View.GONE);
                view.progressBar.setVisibility(View.GONE);
            }

            // set margin if `OriginalViewHolder`.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.itemView.getLayoutParams();
            // These values are pixels. A single card matches position 0 and gets only the left
            // margin. Middle cards are reset to zero so a recycled holder drops an edge margin
            // left over from an earlier bind.
            if(position == 0) {
                layoutParams.setMargins(48, 0, 0, 0);
                view.itemView.setLayoutParams(layoutParams);
            } else if(position == items.size()-1) {
                layoutParams.setMargins(0, 0, 48, 0);
                view.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                view.itemView.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Does not notify the adapter, so the new value appears only when the profile card is next
     * bound.
     */
    public void setUserProfileProgress(int profileProgress) {
        this.userProfileProgress=profileProgress;
    }
}
