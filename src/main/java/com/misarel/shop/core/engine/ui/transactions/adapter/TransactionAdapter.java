/*
 * Turns a wallet's transactions into RecyclerView rows using the shop_transaction_list_item
 * layout. setContentAndHandleChange copies the transactions into cachedElements and builds
 * shouldShowDate, a flag per position; onBindViewHolder reads both by the same index. Each row
 * shows description, counterpart, amount text and an unpadded day-month-year date. The date is
 * visible only on the first row of a run of same-day entries. The amount colour and icon depend on
 * the transaction type.
 */
package com.misarel.shop.core.engine.ui.transactions.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.shop.core.R;
import com.misarel.user.api.wallet.TransactionType;
import com.misarel.user.api.wallet.UserTransaction;
import com.misarel.user.api.wallet.UserWallet;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {

    /**
     * Copy of the wallet's transactions in wallet order; getItemCount and binding read only this
     * list.
     */
    private final ArrayList<UserTransaction> cachedElements;
    private UserWallet wallet;
    /**
     * Parallel to cachedElements by index; stays null until the first setContentAndHandleChange,
     * while the item count is still zero.
     */
    private boolean[] shouldShowDate;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView desc;
        public TextView cPart;
        public TextView pabbls;
        public TextView date;
        public ShapeableImageView image;

        public MyViewHolder(View view) {
            super(view);
            desc = view.findViewById(R.id.transactionDescription);
            pabbls = view.findViewById(R.id.transactionPabbls);
            date = view.findViewById(R.id.transactionDate);
            cPart = view.findViewById(R.id.counterPart);
            image = view.findViewById(R.id.transactionIcon);
        }
    }


    public TransactionAdapter(Context context) {
        this.context  =context;
        cachedElements = new ArrayList<>();
    }

    /**
     * Resolves colorPrimary from the current theme with references followed, and returns the
     * resolved colour value for setTextColor.
     */
    private int getColorResFromAttribute(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    public int getItemCount() {
        return cachedElements.size();
    }

    /**
     * Replaces all rows with the wallet's transactions, then recomputes the date flags. Each flag
     * compares a transaction's calendar day only with the row before it. For three entries whose
     * days are A, A, B, the flags come out true, false, true. A day that appears again after a
     * different day gets a new date header.
     */
    public void setContentAndHandleChange(UserWallet wallet){
        cachedElements.clear();
        for (UserTransaction transaction : wallet.getTransactions()){
            cachedElements.add(transaction);
        }
        notifyDataSetChanged();
        shouldShowDate = new boolean[cachedElements.size()];
        LocalDate oldDate = null;
        for (int i = 0; i < cachedElements.size(); i++){
            LocalDate newDate = cachedElements.get(i).getLocalDateTime().toLocalDate();
            shouldShowDate[i] = oldDate==null || !oldDate.equals(newDate);
            oldDate = newDate;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserTransaction element = cachedElements.get(position);

        // Any exception during binding is logged and swallowed, so that row keeps whatever the
        // recycled holder showed before the failing step.
        try {
            LocalDateTime dt = element.getLocalDateTime();
            // Day, month and year are joined with hyphens without zero padding, so single-digit
            // days and months stay one digit.
            String dateVisual = dt.getDayOfMonth() + "-" + dt.getMonthOfYear() + "-" + dt.getYear();

            holder.desc.setText(element.getDescription());
            String pabbls = element.valueToString(VirtualCurrency.DisplayMode.NORMAL);

            // A debit authorization gets a trailing space, a null or zero monetary amount leaves
            // the text as it is, and every other case gets " / " prepended.
            if (element.getTransactionType().equals(TransactionType.DEBIT_AUTHORIZATION)) {
                pabbls += " ";
            }
            else if (element.getMonetaryAmount() == null || element.getMonetaryAmount().compareTo(BigDecimal.ZERO)==0)
                pabbls += "";
            else pabbls = " / " + pabbls;
            holder.date.setText(dateVisual);
            holder.date.setVisibility(shouldShowDate[position] ? View.VISIBLE : View.GONE);
            holder.cPart.setText(element.getCounterpart());
            holder.pabbls.setText(pabbls);

            System.out.println("Transactions: " + (element.getIcon() != null ? "has image" : "image = null"));
            Log.d("Transasctions", element.toString());

            if (element.getIcon() != null) {
                holder.image.setImageDrawable(element.getIcon().getDrawable());
            } else
                holder.image.setImageDrawable(context.getDrawable(R.drawable.ic_coupon_ticket));

            // checks for color
            boolean pae = element.getTransactionType().equals(TransactionType.DEBIT);
            boolean shopp = element.getTransactionType().equals(TransactionType.DEBIT_AUTHORIZATION);
            boolean manual = element.getTransactionType().equals(TransactionType.MANUAL);
            // Debits, debit authorizations and manual entries are grey and keep their icon. Every
            // other type is tinted with the theme's primary colour and always gets
            // default_points_earned, replacing the icon set just above.
            if (pae || shopp || manual){
                holder.pabbls.setTextColor(context.getResources().getColor(R.color.grey_500));
            }
            else {
                holder.pabbls.setTextColor(getColorResFromAttribute(context));
                holder.image.setImageDrawable(context.getDrawable(R.drawable.default_points_earned));
            }

        } catch (Exception e) { Logger.DIRECT.wStackTrace(TransactionAdapter.class, e);}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_transaction_list_item, parent, false);

        initViewHolder(viewType);
        return new MyViewHolder(itemView);
    }
    private void initViewHolder(int viewType) {

    }


}
