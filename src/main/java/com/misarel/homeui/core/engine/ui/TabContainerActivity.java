/*
 * Hosts bottom-navigation tabs for the home, shop and coupons destinations and wires the nav_view
 * menu to the controller of nav_host_fragment. An optional NAVIGATION_DEST extra picks the
 * starting tab through navigateTo. While the SHOP_TUTORIAL_OVERLAY configuration value is true, an
 * observer disables every bottom menu item. The observer is kept in a field so onDestroy can
 * unregister that same instance. Back needs two presses within two seconds to close the activity.
 */
package com.misarel.homeui.core.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.ApmAppActivity;
import com.misarel.sdk.javalib.data.DataObserver;

public class TabContainerActivity extends ApmAppActivity {

    private final int DESTINATION_HOME = 0;
    private final int DESTINATION_SHOP = 1;
    private final int DESTINATION_COUPONS = 2;

    private boolean doubleBackToExit;
    private Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExit = false;
        }
    };

    private NavController navController;
    private ApmChildSpan span;
    private ApmTopSpan apmTopSpan;
    private DataObserver<Boolean> shopTutorialObserver;

    /**
     * Maps 0, 1 and 2 to the home, shop and coupons destinations; any other value is ignored and
     * the current tab stays.
     */
    public void navigateTo(int destination) {
        switch (destination) {
            case DESTINATION_COUPONS:
                navController.navigate(R.id.navigation_coupons);
                break;
            case DESTINATION_SHOP:
                navController.navigate(R.id.navigation_shop);
                break;
            case DESTINATION_HOME:
                navController.navigate(R.id.navigation_home);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag, and the Runnable clears it 2000 ms
        // later. A second press at 1.5 s finishes with RESULT_CANCELED, while one at 2.5 s only
        // shows the toast again.
        if (doubleBackToExit) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            MisarelSdkDefaults.getEnvironment()
                    .toast(R.string.sdk_press_again_to_exit_app, Toast.LENGTH_LONG);
            doubleBackToExit = true;
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return false;
            }
        });
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_shop, R.id.navigation_coupons)
                .build();
        // Requires the layout set above to contain nav_host_fragment hosting a navigation graph,
        // or this lookup throws.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        /**
         * Once the shop tutorial is active disable the bottom bar navigation to prevent users
         * from pressing anything or switch tabs
         */
        Sdk.conf().addObserver(HomeUiProperties.SHOP_TUTORIAL_OVERLAY, shopTutorialObserver = new DataObserver<Boolean>() {
            @Override
            public void update(Boolean state) {
                super.update(state);
                // Items are enabled again when the value turns false, so the bar comes back once
                // the tutorial ends.
                for (int i=0; i<navView.getMenu().size();i++){
                    navView.getMenu().getItem(i).setEnabled(!state);
                }
            }
        });

        Bundle newBundle = getIntent().getExtras();
        if (newBundle != null) {
            // getInt returns 0 when NAVIGATION_DEST is absent, so extras without that key open the
            // home destination.
            navigateTo(newBundle.getInt("NAVIGATION_DEST"));
        }
    }

    @Override
    protected void onDestroy() {
        // Without this removal the configuration would keep a reference to this destroyed activity
        // and its navView through the observer.
        Sdk.conf().removeObserver(HomeUiProperties.SHOP_TUTORIAL_OVERLAY, shopTutorialObserver);
        super.onDestroy();
    }
}
