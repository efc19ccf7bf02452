/*
 * Builds the password-change phone verification dialog: the user enters a username, requests an
 * SMS code, then submits the username and code to the account API. A CodeTimer is created on each
 * code request. Both request flows and onClose share it, and each marks it finished. Results go to
 * the ViewCallback under the key "view_verify_change": server code 1 is success, and other server
 * codes pass through with their message. Parse or transport failures use 99, and closing the view
 * reports 3. On a successful submit the returned token is stored as the SDK ticket and the
 * username is kept in the static account field.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ViewCallback;

public class ChangePwdVerifyView extends BaseView<UserInfo> {

    private EditText usernameEt;
    private EditText verifyCodeEt;
    private TextView getVerifyCodeBtn;

    /**
     * Created anew on every code request and null until the first one, which is why every use
     * below checks it first.
     */
    private CodeTimer countDownTimer;

    /**
     * Set only after a successful submit, to the trimmed username; being static, it outlives this
     * view and is shared by every instance.
     */
    public static String account;

    public ChangePwdVerifyView(Activity activity, ViewCallback<UserInfo> viewCallback) {
        super(activity, viewCallback);
    }


    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_verify_change_view"), null);
    }

    @Override
    protected void bindData() {
        // Views are resolved by resource name at runtime, so each name must exist in the
        // llsdk_verify_change_view layout, otherwise findViewById returns null and the calls that
        // follow throw.
        TextView titleTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"));
        titleTv.setText("修改密码手机验证");
        usernameEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_username_et"));
        verifyCodeEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_verify_num_et"));
        getVerifyCodeBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num"));
        Button commitBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_commit_btn"));
        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));

        // Clears both fields and focuses the username field, so the dialog always starts empty.
        setupLayout();

        // All three clicks go to onClick, which tells them apart by id; the close icon matches
        // neither branch there and reaches only super.onClick.
        closeIv.setOnClickListener(this::onClick);
        commitBtn.setOnClickListener(this::onClick);
        getVerifyCodeBtn.setOnClickListener(this::onClick);

    }

    private void setupLayout(){
        usernameEt.setText("");
        verifyCodeEt.setText("");
        usernameEt.requestFocus();
    }

    @Override
    protected void onClose() {
        // Closing stops any running timer, then reports code 3, which is kept apart from the
        // server codes and from the 99 used for network errors.
        super.onClose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.setFinished(true);
        }
        if (callback != null) {
            callback.onFailure("view_verify_change", 3);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are looked up by name on every click and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_commit_btn")) {
            // 提交
            commitVerify();
        } else if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num")) {
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        // The username is read before validation; if VerifyUtils rejects the field, no timer
        // starts and no request is sent.
        String username = usernameEt.getText().toString().trim();
        if (VerifyUtils.verifyInputText(getActivity(), usernameEt)) {
            // The countdown starts before the request goes out, so it is already running while the
            // request is in flight.
            countDownTimer = new CodeTimer(getVerifyCodeBtn, usernameEt, 60000, 1000);
            countDownTimer.start();
            AccountApi.getInstance().requestChangePwdCode(username, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    BaseResp baseResp = ResponseParser.parseBaseResp(response);
                    if (baseResp != null) {
                        if (baseResp.getCode() == 1) {
                            ToastUtils.showToast(getActivity(), "短信已发送");
                            // Success returns early and leaves the countdown running; every other
                            // outcome falls through to setFinished below.
                            return;
                        } else {
                            if (callback != null) {
                                callback.onFailureDetail("view_verify_change", baseResp.getCode(), baseResp.getMsg());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A response that cannot be parsed is treated as a network problem and
                            // reported as 99.
                            callback.onFailureDetail("view_verify_change", 99, "网络异常");
                        }
                    }
                    if (countDownTimer != null) {
                        countDownTimer.setFinished(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (countDownTimer != null) {
                        countDownTimer.setFinished(true);
                    }
                    if (callback != null) {
                        callback.onFailureDetail("view_verify_change", 99, "网络异常");
                    }
                }
            });

        }
    }

    /**
     * 提交验证
     */
    private void commitVerify() {
        // Both fields must pass validation before the request, and both values are sent trimmed.
        if (VerifyUtils.verifyInputText(getActivity(), usernameEt, verifyCodeEt)) {
            // 请求接口
            AccountApi.getInstance().changePwdByCode(usernameEt.getText().toString().trim(), verifyCodeEt.getText().toString().trim(),
                    new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Without a callback the response is ignored entirely, including the
                            // token, so no ticket is stored.
                            if (callback != null) {
                                VerifyResp verifyResp = ResponseParser.parseVerifyResp(response);
                                if (verifyResp != null) {
                                    if (verifyResp.getCode() == 1) {
                                        // The token reaches the SDK bridge before onSuccess is
                                        // called, so the callback's handler already finds the
                                        // ticket set.
                                        SDKLibBridge.get().setTicket(verifyResp.getToken());
                                        // The username is read from the field again at response
                                        // time rather than at submit time, so any edit made while
                                        // the request ran is what gets stored.
                                        account = usernameEt.getText().toString().trim();
                                        callback.onSuccess("view_verify_change", null);
                                    } else {
                                        callback.onFailureDetail("view_verify_change", verifyResp.getCode(), verifyResp.getMsg());
                                    }
                                } else {
                                    callback.onFailureDetail("view_verify_change", 99, "验证失败");
                                }
                            }
                        }

                        @Override
                        public void onBefore(Request request) {
                            // Shows a progress dialog; onAfter removes it again by its
                            // "dialog_progress" tag and also finishes the countdown.
                            DialogManager.showProgress(getActivity());
                        }

                        @Override
                        public void onAfter() {
                            if (countDownTimer != null) {
                                countDownTimer.setFinished(true);
                            }
                            DialogManager.exitDialog(getActivity(), "dialog_progress");
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Transport errors report 99 with the same message as an unparsable
                            // response.
                            if (callback != null) {
                                callback.onFailureDetail("view_verify_change", 99, "验证失败");
                            }
                        }
                    });

        }


    }

}
