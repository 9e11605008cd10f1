/*
 * Shows one of several SDK screens in a single activity, chosen by an integer page type taken from
 * the launching intent. onCreate makes the window fullscreen, applies the orientation from
 * SdkManager2, inflates the layout and then runs initTabView, readIntentExtras and applyPageLayout
 * in that order. readIntentExtras fills the order and page fields, and applyPageLayout reads them
 * to size the window and show one root fragment. For page type 5 only, a MainPresenter is
 * attached, and its view callbacks fill the tab bar and open menus. A broadcast whose action is
 * the package name plus a suffix finishes the activity.
 */
package com.zenranor.android.sdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.Constants;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.Menu;
import com.zenranor.android.sdk.entity.MenuHot;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;
import com.zenranor.android.sdk.ui.menu.FloatBallManager;
import com.zenranor.android.sdk.view.tab.HomeTabView;
import com.zenranor.android.sdk.view.tab.TabItem;
import com.zenranor.android.sdk.view.tab.TabView;

import java.util.ArrayList;
import java.util.List;

import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.JsonUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import sdk.main.android.app.logic.presenter.main.MainPresenter;
import app.web.fragment.NoticeFragment;
import sdk.core.lib.app.ui.fragment.web.WebFragment;
import app.web.fragment.WebPageFragment;
import app.web.fragment.WebViewFragment;
import sdk.core.lib.app.ui.fragment.web.WebFragment;
import llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname.AccountListFragment;
import llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname.LoginFragment;
import llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.realname.ProfileFragment;
import sdk.platform.main.app.ui.fragment.account.realname.RealNameFragment;
import app.countdown.fragment.CountdownFragment;
import app.countdown.fragment.OrderResultFragment;
import sdk.platform.android.main.ui.fragment.pay.PayWebFragment;
import app.countdown.fragment.PaymentFragment;
import app.countdown.fragment.RechargeFragment;
import sdk.main.android.app.util.SdkUtils;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class NutMainActivity extends BaseActivity implements MainPresenter.MainView {

    private HomeTabView tabView;
    /**
     * Filled only by showMenus and read by the tab click listener by position, so its order must
     * match the tab items that showMenus sets with it.
     */
    private List<Menu> menus;

    /**
     * Selects both the window layout and the root fragment in applyPageLayout; the default 0
     * matches no case there, so the window is left unsized and no fragment is shown.
     */
    private int pageType = 0;
    /**
     * Read from the intent only for page types 6, 7 and 16; page type 5 passes it to WebFragment
     * without reading it, so there it stays empty.
     */
    private String pageParam = "";
    /**
     * userId and the order subject, detail, extra and tag fields are read only for page type 15,
     * each only when its extra is present, and all go to RealNameFragment together.
     */
    private long userId;
    /**
     * Parcelable order read for page type 8 and handed to PaymentFragment.
     */
    private GameOrderInfo orderInfo;
    /**
     * orderSerial and orderAmount are read only for page types 6 and 7, along with pageParam.
     */
    private String orderSerial;
    private String orderSubject;
    private String orderDetail;
    private String orderExtra;
    private String orderTag;
    private long orderAmount;
    /**
     * allowClose and forceLogin are read only for page type 14, each only if its extra exists, and
     * are passed to AccountListFragment.
     */
    private boolean allowClose;
    private boolean forceLogin;

    /**
     * Read for page types 11 and 12; case 11 dereferences it inside a try, so a missing extra
     * there leaves no fragment shown.
     */
    private CreateOrder createOrder;
    /**
     * Read from the intent only for page type 10, so page type 11, which also passes it on, always
     * gets its default false.
     */
    private boolean needConfirm;

    /**
     * Shared window sizing for page types 8, 10, 11 and 12. Orientation values 1 and 7, Android's
     * portrait and sensor-portrait constants, get the 696 by 843 shape and all others get 843 by
     * 696. SdkUtils.hasPendingItems picks a fixed dp size over a size scaled from the screen.
     */
    private void setWindowLayoutForType(int screenValue) {
        if (screenValue == 1 || screenValue == 7) {
            if (SdkUtils.hasPendingItems()) {
                setWindowSizeDp(696, 843, Gravity.CENTER, 0);
            } else {
                setWindowSizeScaled(0.75, 696, 843, Gravity.CENTER, 0);
            }
        } else {
            if (SdkUtils.hasPendingItems()) {
                setWindowSizeDp(843, 696, Gravity.CENTER, 0);
            } else {
                setWindowSizeScaled(0.85, 843, 696, Gravity.CENTER, 0);

            }
        }
    }

    /**
     * Creates the presenter with this activity as its context and its view, so its results return
     * through this activity's view callbacks. It is called only for page type 5, on every create
     * including restores, because the call sits outside the savedInstanceState check.
     */
    private void initMainView() {
        MainPresenter f = new MainPresenter(this);
        f.attachView(this);
        f.init();
    }

    /**
     * Finishes this activity on any broadcast it receives; onCreate registers it and onDestroy
     * unregisters it.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NutMainActivity.this.finish();
        }
    };

    /**
     * Must run after initTabView, because it sets the tab view's default position and visibility.
     * Each extra is read only for the page types that use it, so fields for other types keep their
     * defaults, and a null intent leaves pageType at 0.
     */
    private void readIntentExtras() {
        Intent varIntent = getIntent();
        if (ValueUtil.isNotNull(varIntent)) {
            pageType = varIntent.getIntExtra(Strings.decode(""), 0);
            int varIntDef = varIntent.getIntExtra(Strings.decode(""), -1);
            // A default of -1 means no tab is preselected; showUserInfo reads this back through
            // getIndex.
            tabView.setTabViewDefaultPosition(varIntDef);
            // The tab bar is shown only for page type 5, the one page that attaches the presenter.
            if (pageType == 5) {
                tabView.setVisibility(View.VISIBLE);
            } else {
                tabView.setVisibility(View.GONE);
            }
            if (pageType == 6 || pageType == 7) {
                orderSerial = varIntent.getStringExtra(Strings.decode(""));
                pageParam = varIntent.getStringExtra(Strings.decode(""));
                orderAmount = varIntent.getLongExtra(Strings.decode(""), 0);
            } else if (pageType == 8) {
                orderInfo = varIntent.getParcelableExtra(Strings.decode(""));
            } else if (pageType == 11 || pageType == 12) {
                createOrder = (CreateOrder) varIntent.getSerializableExtra(Strings.decode(""));
            } else if (pageType == 10) {
                needConfirm = varIntent.getBooleanExtra(Strings.decode(""), false);
            } else if (pageType == 15) {
                // When an extra is absent, the field keeps its initial null or 0.
                if (varIntent.hasExtra(Strings.decode(""))) {
                    userId = varIntent.getLongExtra(Strings.decode(""), 0);
                }
                if (varIntent.hasExtra(Strings.decode(""))) {
                    orderSubject = varIntent.getStringExtra(Strings.decode(""));
                }
                if (varIntent.hasExtra(Strings.decode(""))) {
                    orderDetail = varIntent.getStringExtra(Strings.decode(""));
                }
                if (varIntent.hasExtra(Strings.decode(""))) {
                    orderExtra = varIntent.getStringExtra(Strings.decode(""));
                }
                if (varIntent.hasExtra(Strings.decode(""))) {
                    orderTag = varIntent.getStringExtra(Strings.decode(""));
                }
            } else if (pageType == 14) {
                if (varIntent.hasExtra(Strings.decode(""))) {
                    allowClose = varIntent.getBooleanExtra(Strings.decode(""), false);
                }
                if (varIntent.hasExtra(Strings.decode(""))) {
                    forceLogin = varIntent.getBooleanExtra(Strings.decode(""), false);
                }
            } else if (pageType == 16) {
                pageParam = varIntent.getStringExtra(Strings.decode(""));
            }
        }
    }

    /**
     * Finds the tab view in the inflated layout and sends each tab click to openMenu with the menu
     * at the same position. menus starts empty and is filled in the same call that sets the tab
     * items, so positions line up.
     */
    private void initTabView() {
        tabView = ((HomeTabView) findView(ResourceUtil.getIdType5(Strings.decode(""))));
        tabView.setTabViewDefaultPosition(-1);
        menus = new ArrayList<>();
        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView imageView, TextView textView) {
                openMenu(menus.get(position));
            }
        });
    }

    /**
     * Passing 0 for both animations closes the activity with no exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the animator from four resource ids looked up by name through ResourceUtil.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(ResourceUtil
                .getIdByName(Strings.decode("")), ResourceUtil
                .getIdByName(Strings.decode("")), ResourceUtil
                .getIdByName(Strings.decode("")), ResourceUtil
                .getIdByName(Strings.decode("")));
    }

    /**
     * Reads one string from the result extras and, when it matches one of two expected values
     * ignoring case, relays the matching broadcast through sendLocalBroadcast. A null intent, null
     * extras or an empty string sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (ValueUtil.isNotNull(data.getExtras())) {
            String scanRes = data.getExtras().getString(Strings.decode(""));
            if (!TextUtils.isEmpty(scanRes) && scanRes.equalsIgnoreCase(Strings.decode(""))) {
                sendLocalBroadcast(Strings.decode(""));
            } else if (!TextUtils.isEmpty(scanRes) && scanRes.equalsIgnoreCase(Strings.decode(""))) {
                sendLocalBroadcast(Strings.decode(""));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // applyPageLayout reads the same SdkManager2 orientation value later to pick between
        // portrait and landscape sizes.
        setRequestedOrientation(SdkManager2.getInstance().getOrientation());
        setContentView(ResourceUtil.getIdType6(Strings.decode("")));
        // Order matters: initTabView creates tabView before readIntentExtras uses it, and
        // readIntentExtras fills the fields that applyPageLayout reads.
        initTabView();
        readIntentExtras();
        applyPageLayout(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + Strings.decode(""));
        try {
            // Unregistering first keeps the receiver from being registered twice; if it was not
            // registered, the exception is caught and printed.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This is a context registration, not a LocalBroadcastManager one, so broadcasts sent
            // by sendLocalBroadcast do not reach it.
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // finishReceiver is a final field set at construction, so this check always passes.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean isFinishOnTouchOutside() {
        // Tapping outside the window finishes it only when the flag stored in VoucherAdapter is
        // true; when nothing is stored the default is false.
        return VoucherAdapter.getInstance().getBoolean(Strings.decode(""), false);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        // Starts from the base animator and replaces its four animation resources with ones looked
        // up by name.
        FragmentAnimator varFragmentAnimator = super.getFragmentAnimator();
        varFragmentAnimator.pp(ResourceUtil.getIdByName(Strings.decode("")));
        varFragmentAnimator.llp(ResourceUtil.getIdByName(Strings.decode("")));
        varFragmentAnimator.oll(ResourceUtil.getIdByName(Strings.decode("")));
        varFragmentAnimator.llpaoaal(ResourceUtil.getIdByName(Strings.decode("")));
        return varFragmentAnimator;
    }

    /**
     * Sizes the window for pageType and shows the page's root fragment only on a fresh start, when
     * savedInstanceState is null, so a restore does not add a second root. Page types without a
     * case, including the default 0, do nothing here.
     */
    private void applyPageLayout(Bundle savedInstanceState) {
        // Orientation values 1 and 7 take the portrait branches below.
        int screenValue = SdkManager2.getInstance().getOrientation();
        switch (pageType) {
            case 1:
                if (screenValue == 1 || screenValue == 7) {
                    // Page type 1 and page types 6 and 7 use the same 0.87 scale, with the 696 by
                    // 843 shape in portrait and 843 by 696 otherwise.
                    setWindowSizeScaled(0.87, 696, 843, Gravity.CENTER, 0);
                } else {
                    setWindowSizeScaled(0.87, 843, 696, Gravity.CENTER, 0);
                }
                if (savedInstanceState == null) {
                    VoucherAdapter.getInstance().getString(Strings.decode(""));
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), new NoticeFragment());
                }
                break;
            case 4:
                setWindowLeftSize(1.0, 1.0, 0);
                if (savedInstanceState == null) {
                    // Page types 2, 4, 13, 14 and 15 finish every still-running activity in
                    // SdkManager2's shared activityStack, clear it and add this one, so this page
                    // replaces any earlier one tracked there.
                    if (SdkManager2.getInstance().activityStack != null && !SdkManager2.getInstance().activityStack.isEmpty()) {
                        for (Activity act : SdkManager2.getInstance().activityStack) {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                        SdkManager2.getInstance().activityStack.clear();
                    }

                    SdkManager2.getInstance().activityStack.add(this);

                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), ProfileFragment.newInstance());
                }
                break;
            case 5:
                if (screenValue == 1 || screenValue == 7) {
                    // Portrait gets a bottom sheet at full width and 65% height. Landscape uses
                    // setAdaptiveWindowSize, which bounds the width between half and 60% of the
                    // screen. Both pass a style id as the window animation.
                    setBottomWindowSize(1.0, 0.65, ResourceUtil.getStyleId(Strings.decode("")));
                } else {
                    setAdaptiveWindowSize(758, 0.5, 0.6, ResourceUtil.getStyleId(Strings.decode("")));
                }
                if (savedInstanceState == null) {
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), WebFragment.newInstance("", pageParam));
                }
                initMainView();
                break;
            case 2:
                if (screenValue == 1 || screenValue == 7) {
                    // When hasPendingItems is true, page type 2 uses 562 by 562 in portrait and
                    // 582 by 562 in landscape; otherwise it uses a 0.78 screen scale of 501 by 501
                    // or 521 by 501.
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(562, 562, Gravity.CENTER, 0);
                    } else {
                        setWindowSizeScaled(0.78, 501, 501, Gravity.CENTER, 0);
                    }
                } else {
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(582, 562, Gravity.CENTER, 0);
                    } else {
                        setWindowSizeScaled(0.78, 521, 501, Gravity.CENTER, 0);
                    }
                }
                if (savedInstanceState == null) {
                    if (SdkManager2.getInstance().activityStack != null && !SdkManager2.getInstance().activityStack.isEmpty()) {
                        for (Activity act : SdkManager2.getInstance().activityStack) {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                        SdkManager2.getInstance().activityStack.clear();
                    }

                    SdkManager2.getInstance().activityStack.add(this);

                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), LoginFragment.newInstance());
                }
                break;

            case 6:
            case 7:
                if (screenValue == 1 || screenValue == 7) {
                    setWindowSizeScaled(0.87, 696, 843, Gravity.CENTER, 0);
                } else {
                    setWindowSizeScaled(0.87, 843, 696, Gravity.CENTER, 0);
                }
                if (savedInstanceState == null) {
                    // The values read for page types 6 and 7 are passed on, together with pageType
                    // itself.
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), WebViewFragment.newInstance(orderSerial, pageParam, pageType, orderAmount));
                }
                break;
            case 8:
                setWindowLayoutForType(screenValue);
                if (savedInstanceState == null) {
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), PaymentFragment.newInstance(orderInfo));
                }
                break;
            case 9:
                if (screenValue == 1 || screenValue == 7) {
                    setWindowSizeByRatio(0.8, 0.52, Gravity.CENTER, 0);
                } else {
                    setWindowSizeByRatio(0.52, 0.87, Gravity.CENTER, 0);
                }
                if (savedInstanceState == null) {
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), RechargeFragment.newInstance());
                }
                break;
            case 10:
                setWindowLayoutForType(screenValue);
                if (savedInstanceState == null) {
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), CountdownFragment.newInstance(needConfirm));
                }
                break;
            case 11:
                setWindowLayoutForType(screenValue);
                if (savedInstanceState == null) {
                    try {
                        // The provider code decides the fragment: PayWebFragment when PayRouter
                        // recognises it, OrderResultFragment otherwise. Any exception, including
                        // one from a null createOrder, is printed and no root fragment is shown.
                        if (PayRouter.isKnownFormat(createOrder.getProviderCode())) {
                            showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), PayWebFragment.newInstance("", QueryOrderResultService.class.getName(), ResourceUtil.getColorByName(Strings.decode("")), createOrder));
                        } else {
                            showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), OrderResultFragment.newInstance(createOrder, needConfirm));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12:
                setWindowLayoutForType(screenValue);
                if (savedInstanceState == null) {
                    // Page type 12 always goes to PayWebFragment, without the provider check.
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), PayWebFragment.newInstance("", QueryOrderResultService.class.getName(), ResourceUtil.getColorByName(Strings.decode("")), createOrder));
                }
                break;
            case 13:
                if (screenValue == 1 || screenValue == 7) {
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(562, 562, Gravity.CENTER, 0);
                    } else {
                        // Unlike page type 2, the scaled portrait case here uses 501 by 521.
                        setWindowSizeScaled(0.78, 501, 521, Gravity.CENTER, 0);
                    }
                } else {
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(582, 562, Gravity.CENTER, 0);
                    } else {
                        setWindowSizeScaled(0.78, 521, 501, Gravity.CENTER, 0);
                    }
                }
                if (savedInstanceState == null) {
                    if (SdkManager2.getInstance().activityStack != null && !SdkManager2.getInstance().activityStack.isEmpty()) {
                        for (Activity act : SdkManager2.getInstance().activityStack) {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                        SdkManager2.getInstance().activityStack.clear();
                    }

                    SdkManager2.getInstance().activityStack.add(this);

                    // The URL comes from Constants.SessionConstants.pageUrl, not from the intent.
                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), WebFragment.newInstance(Strings.decode(""), Constants.SessionConstants.pageUrl));
                }
                break;
            case 14:
                if (screenValue == 1 || screenValue == 7) {
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(562, 562, Gravity.CENTER, 0);
                    } else {
                        setWindowSizeScaled(0.78, 501, 501, Gravity.CENTER, 0);
                    }
                } else {
                    if (SdkUtils.hasPendingItems()) {
                        setWindowSizeDp(582, 562, Gravity.CENTER, 0);
                    } else {
                        setWindowSizeScaled(0.78, 521, 501, Gravity.CENTER, 0);
                    }
                }
                if (savedInstanceState == null) {
                    if (SdkManager2.getInstance().activityStack != null && !SdkManager2.getInstance().activityStack.isEmpty()) {
                        for (Activity act : SdkManager2.getInstance().activityStack) {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                        SdkManager2.getInstance().activityStack.clear();
                    }

                    SdkManager2.getInstance().activityStack.add(this);

                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), AccountListFragment.newInstance(allowClose, forceLogin));
                }
                break;
            case 15:
                setWindowLeftSize(1.0, 1.0, 0);
                if (savedInstanceState == null) {
                    if (SdkManager2.getInstance().activityStack != null && !SdkManager2.getInstance().activityStack.isEmpty()) {
                        for (Activity act : SdkManager2.getInstance().activityStack) {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                        SdkManager2.getInstance().activityStack.clear();
                    }

                    SdkManager2.getInstance().activityStack.add(this);

                    showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), RealNameFragment.newInstance(userId, orderSubject, orderDetail, orderExtra, orderTag));
                }
                break;
            case 16:
                if (screenValue == 1 || screenValue == 7) {
                    // Portrait fills the screen from the start edge, other orientations fill it
                    // from the bottom, and 0 leaves the window animation unchanged.
                    setWindowLeftSize(1.0, 1.0, 0);
                } else {
                    setBottomWindowSize(1.0, 1.0, 0);
                }
                if (savedInstanceState == null) {
                    // Without a page URL there is nothing to show, so the activity finishes at
                    // once.
                    if (ValueUtil.isNotEmpty(pageParam)) {
                        showRootFragment(ResourceUtil.getIdType5(Strings.decode("")), WebPageFragment.newInstance(pageParam));
                    } else {
                        finish();
                    }
                }
                break;

        }
    }

    /**
     * Bottom-anchored variant of setWindowSizeByRatio.
     */
    private void setBottomWindowSize(double varWidth, double varHeight, int anim) {
        setWindowSizeByRatio(varWidth, varHeight, Gravity.BOTTOM, anim);
    }

    /**
     * Builds the action from SdkManager2's package name plus the suffix and sends it through
     * LocalBroadcastManager, so only receivers registered with that manager in this process get
     * it.
     */
    private void sendLocalBroadcast(String actionSuffix) {
        Intent mIntent = new Intent();
        mIntent.setAction(SdkManager2.getInstance().getPackageName().concat(actionSuffix));
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

    /**
     * Start-anchored variant of setWindowSizeByRatio.
     */
    private void setWindowLeftSize(double widthPercent, double heightPercent, int anim) {
        setWindowSizeByRatio(widthPercent, heightPercent, Gravity.START, anim);
    }

    /**
     * Scales the shorter screen side by varRate and derives the other side from the varWidth to
     * varHeight ratio with integer division. Example: a 1080 by 2340 portrait screen with 0.75 and
     * 696 by 843 gives width 810 and height 810*843/696 = 981; the landscape mirror gives height
     * 810 and width 981. A gravity of -1 keeps the current gravity, and an anim of 0 or less keeps
     * the current animation.
     */
    private void setWindowSizeScaled(final double varRate, final int varWidth, final int varHeight, int gravity, int anim) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (width > height) {
            params.height = (int) (height * varRate);
            params.width = params.height * varWidth / varHeight;
        } else {
            params.width = (int) (width * varRate);
            params.height = params.width * varHeight / varWidth;
        }
        params.dimAmount = 0.5f;
        if (gravity != -1) {
            params.gravity = gravity;
        }
        if (anim > 0) {
            params.windowAnimations = anim;
        }
        getWindow().setAttributes(params);
    }

    private void setWindowSizeDp(int width, int height, int gravity, int anim) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both inputs are halved with integer division before SystemInfo.dip2px with the
        // application context, so 843 becomes 421; the result does not depend on screen size.
        params.height = SystemInfo.dip2px(ApolloApplication.getAppContext(), height / 2);
        params.width = SystemInfo.dip2px(ApolloApplication.getAppContext(), width / 2);
        params.dimAmount = 0.5f;
        if (gravity != -1) {
            params.gravity = gravity;
        }
        if (anim > 0) {
            params.windowAnimations = anim;
        }
        getWindow().setAttributes(params);
    }

    private void setWindowSizeByRatio(double widthPercent, double heightPercent, int gravity, int anim) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height are fractions of the display's pixel size, truncated: 0.8 by 0.52 on a
        // 1080 by 2340 screen gives 864 by 1216.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * widthPercent);
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * heightPercent);
        params.dimAmount = 0.5f;
        if (gravity != -1) {
            params.gravity = gravity;
        }
        if (anim > 0) {
            params.windowAnimations = anim;
        }
        getWindow().setAttributes(params);
    }

    // Keeps the window width between the given min and max share of the screen width.
    private void setAdaptiveWindowSize(double varWidth, double varRate, double varRate2, int anim) {
        // Prefers the real display size from getRealSize, which includes system decorations, on
        // API 17 and later. On older versions, or if it throws, both stay 0 and the display
        // metrics are used.
        int realScreenWidth = 0, realScreenHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(size);
                realScreenWidth = size.x;
                realScreenHeight = size.y;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        double screenWidth = realScreenWidth > 0 ? realScreenWidth : getResources().getDisplayMetrics().widthPixels;
        // With 0.5 and 0.6 on a 2340 px wide screen, the minimum is 1170 and the maximum 1404, and
        // the caller's 758 is halved to 379 before SystemInfo.dip2px. A result strictly between
        // the two is used, one above the maximum becomes the maximum, and anything else becomes
        // the minimum.
        int winMaxWidth = (int) (screenWidth * varRate2);
        int winMinWidth = (int) (screenWidth * varRate);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        int realWidth = SystemInfo
                .dip2px(this, (float) (varWidth * 1.0 / 2));
        if (realWidth > winMinWidth && realWidth < winMaxWidth) {
            params.width = realWidth;
        } else {
            if (realWidth > winMaxWidth) {
                params.width = winMaxWidth;
            } else {
                params.width = winMinWidth;
            }
        }

        // Height always fills the screen, and gravity is always START whatever the caller wants.
        if (realScreenHeight <= 0) {
            params.height = getResources().getDisplayMetrics().heightPixels;
        } else {
            params.height = realScreenHeight;
        }

        params.dimAmount = 0.5f;
        params.gravity = Gravity.START;
        if (anim > 0) {
            params.windowAnimations = anim;
        }
        getWindow().setAttributes(params);
    }

    /**
     * Handles the hot marker first: MenuHot is turned into JSON, and its value under the menu code
     * is read as a long. A positive value is saved through SdkUtils.saveTimestamp, set on the tab
     * view again, and the float ball is shown. A JSON error is printed and the menu still opens.
     * Only action type 2 opens a WebFragment with the menu's title and URL; other types stop after
     * the hot handling.
     */
    private void openMenu(Menu menu) {
        if (ValueUtil.isNull(menu)) {
            return;
        }
        String menuCode = menu.getMenuCode();
        MenuHot varHot = tabView.getMenuHotEntity();
        if (varHot != null) {
            try {
                JSONObject jsonObject = new JSONObject(JsonUtil.toJson(varHot));
                long varTime = jsonObject.optLong(menuCode, 0);
                if (varTime > 0) {
                    SdkUtils.saveTimestamp(menuCode, varTime);
                    tabView.setMenuHotEntity(varHot);
                    FloatBallManager.getInstance().showBall();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String title = menu.getTitle();
        String url = menu.getUrl();
        int actionType = menu.getActionType();
        if (actionType == 2) {
            startFragment(WebFragment.newInstance(title, url), false);
        }
    }

    @Override
    public void showMenus(ArrayList<Menu> varMenus, List<TabItem> tabItems) {
        // Replaces the contents of the same list the tab click listener reads, so tab positions
        // match menu indices when both arguments come in the same order.
        menus.clear();
        menus.addAll(varMenus);
        tabView.setTabViewChild(tabItems);
    }

    @Override
    public void setLoggedIn(boolean success) {
        // Only a successful result closes the page; false leaves it open.
        if (success) {
            finish();
        }
    }

    @Override
    public void showUserInfo(ArrayList<Menu> varMenus, UserInfoData data) {
        // Runs only when the intent gave a default tab position, that is getIndex is not -1. It
        // applies the user's MenuHot to the tab view and opens the menu at that index, so varMenus
        // must have at least that many entries.
        if (tabView.getIndex() != -1) {
            MenuHot varHot = data.getMenuHot();
            tabView.setMenuHotEntity(varHot);
            Menu menu = varMenus.get(tabView.getIndex());
            openMenu(menu);
        }
    }

}
