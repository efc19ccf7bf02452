/*
 * Shows a password-change dialog built from the layout named llsdk_forget_view and reports the
 * outcome to the ViewCallback under the key "view_change_pwd". bindData runs once the base class
 * has supplied contentView; it looks up the inputs and button, clears the inputs, and routes
 * clicks from the close icon and change button to onClick. A change-button click validates both
 * fields and checks that they match. It then appends a fixed suffix to the new password, hashes it
 * with md5, and sends it with the current ticket to AccountApi. The response handler parses the
 * reply and, on success, clears the stored password for ChangePwdVerifyView.account before calling
 * onSuccess.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.database.UserDao;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ViewCallback;

public class ChangePwdView extends BaseView<UserInfo> {

    /**
     * Kept as fields because submitChangePwd reads the inputs after bindData has returned.
     */
    private EditText newPwdInput;
    private LinearLayout changePwdLayout;
    private EditText confirmPwdInput;

    public ChangePwdView(Activity activity, ViewCallback<UserInfo> viewCallback) {
        super(activity, viewCallback);
    }

    @Override
    protected View createView() {
        // The layout id is resolved from its resource name at runtime, so the layout must keep
        // this name.
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_forget_view"), null);
    }

    @Override
    protected void bindData() {
        ((TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"))).setText("修改密码");
        changePwdLayout = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_change_pwd_rl"));
        Button changeBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_change_btn"));
        newPwdInput = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_new_pwd_et"));
        confirmPwdInput = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_submit_new_pwd_et"));

        // Clears both fields each time data is bound, so a reopened dialog never shows earlier
        // input.
        setupLayout();

        ImageView closeIV = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));

        // Both listeners are this view, so its onClick receives both clicks.
        closeIV.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
    }


    private void setupLayout() {
        newPwdInput.setText("");
        confirmPwdInput.setText("");
        newPwdInput.requestFocus();
    }

    @Override
    protected void onClose() {
        if (callback != null) {
            // A close is reported as a failure with code 3.
            callback.onFailure("view_change_pwd", 3);
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click; only the change button is handled below.
        super.onClick(view);
        if (view.getId() == ResourceUtils.getIdByName(getActivity(), "ll_change_btn")) {
            submitChangePwd();
        }
    }

    private void submitChangePwd() {
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        // The strings are trimmed before the comparison, so "abc " and "abc" count as equal. The
        // match check runs only if verifyInputText accepts both fields.
        if (VerifyUtils.verifyInputText(getActivity(), new EditText[]{newPwdInput, confirmPwdInput})) {
            //两次输入的密码是否一致
            if (!newPwd.equals(confirmPwd)) {
                ToastUtils.showToast(getActivity(), "两次输入的密码不同，请重新输入！");
            } else {
                // A null or empty ticket is sent as an empty string. The server receives only the
                // md5 digest of the suffixed password, never the plain text.
                String ticket = SDKLibBridge.get().getTicket();
                //调用修改密码的Api
                newPwd += "<PASSWORD_SALT>";
                // 使用md5进行加密
                AccountApi.getInstance().changePassword(StringUtils.isEmpty(ticket) ? "" : ticket, EncryptUtils.md5Encryption(newPwd), new StringCallback() {
                    @Override public void onResponse(String response) {
                        handleResponse(response);
                    }

                    // onBefore and onAfter bracket the request, showing the progress dialog and
                    // then dismissing it by its tag "dialog_progress".
                    @Override public void onBefore(Request request) {
                        DialogManager.showProgress(getActivity());
                    }

                    @Override public void onAfter() {
                        DialogManager.exitDialog(getActivity(), "dialog_progress");
                    }

                    // A transport failure is reported with code 99 and a fixed message, the same
                    // as an unparseable reply.
                    @Override public void onError(Call call, Exception e) {
                        if (callback != null) {
                            callback.onFailureDetail("view_change_pwd", 99, "修改密码失败");
                        }
                    }

                    public void handleResponse(String response) {
                        LLLog.e(tag, "changePwd()-> response:" + response);
                        if (callback != null) {
                            // A null result from parseBaseResp means the reply could not be read,
                            // and it is treated as failure code 99.
                            BaseResp resp = ResponseParser.parseBaseResp(response);
                            if (resp == null) {
                                callback.onFailureDetail("view_change_pwd", 99, "修改密码失败");
                            } else {
                                // Code 1 is success. In that case the saved password for the
                                // account in the static ChangePwdVerifyView.account is blanked
                                // before success is reported. Any other code is forwarded with the
                                // server's own message.
                                if (resp.getCode() == 1) {
                                    //修改成功后，清除数据库保存的密码
                                    UserDao.getInstance(getActivity()).updatePasswordByName(ChangePwdVerifyView.account, "");
                                    // Success carries no UserInfo, so it passes null.
                                    callback.onSuccess("view_change_pwd", null);
                                } else {
                                    callback.onFailureDetail("view_change_pwd", resp.getCode(), resp.getMsg());
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
