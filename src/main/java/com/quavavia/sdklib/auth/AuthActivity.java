/*
 * Runs the SDK's account and payment flows inside one activity, stacking page views in a single
 * FrameLayout and showing one at a time. navigateTo hides every built page, creates the requested
 * page on first use, and then shows it. Each page reports back through listener, or through its
 * own callback for the pay page, and those handlers choose the next page. flowType, userInfo,
 * orderResp and verifyPending carry state between pages, so the shared phone and real-name pages
 * can go on to either login or payment afterwards. Results reach the host through SDKBridge's
 * callback before the activity closes.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.quavavia.sdklib.common.manager.AppManager;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.SpUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.ViewCallback;

import java.util.HashMap;
import java.util.Map;

public class AuthActivity extends BaseActivity {
    private final String tag = "AuthActivity";

    public FrameLayout mRootView;
    /**
     * Built pages keyed by their VIEW_* tag. A page stays here once built, so going back to it
     * reuses the same view instance.
     */
    private Map<String, BaseView> pages = new HashMap<>();
    /**
     * Tag of the page most recently passed to navigateTo.
     */
    private String currentPage = VIEW_LOGIN;
    private UserInfo userInfo;//用户信息
    private int flowType = 1;//1:登录注册 2:支付
    private OrderResp orderResp;//订单信息
    /**
     * Set when the phone or real-name page reports error code 3. startPay refuses to pay when this
     * is set and the order's force value is 1.
     */
    private boolean verifyPending;//延迟验证
    /**
     * Static, so every instance of this activity shares it. It is handed to PayView only when the
     * pay page is first built, so assigning it later does not change a pay page that already
     * exists.
     */
    public static OrderReq mOrderReq;
    /**
     * Tag of the first page to show; onCreate replaces it with the intent's INTENT_START_PAGER
     * extra.
     */
    private String startPage = VIEW_LOGIN;

    public static final String VIEW_LOGIN = "view_login";//登录页面
    public static final String VIEW_QUICK_LOGIN = "view_quick_login";//快速登录页面
    public static final String VIEW_REGISTER = "view_register";//注册页面
    public static final String VIEW_VERIFY_PHONE = "view_verify_phone";//验证手机
    public static final String VIEW_VERIFY_CHANGE = "view_verify_change";//忘记密码
    public static final String VIEW_CHANGE_PWD = "view_change_pwd";//修改密码
    public static final String VIEW_TERMS = "view_terms";//条款页面
    public static final String VIEW_PAY = "view_pay";//支付
    public static final String VIEW_AUTH = "view_auth";//实名认证
    public static final String VIEW_SCREEN = "view_screen";

    public static final String INTENT_PAY_ORDER = "intent_pay_order";
    public static final String INTENT_START_PAGER = "intent_start_pager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mRootView);

        //防止点击外部关闭
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (intent != null) {
            // The page the caller asked for replaces the default login page.
            startPage = intent.getStringExtra(INTENT_START_PAGER);
            LLLog.e(tag, "orderReq == null?" + (mOrderReq == null) + ", mStartPager:" + startPage);
        }
        showPage(startPage);


    }

    /**
     * 显示页面
     */
    private void showPage(String tagPage) {
        // Every page change goes through here with show set to true; only the terms page's error-3
        // path calls navigateTo directly with false.
        navigateTo(tagPage, true);
    }

    /**
     * 页面跳转
     */
    private void navigateTo(String tagPage, boolean show) {
        // Hides every built page first, so only the target page is visible afterwards.
        for (Map.Entry<String, BaseView> entry : pages.entrySet()) {
            if (entry != null) {
                BaseView view = entry.getValue();
                if (view != null) {
                    view.setVisible(false);
                }
            }
        }

        //dynamic view
        if (!isPageReady(tagPage)) {
            // Pages are built lazily, once per tag. A tag with no case here adds no view, and
            // setPageVisible then finds nothing to show.
            switch (tagPage) {
                case VIEW_LOGIN:
                    addPage(tagPage, new LoginView(this, listener));
                    break;
                case VIEW_REGISTER:
                    addPage(tagPage, new RegisterView(this, listener));
                    break;
                case VIEW_TERMS:
                    addPage(tagPage, new TermsView(this, listener));
                    break;
                case VIEW_VERIFY_PHONE:
                    addPage(tagPage, new PhoneBindView(this, listener));
                    break;
                case VIEW_VERIFY_CHANGE:
                    addPage(tagPage, new ChangePwdVerifyView(this, listener));
                    break;
                case VIEW_CHANGE_PWD:
                    addPage(tagPage, new ChangePwdView(this, listener));
                    break;
                case VIEW_AUTH:
                    addPage(tagPage, new RealNameView(this, listener));
                    break;
                case VIEW_PAY:
                    // The pay page gets its own OrderResp-typed callback instead of the shared
                    // listener, and receives mOrderReq as it is at this moment.
                    addPage(tagPage, new PayView(this, mOrderReq, new ViewCallback<OrderResp>() {
                        @Override
                        public void onFailure(String tagFrom, int errorCode) {
                            // Error code 3 from the pay page notifies the host through
                            // onPayResponse and closes the activity; any other code is ignored
                            // here.
                            if (errorCode == 3) {
                                if (SDKBridge.get().getLlsdkCallback() != null)
                                    SDKBridge.get().getLlsdkCallback().onPayResponse();
                                AuthActivity.this.finish();
                                AuthActivity.this.overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onFailureDetail(String tagView, int code, String msg) {
                            // Reports the failure and closes only when a host callback is
                            // registered; without one, the activity stays on the current page.
                            if (SDKBridge.get().getLlsdkCallback() != null) {
                                SDKBridge.get().getLlsdkCallback().onPayFailure(code, msg);
                                AuthActivity.this.finish();
                                AuthActivity.this.overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onSuccess(String tagView, OrderResp orderResp) {
                            AuthActivity.this.orderResp = orderResp;
                            if (AuthActivity.this.orderResp != null) {
                                // The order's condition decides what happens before paying. Values
                                // 2 and 3 go to the phone page, and 3 later continues to the
                                // real-name page through resolvePayStep. Value 1 goes straight to
                                // the real-name page. Any other value, or a null order, shows the
                                // pay page. flowType 2 marks that these pages are serving payment.
                                int condition = AuthActivity.this.orderResp.getCondition();
                                if (condition == 2) {
                                    AuthActivity.this.flowType = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                }

                                if (condition == 1) {
                                    AuthActivity.this.flowType = 2;
                                    showPage(VIEW_AUTH);
                                    return;
                                }

                                if (condition == 3) {
                                    AuthActivity.this.flowType = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                }
                            }
                            showPage(VIEW_PAY);
                        }
                    }));

                    break;
                default:
                    break;
            }
        }

        // show is passed through as the second argument of BaseView.setVisible.
        setPageVisible(tagPage, show);
        //update current page
        currentPage = tagPage;
    }

    /**
     * 添加view 到主窗口
     */
    private void addPage(String tagPage, BaseView viewBase) {
        // Replaces any map entry already stored under the tag, then appends the view to the root
        // layout, so a newer page is drawn above older ones.
        if (pages.containsKey(tagPage)) {
            pages.remove(tagPage);
        }

        pages.put(tagPage, viewBase);
        mRootView.addView(viewBase.getContentView());
    }

    /**
     * view 是否存在
     */
    private boolean isPageReady(String tagPage) {
        // A page counts as ready only if it is stored and still has a content view; otherwise
        // navigateTo builds it again.
        if (pages.containsKey(tagPage)) {
            BaseView baseView = pages.get(tagPage);
            if (baseView != null && baseView.getContentView() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置view可见
     */
    private void setPageVisible(String tagPage, boolean show) {
        if (pages.containsKey(tagPage)) {
            BaseView baseView = pages.get(tagPage);
            if (baseView != null && baseView.getContentView() != null) {
                baseView.setVisible(true, show);
            }
        }
    }

    /**
     * view callback
     */
    private ViewCallback<UserInfo> listener = new ViewCallback<UserInfo>() {

        // Shared by every page except the pay page. The tag argument names the page that reported,
        // and each branch picks the next step.
        @Override
        public void onSuccess(String tag, UserInfo data) {
            if (VIEW_LOGIN.equals(tag) || VIEW_QUICK_LOGIN.equals(tag)) {
                userInfo = data;
                if (userInfo != null) {
                    // After login the phone page comes before the real-name page. When neither
                    // flag equals 1, or there is no user data, login completes at once. Example:
                    // telephone 0 and idCard 1 lead to the real-name page with flowType 1.
                    if (userInfo.getTelephone() == 1) {
                        AuthActivity.this.flowType = 1;
                        showPage(VIEW_VERIFY_PHONE);
                        return;
                    }

                    if (userInfo.getIdCard() == 1) {
                        AuthActivity.this.flowType = 1;
                        showPage(VIEW_AUTH);
                        return;
                    }
                }
                finishLogin(tag);
            } else if (VIEW_REGISTER.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "注册成功");
                // Keeps the new account in SDKLibBridge and marks a register-login before
                // returning to the login page.
                SDKLibBridge.get().setIsRegisterLogin(true);
                SDKLibBridge.get().setTempRegisterUser(data);
                showPage(VIEW_LOGIN);
            } else if (VIEW_CHANGE_PWD.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "密码修改成功！");
                // Sets first-login and clears the register-login state and the stored new user
                // before returning to login.
                SDKLibBridge.get().setIsFirstLogin(true);
                SDKLibBridge.get().setIsRegisterLogin(false);
                SDKLibBridge.get().setTempRegisterUser(null);
                showPage(VIEW_LOGIN);
            } else if (VIEW_VERIFY_PHONE.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "绑定手机成功");
                // When the bridge reports logged in, the activity just closes; otherwise
                // resolvePayStep continues the login or pay flow.
                if (!SDKLibBridge.get().isLoggedIn()) {
                    resolvePayStep();
                } else {
                    closeActivity();
                }
            } else if (VIEW_VERIFY_CHANGE.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "验证成功");
                showPage(VIEW_CHANGE_PWD);
            } else if (VIEW_AUTH.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "实名认证成功");
                // flowType decides whether a finished real-name step completes login (1) or moves
                // on to payment (2).
                if (!SDKLibBridge.get().isLoggedIn()) {
                    if (AuthActivity.this.flowType == 1) {
                        finishLogin(tag);
                    } else {
                        startPay();
                    }
                } else {
                    closeActivity();
                }
            }
        }

        @Override
        public void onFailure(String failureTag, int errorCode) {
            if (VIEW_LOGIN.equals(failureTag)) {
                // Login error 1 opens the register page and 6 opens the forgot-password check;
                // other codes leave the login page showing.
                switch (errorCode) {
                    case 1:
                        showPage(VIEW_REGISTER);
                        break;
                    case 6:
                        showPage(VIEW_VERIFY_CHANGE);
                        break;
                    default:
                        break;
                }
            } else if (VIEW_REGISTER.equals(failureTag)) {
                if (errorCode == 3) {
                    showPage(VIEW_LOGIN);
                } else if (errorCode == 4) {
                    showPage(VIEW_TERMS);
                }
            } else if (VIEW_VERIFY_PHONE.equals(failureTag)) {
                if (errorCode == 3) {
                    if (!SDKLibBridge.get().isLoggedIn()) {
                        // Records that the phone step was skipped before continuing, so startPay
                        // can refuse an order whose force value is 1.
                        verifyPending = true;
                        resolvePayStep();
                    } else {
                        closeActivity();
                    }
                }
            } else if (VIEW_VERIFY_CHANGE.equals(failureTag)) {
                if (errorCode == 3) {
                    showPage(VIEW_LOGIN);
                }
            } else if (VIEW_CHANGE_PWD.equals(failureTag)) {
                if (errorCode == 3) {
                    showPage(VIEW_LOGIN);
                }
            } else if (VIEW_TERMS.equals(failureTag)) {
                if (errorCode == 3) {
                    // Returns to the register page with show set to false instead of going through
                    // showPage.
                    navigateTo(VIEW_REGISTER, false);
                }
            } else if (VIEW_AUTH.equals(failureTag)) {
                if (errorCode == 3) {
                    if (!SDKLibBridge.get().isLoggedIn()) {
                        // Works like the phone case: the skip is recorded, then login completes or
                        // payment is tried, depending on flowType.
                        verifyPending = true;
                        if (AuthActivity.this.flowType == 1) {
                            finishLogin(failureTag);
                        } else {
                            startPay();
                        }
                    } else {
                        closeActivity();
                    }
                }
            }
        }

        @Override
        public void onFailureDetail(String failureTag, int errorCode, String errorDesc) {
            // With debug logging on, the error code is prefixed to the message. For example, code
            // 5 with "timeout" shows "debug mode->errorCode:5 timeout".
            ToastUtils.showToast(AuthActivity.this, (LLLog.DEBUG_LOG || LLLog.DBG_F ? "debug mode->errorCode:" + errorCode + " " : "") + errorDesc);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are swallowed, so the user leaves through the pages' own flows rather than
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared logged-in flag whenever this activity is destroyed, so a later
        // AuthActivity starts in the not-logged-in branches.
        SDKLibBridge.get().setLoggedIn(false);
    }

    /**
     * 完成登录
     */
    private void finishLogin(String tag) {
        // Without a host callback, nothing is reported and the activity just closes. With a
        // callback but no user data, failure 99 is sent and the method returns before
        // closeActivity, leaving the activity open.
        if (SDKBridge.get().getLlsdkCallback() != null) {
            if (userInfo == null) {
                SDKBridge.get().getLlsdkCallback().onLoginFailure(99, "登录失败");
                return;
            }

            //悬浮图标
            if (SDKBridge.get().isFloatingShow()) {
                // The last tip time is stored as a millisecond string. A missing or unparsable
                // value counts as 0, so the tip is shown.
                String time = SpUtils.getString(this, "sp_llsdk_floatingview_time", "");
                long lastTipTime = 0;
                try {
                    if (!StringUtils.isEmpty(time))
                        lastTipTime = Long.parseLong(time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which is two days and fits in an int.
                // Example: a tip shown three days ago means the tip appears again and the current
                // time is stored; one shown a day ago is skipped.
                if (System.currentTimeMillis() - lastTipTime > 2 * 24 * 60 * 60 * 1000) {
                    AppManager.getInstance().showFloatingWindowTip(this);
                    SpUtils.setString(this, "sp_llsdk_floatingview_time", String.valueOf(System.currentTimeMillis()));
                }

                // Asks LLService for floating view data through a boolean extra. This runs on
                // every login while the floating icon is enabled, not only when the tip is shown.
                startService(new Intent(this, LLService.class).putExtra("intent_req_floating_view_data", true));
            }

            //显示悬浮图标
            SDKBridge.get().showFloatingView(AuthActivity.this);
            //登录回调
            SDKBridge.get().getLlsdkCallback().onLoginSuccess(new UserResp(userInfo.getCode(), userInfo.getMsg(), userInfo.getUid(), userInfo.getToken()));
        }
        // Reached both with and without a host callback.
        closeActivity();
    }

    private void closeActivity() {
        // overridePendingTransition has to come right after finish(); it uses no enter animation
        // and an exit animation looked up by name.
        finish();
        overridePendingTransition(0, ResourceUtils.getAnimByName(this, "llsdk_view_hide"));
    }

    /**
     * 支付流程
     */
    private void startPay() {
        // Payment is refused only when all three hold: an order exists, its force value is 1, and
        // a phone or real-name step was skipped. Otherwise the pay page is shown.
        if (orderResp != null && orderResp.getForce() == 1 && verifyPending) {
            SDKBridge.get().getLlsdkCallback().onPayFailure(99, "必须手机验证和实名后才能支付");
            AuthActivity.this.finish();
            overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
            return;
        } else {
            showPage(VIEW_PAY);
        }
    }

    /**
     * 确定支付步骤
     */
    private void resolvePayStep() {
        // Chooses the step after the phone page. In the login flow, an idCard of 1 leads to the
        // real-name page and anything else finishes login. In the pay flow, condition 3 still
        // needs the real-name page, and any other value moves on to payment.
        if (flowType == 1) {
            if (userInfo != null && userInfo.getIdCard() == 1) {
                showPage(VIEW_AUTH);
            } else {
                finishLogin(VIEW_VERIFY_PHONE);
            }
        } else {
            if (orderResp != null && orderResp.getCondition() == 3) {
                showPage(VIEW_AUTH);
            } else {
                startPay();
            }
        }
    }
}
