/*
 * Shows what a host activity passes to the SDK. onCreate hands the activity to the
 * SquirrelActivity singleton and registers two listener fields with SquirrelHandler. Every
 * lifecycle, new-intent, activity-result and permission callback is passed on to SquirrelActivity,
 * and onDestroy unregisters the same two listener objects. Each public click method taking a View
 * builds an SdkConfig, OrderInfo or RoleInfo from fixed sample values, then calls the handler with
 * an anonymous listener whose answer appears through show.
 */
package com.sdk.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelsatra.sdk.listener.manager.SquirrelInitListener;
import com.pelsatra.sdk.listener.manager.SquirrelLoginListener;
import com.pelsatra.sdk.listener.manager.SquirrelLogoutListener;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.listener.manager.SquirrelRealNameListener;
import com.pelsatra.sdk.listener.manager.SquirrelReportListener;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.manager.SquirrelActivity;
import com.syrenor.plugin.model.LoginResponse;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;
import com.zenranor.android.sdk.entity.SdkConfig;

/**
 * Sample screen that drives the super SDK the way a game does, once App (a SquirrelApplication)
 * has set it up: it forwards its lifecycle to SquirrelActivity and calls SquirrelHandler from its
 * buttons, showing each listener's answer (and the logout and real-name
 * listeners' answers) as a toast.
 */
public class SquirrelTestActivity extends Activity {

    /**
     * Kept in a final field so that onDestroy can unregister the very object registered here; a
     * fresh anonymous instance would not match it.
     */
    private final SquirrelLogoutListener logoutListener = new SquirrelLogoutListener() {
        @Override
        public void onLogout() {
            show("logout");
        }
    };

    /**
     * Same pairing as logoutListener; the toast shows only the age from the result.
     */
    private final SquirrelRealNameListener realNameListener = new SquirrelRealNameListener() {
        @Override
        public void onRealNameResult(RealNameInfo realNameInfo) {
            show("real name: " + realNameInfo.getAge());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squirrel);
        // The SDK is told about the activity before the listeners are registered, and onDestroy
        // undoes these steps after unregistering them.
        SquirrelActivity.getInstance().onCreate(this);
        SquirrelHandler.getInstance().registerLogoutListener(logoutListener);
        SquirrelHandler.getInstance().registerRealNameListener(realNameListener);
    }

    /**
     * A long toast on this activity is the only output each callback produces.
     */
    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void onInitClick(View view) {
        SdkConfig config = new SdkConfig();
        config.setProductCode("YOUR_PRODUCT_CODE");
        config.setProductKey("YOUR_PRODUCT_KEY");
        config.setAutoToolball(true);
        config.setAutoOpenLoginPage(false);
        // The activity, the config and the listener go in together, and the outcome shows up only
        // as a toast.
        SquirrelHandler.getInstance().init(this, config, new SquirrelInitListener() {
            @Override
            public void onInitSuccess() {
                show("init success");
            }

            @Override
            public void onInitFailure(String message) {
                show("init failure: " + message);
            }
        });
    }

    public void onLoginClick(View view) {
        SquirrelHandler.getInstance().login(this, new SquirrelLoginListener() {
            @Override
            public void onLoginSuccess(LoginResponse response) {
                show("login success: " + response.getUserCode());
            }
        });
    }

    public void onPayClick(View view) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAreaCode("1115");
        orderInfo.setAreaName("area");
        orderInfo.setRoleCode("332211");
        orderInfo.setRoleName("role");
        // The game order number is the current time in milliseconds, so each tap sends a new one;
        // two taps in the same millisecond would repeat it.
        orderInfo.setCpOrderNo(String.valueOf(System.currentTimeMillis()));
        orderInfo.setOrderTitle("title");
        orderInfo.setItemCode("1672");
        orderInfo.setItemName("item");
        // Unit price 1 times amount 1 gives the total price of 1 set below, so the three price
        // fields agree.
        orderInfo.setUnitPrice(1L);
        orderInfo.setAmount(1);
        orderInfo.setTotalPrice(1L);
        SquirrelHandler.getInstance().pay(orderInfo, new SquirrelPayListener() {
            @Override
            public void onPaySuccess(String orderNo) {
                show("pay success: " + orderNo);
            }

            @Override
            public void onPayFailure(String orderNo, String message) {
                show("pay failure: " + orderNo + " " + message);
            }

            @Override
            public void onPayCancel(String orderNo) {
                show("pay cancel: " + orderNo);
            }
        });
    }

    public void onReportClick(View view) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setAreaCode("1115");
        roleInfo.setAreaName("area");
        roleInfo.setRoleCode("332211");
        roleInfo.setRoleName("role");
        roleInfo.setRoleLevel("10");
        // The creation date is sent in whole seconds, for example 1234567 ms divided by 1000 gives
        // 1234.
        roleInfo.setRoleCreateDate(String.valueOf(System.currentTimeMillis() / 1000));
        SquirrelHandler.getInstance().reportRoleInfo(roleInfo, new SquirrelReportListener() {
            @Override
            public void onSuccess() {
                show("report success");
            }

            @Override
            public void onFailure(String message) {
                show("report failure: " + message);
            }
        });
    }

    public void onLogoutClick(View view) {
        // No listener is passed here; a logout is reported through logoutListener, registered in
        // onCreate.
        SquirrelHandler.getInstance().logout();
    }

    public void onExitClick(View view) {
        // Exit takes no listener either, so this sample shows no toast for it.
        SquirrelHandler.getInstance().exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then passes the same activity to
        // SquirrelActivity.
        SquirrelActivity.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SquirrelActivity.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SquirrelActivity.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SquirrelActivity.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SquirrelActivity.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are anonymous inner classes that hold this activity, so leaving them
        // registered with the singleton handler would keep the activity reachable after it is
        // destroyed.
        super.onDestroy();
        SquirrelHandler.getInstance().unregisterLogoutListener(logoutListener);
        SquirrelHandler.getInstance().unregisterRealNameListener(realNameListener);
        SquirrelActivity.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only SquirrelActivity gets the new intent; setIntent is not called, so getIntent still
        // returns the first one.
        SquirrelActivity.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that activities the SDK starts from this screen get their results back
        // through it.
        SquirrelActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that permission requests the SDK makes with this activity receive their
        // answers.
        SquirrelActivity.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // SquirrelActivity sees the back press first, and the default back action runs only when
        // it returns false.
        if (!SquirrelActivity.getInstance().onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
