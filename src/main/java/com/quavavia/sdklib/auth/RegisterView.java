/*
 * Runs the account registration form with a username, a password and a repeated password. Input is
 * checked by VerifyUtils and the two passwords must match. The password is then MD5-hashed with a
 * fixed suffix and sent through AccountApi.register, with a progress dialog shown for the length
 * of the request. On a reply code of 1, the callback receives a UserInfo carrying the typed
 * username and the hashed password. The close button reports code 3 and the terms link reports
 * code 4 through onFailure, and any other error reports a coded failure.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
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

import java.io.UnsupportedEncodingException;

public class RegisterView extends BaseView<UserInfo> {

    private EditText usernameField;
    private EditText passwordField;
    private EditText passwordAgainField;

    public RegisterView(Activity activity,ViewCallback<UserInfo> callback){
        super(activity,callback);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(),
                "llsdk_register_view"), null);
    }

    @Override
    protected void bindData() {
        TextView title = contentView.findViewById(
                ResourceUtils.getIdByName(getActivity(),"ll_dialog_tv"));
        title.setText("账号注册");
        Button registerBtn = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_register_btn"));
        TextView term = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_terms_btn"));
        // The flag-taking fromHtml exists only from Nougat on, so older devices use the
        // single-argument form; in both cases the text comes out underlined.
        if (DeviceUtils.hasNougat()) {
            term.setText(Html.fromHtml("<u>阅读服务条款</u>",
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            term.setText(Html.fromHtml("<u>阅读服务条款</u>"));
        }

        usernameField =  (EditText) contentView.findViewById(
                ResourceUtils.getIdByName(getActivity(), "ll_username_et"));
        passwordField =  (EditText) contentView.findViewById(
                ResourceUtils.getIdByName(getActivity(), "ll_password_et"));
        passwordAgainField =  (EditText) contentView.findViewById(
                ResourceUtils.getIdByName(getActivity(), "ll_password_again_et"));
        setupLayout();
        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_close_iv"));
        closeIv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        term.setOnClickListener(this);
    }

    private void setupLayout(){
        // The fields start empty, with focus on the username.
        usernameField.setText("");
        passwordField.setText("");
        passwordAgainField.setText("");
        usernameField.requestFocus();
    }

    @Override
    protected void onClose() {
        if(callback != null){
            // Close reports code 3; the terms link below reports code 4, leaving any navigation to
            // the callback.
            callback.onFailure("view_register", 3);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if(id == ResourceUtils.getIdByName(getActivity(), "ll_register_btn")){
            submitRegister();
        }else if(id == ResourceUtils.getIdByName(getActivity(), "ll_terms_btn")){
            if(callback != null){
                callback.onFailure("view_register", 4);
            }
        }
    }

    private void submitRegister(){
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String passwordAgain = passwordAgainField.getText().toString().trim();
        // Trimmed values are read first, but the match check runs only after VerifyUtils accepts
        // all three fields.
        boolean isAllOk = VerifyUtils.verifyInputText(getActivity(),
                new EditText[]{usernameField,passwordField,passwordAgainField});
        if(isAllOk){
            if(!password.equals(passwordAgain)){
                ToastUtils.showToast(getActivity(), "两次输入的密码不同，请重新输入！");
                return;
            }
            // The password that is sent and stored is an MD5 of the plain text plus a fixed
            // suffix, so the two inputs are compared before hashing.
            password = EncryptUtils.md5Encryption(password+"<PASSWORD_SALT>");

            String params = "";
            try{
                params = "a=" + username + "&p="+password;
                params = Base64.encodeToString(params.getBytes("utf-8"),
                        Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Registration goes on only when the encoded parameter string is non-empty.
            if(TextUtils.isEmpty(params)){
                ToastUtils.showToast(getActivity(), "网络异常！");
                return;
            }
            // Final copy so the anonymous callback can store the hash on success.
            final String passwordHash = password;
            // The progress dialog is shown in onBefore and dismissed by its tag in onAfter, around
            // the request.
            AccountApi.getInstance().register(username, password, new StringCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onBefore(Request request) {
                    DialogManager.showProgress(getActivity());
                }

                @Override
                public void onAfter() {
                    DialogManager.exitDialog(getActivity(), "dialog_progress");
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Transport errors and unparsable replies both report code 99.
                    if(callback != null){
                        callback.onFailureDetail("view_register", 99, "注册失败");
                    }
                }

                public void handleResponse(String json) {
                    if(callback != null){
                        final UserInfo data = ResponseParser.parseUserInfoBrief(json);
                        LLLog.e(tag,"register response->"+json);
                        if(data != null){
                            // Code 1 means success: the parsed brief gets the typed username and
                            // the hashed password added before it is handed to the callback; other
                            // codes pass the server's code and message through.
                            if(data.getCode() == 1){
                                data.setUsername(username);
                                data.setPassword(passwordHash);
                                callback.onSuccess("view_register",data);
                            }else{
                                callback.onFailureDetail("view_register",data.getCode(),
                                        data.getMsg());
                            }
                        }else{
                            callback.onFailureDetail("view_register", 99, "注册失败");
                        }
                    }
                }
            });
        }
    }


}
