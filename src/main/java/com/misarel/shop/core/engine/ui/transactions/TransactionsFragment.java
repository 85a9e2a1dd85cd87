/*
 * Shows the signed-in user's wallet as a screen: a balance line above a list of transactions, both
 * filled from one UserService download. onCreateView inflates the layout, wires the toolbar's back
 * arrow, starts the download, and then builds the list adapter. getUserTransactions is the single
 * fetch path, used both on first display and on swipe-to-refresh; its callback writes into the
 * views and the adapter held in fields. The success callback relies on contentItemListAdapter and
 * view being assigned, which onCreateView does before returning.
 */
package com.misarel.shop.core.engine.ui.transactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.adapter.OrderListAdapter;
import com.misarel.shop.core.engine.ui.transactions.adapter.TransactionAdapter;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserBalance;
import com.misarel.user.api.wallet.UserWallet;

public class TransactionsFragment extends Fragment {

    private RecyclerView contentItemList;
    private TransactionAdapter contentItemListAdapter;
    private OrderListAdapter orderListAdapter;
    private TextView userBalanceText;

    private View view;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the wallet and updates the screen from the callback: on success it fills the
     * balance, hands the transactions to the adapter or shows the empty placeholder, then hides
     * the loading layout; on failure it hides both the balance and the loading layout.
     */
    private void getUserTransactions() {
        final UserService userService = MisarelSdkDefaults.getService(UserService.class);
        userService.downloadUserTransactions(new LifecycleServiceCallback<UserWallet>() {
            @Override
            public void onSuccess(UserWallet content) {
                super.onSuccess(content);
                // The balance text is built by getBalance below from every balance in the wallet.
                userBalanceText.setText(getBalance(content));
                userBalanceText.setVisibility(View.VISIBLE);
                // With a null transaction list the adapter is not touched, so rows from an earlier
                // load stay visible under the noTransactions placeholder.
                if (content.getTransactions() != null)
                    contentItemListAdapter.setContentAndHandleChange(content);
                else {
                    FrameLayout noOrdersLayout = view.findViewById(R.id.noTransactions);
                    noOrdersLayout.setVisibility(View.VISIBLE);
                }
                // The loading layout is hidden once the download completes, on success or failure.
                FrameLayout loadingLayout = view.findViewById(R.id.loadingLayout);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ServiceFailure sf) {
                super.onFailure(sf);
                // A failed download leaves the list and the empty placeholder as they were; only
                // the balance line and the loading layout are hidden.
                userBalanceText.setVisibility(View.GONE);
                FrameLayout loadingLayout = view.findViewById(R.id.loadingLayout);
                loadingLayout.setVisibility(View.GONE);
            }

            // Joins the NORMAL display text of each balance with no separator, so a wallet with
            // two balances shows both texts run together on one line; an empty balance list gives
            // an empty string.
            private String getBalance(UserWallet wallet){
                StringBuilder sb = new StringBuilder();
                for (UserBalance balance : wallet.getBalances())
                    sb.append(balance.toString(VirtualCurrency.DisplayMode.NORMAL));
                return sb.toString();
            }
        });
    }


    /**
     * Creates the adapter that the download callback fills and attaches it to the transactionList
     * RecyclerView with a vertical linear layout and default item animations.
     */
    private void initTransactionList() {
        contentItemListAdapter = new TransactionAdapter(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.transactionList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contentItemListAdapter);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transaction_list,
                container, false);

        Toolbar toolbar = view.findViewById(R.id.sdk_toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        userBalanceText = view.findViewById(R.id.userBalance);
        // The request is started before the adapter exists; the success callback uses
        // contentItemListAdapter, which initTransactionList assigns on the next line.
        getUserTransactions();
        initTransactionList();

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserTransactions();
                // The refresh spinner is cleared as soon as the request is sent, not when the
                // callback arrives.
                refreshLayout.setRefreshing(false);
            }
        });

        return view;
    }
}
