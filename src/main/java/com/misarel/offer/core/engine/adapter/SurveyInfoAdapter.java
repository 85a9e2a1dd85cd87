/*
 * Feeds a RecyclerView a fixed list of three survey outcome cards, each with a title, a
 * description and an icon loaded from app resources. The constructor builds the list once from the
 * stored Context. onCreateViewHolder then inflates the same card layout for every row, and
 * onBindViewHolder copies the matching DetailItem's fields into that row's views.
 */
package com.misarel.offer.core.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.offer.core.R;
import com.misarel.offer.core.engine.models.DetailItem;

import java.util.ArrayList;
import java.util.List;

public class SurveyInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is replaced in the constructor, so getItemCount is 3 once construction
     * finishes.
     */
    private List<DetailItem> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Builds the rows in display order: success, not in the target group, then failure. Position 0
     * is the success card.
     */
    private List<DetailItem> initSurveyInfoItems() {
        List<DetailItem> items = new ArrayList<>();
        items.add(new DetailItem("Successful","You have received the reward!",ctx.getResources().getDrawable(R.drawable.ic_check_mark)));
        items.add(new DetailItem("You're not in the target group during the survey", "You will receive 50 coins for the effort", ctx.getResources().getDrawable(R.drawable.ic_curly_line)));
        items.add(new DetailItem("Oops, something went wrong","Survey no longer available, has already started or your data does not match",ctx.getResources().getDrawable(R.drawable.ic_warning_sign)));
        return items;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, DetailItem obj, int position);
    }

    /**
     * Stores the listener; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public SurveyInfoAdapter( Context context) {
        this.ctx = context;
        // items need ctx for their drawables, so they are built once ctx is set
        this.items = initSurveyInfoItems() ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates OriginalViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder   vItem = (OriginalViewHolder) holder;
            // The position indexes straight into items, so it must be below getItemCount.
            final DetailItem insp = items.get(position);
            vItem.title.setText(insp.title);
            vItem.description.setText(insp.description);
            // Only backgroundImage is shown; imageDrw is not read here.
            vItem.backgroundImage.setImageDrawable(insp.backgroundImage);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. viewType
        // is ignored since every row uses one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_img_title_desc, parent, false);
        return new OriginalViewHolder(v);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundImage;
        public TextView title , description;
        public CardView lyt_parent;


        /**
         * Looks up the three child views once per holder, so binding a row needs no findViewById
         * calls.
         */
        public OriginalViewHolder(View v) {
            super(v);

            backgroundImage = v.findViewById(R.id.partnerBackgroundImage);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);

        }
    }


}
