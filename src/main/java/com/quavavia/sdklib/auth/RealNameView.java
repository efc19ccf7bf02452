/*
 * Shows a real-name verification dialog that collects a name and an ID number and reports results
 * to the ViewCallback under the key "view_auth". bindData looks up the fields, clears them, sets
 * the close icon's drawable, and makes this view the click listener for the close icon and submit
 * button. A submit click validates both inputs and reads the login uid from SDKBridge's access
 * token, using an empty string when there is no token. It then sends the uid, name and ID number
 * to AccountApi. The response handler shows and dismisses a progress dialog and maps the parsed
 * reply to success or failure.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ViewCallback;

public class RealNameView extends BaseView<UserInfo> {

    private EditText nameInput;
    private EditText idNumberInput;

    public RealNameView(Activity activity, ViewCallback<UserInfo> viewCallback) {
        super(activity, viewCallback);
    }

    @Override
    protected View createView() {
        // The layout is resolved by its resource name at runtime, so the name must match a layout
        // in the package.
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_auth_view"), null);
    }

    @Override
    protected void bindData() {
        ((TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"))).setText("实名认证");
        Button submitBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_submit_btn"));
        nameInput = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_name_et"));
        idNumberInput = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_id_number_et"));

        setupLayout();

        ImageView closeIV = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));
        // The close icon's image is set in code from a drawable looked up by name.
        closeIV.setImageResource(ResourceUtils.getDrawableByName(getActivity(), "llsdk_ic_close"));

        closeIV.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    private void setupLayout() {
        nameInput.setText("");
        idNumberInput.setText("");
        nameInput.requestFocus();
    }

    @Override
    protected void onClose() {
        // The base close handling runs before the failure with code 3 is reported.
        super.onClose();
        if (callback != null) {
            callback.onFailure("view_auth", 3);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == ResourceUtils.getIdByName(getActivity(), "ll_submit_btn")) {
            // The values are captured before validation and sent trimmed; both are final because
            // the callback below is an anonymous class.
            final String name = nameInput.getText().toString().trim();
            final String idNumber = idNumberInput.getText().toString().trim();
            if (VerifyUtils.verifyInputText(getActivity(), new EditText[]{nameInput, idNumberInput})) {
                //认证api
                String loginUid = "";
                AuthAccessToken accessToken = SDKBridge.get().getAccess();
                // A missing token leaves loginUid as the empty string, and the request is still
                // sent with it.
                if (accessToken != null){
                    loginUid = accessToken.getLoginUid();
                }

                AccountApi.getInstance().authRealName(loginUid, name, idNumber, 1, new StringCallback() {
                    @Override public void onResponse(String response) {
                        handleResponse(response);
                    }

                    // The progress dialog shown here is dismissed in onAfter by its tag
                    // "dialog_progress".
                    @Override public void onBefore(Request request) {
                        DialogManager.showProgress(getActivity());
                    }

                    @Override public void onAfter() {
                        DialogManager.exitDialog(getActivity(), "dialog_progress");
                    }

                    // A transport error is reported with code 99 and a fixed message, the same as
                    // a reply that cannot be parsed.
                    @Override public void onError(Call call, Exception e) {
                        if (callback != null) {
                            callback.onFailureDetail("view_auth", 99, "认证失败");
                        }
                    }

                    public void handleResponse(String response) {
                        LLLog.e(tag, "auth()-> response:" + response);
                        // With no callback, the response is only logged and no outcome is
                        // delivered.
                        if (callback != null) {
                            BaseResp resp = ResponseParser.parseBaseResp(response);
                            if (resp == null) {
                                callback.onFailureDetail("view_auth", 99, "认证失败");
                            } else {
                                // Code 1 is success and passes null data; any other code is
                                // forwarded with the server's message.
                                if (resp.getCode() == 1) {
                                    // 认证成功
                                    callback.onSuccess("view_auth", null);
                                } else {
                                    callback.onFailureDetail("view_auth", resp.getCode(), resp.getMsg());
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
