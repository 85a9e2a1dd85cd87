/*
 * Shows a list of expandable description rows, one per DescriptionListItem. Each row renders its
 * title and body as HTML and starts with the body hidden and a down arrow. Tapping the row toggles
 * the item's isViewExpanded flag, swaps the arrow, and expands or collapses the body through
 * UiOps. The list given to the constructor is kept as the same object, so later changes to it show
 * up on the next bind.
 */
package com.misarel.shop.core.engine.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.android.uiUtil.UiOps;
import com.misarel.shop.core.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDescriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DescriptionListItem> items = new ArrayList<>();
    private Context ctx;


    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageButton;
        public TextView title;
        public TextView description;
        public LinearLayout descriptionArea;
        public LinearLayout container;

        public OriginalViewHolder(View v) {
            super(v);

            imageButton = (ImageView) v.findViewById(R.id.imageButton);
            title = (TextView) v.findViewById(R.id.descriptionTitle);
            description = (TextView) v.findViewById(R.id.productDescription);
            descriptionArea = (LinearLayout) v.findViewById(R.id.textArea1);
            container = (LinearLayout) v.findViewById(R.id.container);
        }
    }

    /**
     * items is stored as passed; getItemCount and onBindViewHolder read it directly.
     */
    public ProductDescriptionListAdapter(Context ctx, List<DescriptionListItem> items) {
        this.items = items;
        this.ctx = ctx;
    }

    /**
     * A null string yields null, which TextView.setText shows as empty text; any other string is
     * parsed as HTML so its tags become styled spans.
     */
    public Spanned getDescriptionHtml(String description) {
        if(description != null){
            return Html.fromHtml(description);
        }else{
            return null;
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;
            final DescriptionListItem listItem = items.get(position);

            view.title.setText(getDescriptionHtml(listItem.title));
            view.description.setText(getDescriptionHtml(listItem.description));
            // Link movement lets links inside the HTML body respond to taps.
            view.description.setMovementMethod(LinkMovementMethod.getInstance());

            // Each bind shows the row collapsed with the down arrow, so a recycled view never
            // keeps another item's open body.
            view.descriptionArea.setVisibility(View.GONE);
            view.imageButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_down));

            view.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded state is stored on the item rather than the view, and the
                    // listener is set anew on each bind so it captures the item now at this
                    // position.
                    if(listItem.isViewExpanded == true){
                        listItem.isViewExpanded = false;
                        view.imageButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_down));
                        UiOps.collapseView(view.descriptionArea);
                    } else{
                        listItem.isViewExpanded = true;
                        view.imageButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_up));
                        UiOps.expandView(view.descriptionArea);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // There is only one row type, so viewType is ignored and every holder inflates the same
        // layout.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_description, parent, false);
        RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }
}
