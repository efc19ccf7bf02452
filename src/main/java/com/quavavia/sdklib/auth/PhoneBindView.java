/*
 * Builds the phone-binding dialog: the user enters a phone number, requests an SMS code, then
 * submits the code to bind the phone to the logged-in account. Both requests identify the account
 * by the login uid taken from SDKBridge's access token, and send an empty string when no token is
 * held. A CodeTimer started by each code request is shared with the submit flow and with onClose,
 * and each of them marks it finished. Results reach the ViewCallback under "view_verify_phone":
 * server code 1 is success, and other server codes pass through with their message. Parse or
 * transport failures use 99, and closing reports 3.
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
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ViewCallback;

public class PhoneBindView extends BaseView<UserInfo> {

    private EditText phoneEt;
    private EditText verifyCodeEt;
    private TextView getVerifyCodeBtn;

    /**
     * Replaced on every code request and null before the first one, hence the null checks in each
     * callback and in onClose.
     */
    private CodeTimer countDownTimer;

    public PhoneBindView(Activity activity, ViewCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_verify_view"), null);
    }

    @Override
    protected void bindData() {
        TextView titleTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"));
        titleTv.setText("手机绑定");
        phoneEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_phone_et"));
        verifyCodeEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_verify_num_et"));
        getVerifyCodeBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num"));
        Button commitBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_commit_btn"));
        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));
        // The close icon's image is set here from the drawable named llsdk_ic_close, resolved by
        // name at runtime.
        closeIv.setImageResource(ResourceUtils.getDrawableByName(getActivity(),"llsdk_ic_close"));

        // Starts with both fields empty and focus on the phone field.
        setupLayout();

        closeIv.setOnClickListener(this::onClick);
        commitBtn.setOnClickListener(this::onClick);
        getVerifyCodeBtn.setOnClickListener(this::onClick);

    }

    private void setupLayout(){

        phoneEt.setText("");
        verifyCodeEt.setText("");
        phoneEt.requestFocus();
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.setFinished(true);
        }
        if (callback != null) {
            // Code 3 marks a user close, kept apart from the server codes and from the 99 used for
            // network errors.
            callback.onFailure("view_verify_phone", 3);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit and get-code buttons are matched here; a close click reaches only
        // super.onClick.
        if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_commit_btn")) {
            // 提交
            commitVerify();
        } else if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num")) {
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        String phone = phoneEt.getText().toString().trim();
        // Only the phone field is validated here; if VerifyUtils rejects it, no timer starts and
        // no request is sent.
        if (VerifyUtils.verifyInputText(getActivity(), phoneEt)) {
            countDownTimer = new CodeTimer(getVerifyCodeBtn, phoneEt, 60000, 1000);
            countDownTimer.start();
            // The token is read when the button is tapped, so the uid sent is the one current at
            // that moment; with no token the request goes out with an empty uid.
            AuthAccessToken accessToken = SDKBridge.get().getAccess();
            AccountApi.getInstance().requestBindPhoneCode(accessToken == null ? "" : accessToken.getLoginUid(), phone, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    BaseResp baseResp = ResponseParser.parseBaseResp(response);
                    if (baseResp != null) {
                        if (baseResp.getCode() == 1) {
                            ToastUtils.showToast(getActivity(), "短信已发送");
                            // Returning on success keeps the countdown running; failures fall
                            // through and finish it.
                            return;
                        } else {
                            if (callback != null) {
                                callback.onFailureDetail("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A response that cannot be parsed is reported as a 99 network error.
                            callback.onFailureDetail("view_verify_phone", 99, "网络异常");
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
                        callback.onFailureDetail("view_verify_phone", 99, "网络异常");
                    }
                }
            });

        }
    }

    /**
     * 提交验证
     */
    private void commitVerify() {
        // Both fields are validated; the request itself carries the uid and the trimmed code.
        if (VerifyUtils.verifyInputText(getActivity(), phoneEt, verifyCodeEt)) {
            // 请求接口
            AuthAccessToken accessToken  = SDKBridge.get().getAccess();
            AccountApi.getInstance().bindPhone(accessToken == null ? "" : accessToken.getLoginUid(), verifyCodeEt.getText().toString().trim(), new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The raw response is logged at error level before it is parsed.
                    LLLog.e(tag, "verifyPhone()-> response:" + response);

                    // With no callback the response is neither parsed nor reported.
                    if (callback != null) {
                        BaseResp baseResp = ResponseParser.parseBaseResp(response);
                        if (baseResp != null) {
                            if (baseResp.getCode() == 1) {
                                callback.onSuccess("view_verify_phone", null);
                            } else {
                                callback.onFailureDetail("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                            }
                        } else {
                            callback.onFailureDetail("view_verify_phone", 99, "验证失败");
                        }
                    }
                }

                @Override
                public void onBefore(Request request) {
                    // The progress dialog is shown before the request; onAfter closes it by its
                    // "dialog_progress" tag and finishes the countdown.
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
                    // Transport failures use 99 and the same message as an unparsable response.
                    if (callback != null) {
                        callback.onFailureDetail("view_verify_phone", 99, "验证失败");
                    }
                }
            });

        }


    }
}
