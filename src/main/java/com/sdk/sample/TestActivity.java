/*
 * Drives a payment and account bridge from a test screen. It takes the bridge object held by the
 * App application, registers one callback object, and forwards each activity lifecycle event to
 * the bridge after the framework's own handling (back presses go only to the bridge). Click
 * handlers build role, order, init and login requests from fixed sample values and hand them to
 * the bridge. Outcomes come back later through the callback, which shows toasts or prints to
 * standard output. The bridge lives on the application, so it outlives this activity and is the
 * same object on each call.
 */
package com.sdk.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.syrenor.plugin.bridge.ApolloBridge;
import com.syrenor.plugin.bridge.ApolloBridgeCallback;
import com.syrenor.plugin.model.ChannelUserInfo;
import com.syrenor.plugin.model.OrderInfo;
import com.syrenor.plugin.model.RealNameInfo;
import com.syrenor.plugin.model.RoleInfo;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity {

    /**
     * Casts the application to App on every call, so running under any other Application class
     * fails with a ClassCastException.
     */
    private ApolloBridge getInstance() {
        return ((App) getApplication()).tssdkBridge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);

        // The callback is registered before any other bridge call here, so init, login, pay and
        // logout started later from this screen report back to it.
        getInstance().setCallback(bridgeCallback);

        getInstance().onCreate(this);

        findViewById(R.id.repot_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setAreaCode("1115");
                roleInfo.setAreaName("勇者大陆");
                roleInfo.setRoleCode("332211");
                roleInfo.setRoleName("胖头鱼");
                roleInfo.setRoleLevel("10");
                // Creation time is in whole seconds: 12345678 ms divided by 1000 with integer
                // division gives 12345.
                roleInfo.setRoleCreateDate(String.valueOf(System.currentTimeMillis() / 1000));
                roleInfo.setVipLevel("1");
                // Extra role attributes travel as a string-to-string map attached to the role
                // data.
                HashMap<String, String> map = new HashMap<>();
                map.put("RoleMsg", "拉叔呢年");
                map.put("RoleDieTimes", "2017.01.01");
                map.put("RoleOther", "巴拉巴拉");
                roleInfo.setExpandInfo(map);
                getInstance().report(roleInfo);

            }
        });

        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setAreaCode("1115");
                orderInfo.setAreaName("勇者大陆");
                orderInfo.setRoleCode("332211");
                orderInfo.setRoleName("胖头鱼");
                // The order number is the current time in milliseconds, so two taps within the
                // same millisecond would produce equal numbers.
                orderInfo.setCpOrderNo(String.valueOf(System.currentTimeMillis()));
                orderInfo.setOrderTitle("订单标题");
                orderInfo.setOrderRemark("订单描述");
                orderInfo.setItemCode("1672");
                orderInfo.setItemName("坐骑");
                orderInfo.setItemDesc("这是用来骑的");
                // Price fields are kept consistent by hand: unit price 1 times amount 1 gives
                // total 1, and nothing here computes the total.
                orderInfo.setUnitPrice(1L);
                orderInfo.setAmount(1);
                orderInfo.setTotalPrice(1L);
                orderInfo.setCallBackData("a=c&url=xxx&fff=%^");
                // The second argument reads the clock again, so it can differ from the order
                // number set above.
                getInstance().pay(orderInfo, String.valueOf(System.currentTimeMillis()));

            }
        });


        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout completion arrives later through onLogoutFinished, which shows its toast.
                getInstance().logout();


            }
        });
    }
    /*****************************************  Init  ******************************************/

    public void onInitClick(View view) {

        // 渠道配置：是否自动显示悬浮球，是否自动弹出登录框，联运渠道ID
        Map channel = new HashMap<>();
        // Flags are passed as the strings true and false rather than booleans, in a raw Map.
        channel.put("SQ_SDK_AUTO_TOOL_BALL", "true");
        channel.put("SQ_SDK_AUTO_OPEN_LOGIN", "false");

        channel.put("SQ_SDK_CH_ID", "YOUR_CHANNEL_ID");

        // Completion is reported later through onInitFinished.
        getInstance().init(this, "YOUR_APP_KEY", "YOUR_APP_ID", channel);
    }

    /*****************************************  Login  ******************************************/
    public void onLoginClick(View view) {
        // The toolbar is requested right after login is started, without waiting for
        // onLoginFinished.
        getInstance().login();
        getInstance().showToolbar();
    }


    /*****************************************  BridgeCallback  ******************************************/
    ApolloBridgeCallback bridgeCallback = new ApolloBridgeCallback() {
        @Override
        public void onInitFinished() {
            Toast.makeText(TestActivity.this, "初始化成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onLoginFinished(ChannelUserInfo userInfo) {
            System.out.println("登录成功");
            Toast.makeText(TestActivity.this, "登录成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onLogoutFinished() {
            Toast.makeText(TestActivity.this, "注销成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onPaySuccess(String orderId) {

        }

        @Override
        public void onPayFailure(String orderId, String failureMsg) {

        }

        @Override
        public void onPayCancel(String orderId) {
            // Appending an empty string turns a null orderId into the text null rather than
            // passing null to the toast.
            Toast.makeText(TestActivity.this, orderId + "", Toast.LENGTH_LONG).show();

        }


        @Override
        public void onRealNameResult(RealNameInfo realNameInfo) {
            // Only the age from the result is printed, to standard output rather than a toast.
            System.out.println("onRealNameResult " + realNameInfo.getAge());

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is forwarded unfiltered, after the framework has handled
        // it.
        getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour of finishing the activity does not
        // happen unless the bridge does it.
        getInstance().onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The bridge is told last, after the framework's teardown, and the bridge itself stays
        // alive in the application.
        super.onDestroy();
        getInstance().onDestroy(this);
    }
}
