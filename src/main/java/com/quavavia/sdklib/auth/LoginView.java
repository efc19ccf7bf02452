/*
 * Builds the account login dialog, prefills it from saved accounts, and sends either a
 * username/password login or a one-tap quick registration. Saved accounts come from UserDao, and
 * the first one fills the inputs. A drop-down list backed by the shared userInfoList lets the user
 * pick, delete or leave the saved accounts. temPassword carries a saved 32-character password
 * digest between the list, the password field's watcher and doLogin, so a saved account can log in
 * without retyping. Both login paths store the account in UserDao, mark any access token as logged
 * in with its password cleared, and report through the ViewCallback.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.sdklib.common.TextWatcherAdapter;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.database.UserDao;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.respinfo.QuickResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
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

import java.io.File;
import java.util.List;

/**
 * 账号登录(切换账号)视图
 */
public class LoginView extends BaseView<UserInfo> implements AdapterView.OnItemClickListener {
	private EditText etUsername, etPassword;
	private TextView forgetPwdView;
	private ListView userListView;
	private RelativeLayout userListLayout, footerView,passwordRow;
	private ImageView downArrow, closeIcon;
	/**
	 * Shared with UserListAdapter, which reads it on every getCount and getView call. It is
	 * reloaded from UserDao in setupLayout, onClose and after a delete, so the list shows
	 * whichever query ran last.
	 */
	private List<UserInfo> userInfoList;
	private UserListAdapter userAdapter;
	/**
	 * Holds either a saved password digest, treated as one only when exactly 32 characters long,
	 * or an empty string. doLogin sends a digest as-is and otherwise hashes the typed text into
	 * this field. It must be assigned before the password field's setText, because that call runs
	 * the watcher that inspects it.
	 */
	private String temPassword = "";
	/**
	 * True during the 1500 ms pause after a quick-registration screenshot; onClick ignores every
	 * click while it is set.
	 */
	private boolean isExeScreenshot;

	public LoginView(Activity activity, ViewCallback<UserInfo> callback) {
		super(activity, callback);
	}

	@Override
	protected int getPreferredWidth() {
		return 300;
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(),
				ResourceUtils.getLayoutByName(getActivity(), "llsdk_login_view"), null);
	}

	@Override
	protected void bindData() {
		closing = true;
		((TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_dialog_tv"))).setText("账号登录");

		Button loginBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_login_btn"));
		Button registerBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_register_btn"));
		Button quickRegisterBtn = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_quick_register_btn"));
		userListLayout = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_list_rl"));
		forgetPwdView = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_forget_pwd_btn"));
		TextView noticeTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_notice_tv"));
		String noticeUrl = ApiEndpoints.getInstance().getNoticeUrl();
		noticeTv.setText(StringUtils.isEmpty(noticeUrl) ? "" : noticeUrl);  // 设置公告展示内容

		userListView = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_user_list"));
		// The footer is attached before refreshUserList ever sets an adapter, which older Android
		// list views require for footers.
		addAccountFooter();
		passwordRow = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_password_et_rl"));
		downArrow = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_down_iv"));
		closeIcon = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_close_iv"));

		etUsername = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_username_et"));
		etPassword = contentView.findViewById(ResourceUtils.getIdByName(getActivity(),"ll_password_et"));

		// Starts from empty inputs and a hidden arrow; setupLayout then decides what to prefill.
		clearInputs();
		setButtonsVisible(false);
		setupLayout();

		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		quickRegisterBtn.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		downArrow.setOnClickListener(this);
		userListLayout.setOnClickListener(this);
		userListView.setOnItemClickListener(this);
		etUsername.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void afterTextChanged(Editable editable) {
				// Puts the cursor at the length of the trimmed text, so "ab " leaves it after "b"
				// rather than after the trailing space.
				if(etUsername!=null && etUsername.getText().toString().length()>0)
					etUsername.setSelection(etUsername.getText().toString().trim().length());
			}
		});
		etPassword.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void afterTextChanged(Editable editable) {
				// A saved 32-character digest survives edits until the field drops below 16
				// characters. For example, cutting the field down to 10 characters makes
				// temPassword those 10 characters, and the next check then empties it. clearInputs
				// hits this path too: setText("") gives length 0, so any digest is dropped.
				if(!StringUtils.isEmpty(temPassword) && temPassword.length()==32 && editable!=null && editable.length()<16){   // 已保存的密文被修改时，丢弃密文
					temPassword = editable.toString();
				}
				// Any value this short is discarded, leaving temPassword empty so doLogin hashes
				// the typed text instead.
				if(!StringUtils.isEmpty(temPassword) && temPassword.length()<=16){
					temPassword = "";
				}
			}
		});
	}

	/**
	 * Toggles between two modes. Saved-account mode shows the drop-down arrow and hides the close
	 * icon. Blank-entry mode shows the close icon and focuses the username field.
	 */
	private void setButtonsVisible(boolean isVisible) {
		downArrow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		closeIcon.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		if(!isVisible){
			etUsername.requestFocus();
		}
	}

	@Override
	protected void onClose() {  // 关闭时恢复相关数据
		super.onClose();
		// Only in blank-entry mode: reloads saved accounts and, if any exist, switches to
		// saved-account mode with the first one prefilled.
		if(downArrow.getVisibility() == View.GONE){
			userInfoList = UserDao.getInstance(getActivity()).queryAllUsers();
			if(userInfoList!=null && userInfoList.size()!=0){
				setButtonsVisible(true);
				final UserInfo userInfo = userInfoList.get(0);
				if(userInfo != null){
					etUsername.setText(userInfo.getUsername());
					// Set before setText so the password watcher compares against the saved value,
					// not a stale one.
					temPassword = userInfo.getPassword();
					etPassword.setText(userInfo.getPassword());
				}
			}
		}

	}

	/**
	 * 根据缓存数据初始布局相关数据
	 */
	private void setupLayout(){
		// Cleared first so a digest left from an earlier display cannot carry into this one.
		temPassword = "";
		// Three cases. A just-registered user is prefilled from the bridge's temporary user. A
		// first login shows empty inputs. Otherwise the first saved account is prefilled in
		// saved-account mode, falling back to empty inputs when none is stored.
		if(SDKLibBridge.get().isRegisterLogin()){  // 注册成功后直接登录
			setButtonsVisible(false);
			UserInfo registeredUser = SDKLibBridge.get().getTempRegisterUser();
			if(registeredUser != null){
				etUsername.setText(registeredUser.getUsername());
				temPassword = registeredUser.getPassword();
				etPassword.setText(registeredUser.getPassword());
			}
		}else if (SDKLibBridge.get().isFirstLogin()) {   // 首次登录
			setButtonsVisible(false);
			clearInputs();
		} else {
			userInfoList = UserDao.getInstance(getActivity()).queryAllUsers();
			if(userInfoList!=null && userInfoList.size()>0){
				final UserInfo userInfo = userInfoList.get(0);
				if(userInfo != null){
					etUsername.setText(userInfo.getUsername());
					String password = userInfo.getPassword();
					temPassword = StringUtils.isEmpty(password) ? "" : password;
					etPassword.setText(StringUtils.isEmpty(password) ? "" : password);
					setButtonsVisible(true);
					return;
				}
			}
			setButtonsVisible(false);
			clearInputs();
		}
	}

	/**
	 * The first call creates the adapter, which reads userInfoList directly; later calls only
	 * notify it and scroll back to the top row.
	 */
	private void refreshUserList() {
		if (userAdapter == null) {
			userAdapter = new UserListAdapter(getActivity());
			userListView.setAdapter(userAdapter);
		} else {
			userAdapter.notifyDataSetChanged();
			if (userAdapter.getCount() > 0) {
				userListView.setSelection(0);
			}
		}
	}

	private void addAccountFooter() {
		// Built once; later calls do nothing.
		if (footerView == null) {
			footerView = new RelativeLayout(getActivity());
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 46)));
			TextView textView = new TextView(getActivity());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setTextColor(Color.argb(255, 235, 149, 0));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(layoutParams);
			textView.setText("登录其他账号+");
			footerView.addView(textView);
			if (userListView.getFooterViewsCount() > 0) {
				userListView.removeFooterView(footerView);
			}
			userListView.addFooterView(footerView);
			footerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Clicking the footer drops the saved digest and switches to blank entry, so
					// the next login hashes whatever is typed.
					temPassword = "";
					clearInputs();
					userListLayout.setVisibility(View.GONE);
					setButtonsVisible(false);
				}
			});
		}
	}

	private void clearInputs() {
		etPassword.setText("");
		etUsername.setText("");
	}

	@Override
	public void onClick(View view) {
		// While the screenshot pause runs, every click is ignored, including BaseView's own
		// handling in super.onClick.
		if(!isExeScreenshot) {
			super.onClick(view);
			int id = view.getId();
			if (id == ResourceUtils.getIdByName(getActivity(), "ll_login_btn")) {
				doLogin();
			} else if (id == ResourceUtils.getIdByName(getActivity(), "ll_register_btn")) {
				if (callback != null) {
					// Register and forgot-password only notify the callback through onFailure on
					// "view_login", with codes 1 and 6; this view does not navigate itself.
					callback.onFailure("view_login", 1);
				}
			} else if (id == ResourceUtils.getIdByName(getActivity(), "ll_quick_register_btn")) {
				doQuickRegister();
			} else if (id == ResourceUtils.getIdByName(getActivity(), "ll_forget_pwd_btn")) {
				if (callback != null) {
					callback.onFailure("view_login", 6);
				}
			} else if (id == ResourceUtils.getIdByName(getActivity(), "ll_down_iv")) {
				// The arrow toggles the list, and opening it refreshes the adapter from the
				// current userInfoList.
				if (userListLayout.getVisibility() == View.GONE) {
					userListLayout.setVisibility(View.VISIBLE);
					refreshUserList();
				} else {
					userListLayout.setVisibility(View.GONE);
				}
			} else if (id == ResourceUtils.getIdByName(getActivity(), "ll_list_rl")) {
				if (userListLayout.getVisibility() == View.VISIBLE)
					userListLayout.setVisibility(View.GONE);
			}
		}
	}

	private void doLogin(){
		final String username = etUsername.getText().toString().trim();
		String password ;

		// Example: a prefilled saved account left a 32-character digest, so only the username is
		// verified and the digest is sent unchanged. After a new password is typed, temPassword is
		// empty, so the typed text plus a fixed salt is hashed and the result is kept in
		// temPassword for saving.
		if(StringUtils.isEmpty(temPassword) || temPassword.length()!=32){  // 无已保存的密文时，对输入的密码加盐取MD5
			String inputPassword = etPassword.getText().toString().trim();
			if (!VerifyUtils.verifyInputText(getActivity(), new EditText[]{etUsername, etPassword})) {
				return;
			}
			temPassword = EncryptUtils.md5Encryption(inputPassword + "<PASSWORD_SALT>");
			password = temPassword;
		}else{
			password = temPassword;
			if (!VerifyUtils.verifyInputText(getActivity(), new EditText[]{etUsername})) {
				return;
			}
		}
		// Parameters are handed to commLogin as a=username&p=digest.
		StringBuilder params = new StringBuilder().append("a=").append(username).append("&p=").append(password);

		SDKBridge.get().commLogin(getActivity(), params, new ReqCallbackAbs(getActivity()) {
			public void onError(boolean isNetworkError) {
				if(callback!=null) {
					// Network and request errors are reported with local code 99.
					callback.onFailureDetail("view_login", 99, "登录失败");
				}
			}

			public void onResponse(String data) {
				if (callback != null) {
					UserInfo userInfo = SDKBridge.get().parseLogin(data);
					LLLog.e(tag, "login response code->" + (userInfo == null ? "null" : String.valueOf(userInfo.getCode())));
					if (userInfo != null) {
						// Code 1 from the parser is the only success; other codes go to the
						// callback with the server message.
						if (userInfo.getCode() == 1) {
							userInfo.setUsername(username);
							userInfo.setPassword(temPassword);

							// Delete-then-insert keeps one stored row per username, carrying the
							// current digest.
							if(UserDao.getInstance(getActivity()).hasUser(userInfo.getUsername())){
								UserDao.getInstance(getActivity()).deleteUser(userInfo.getUsername());
							}
							// Stored before setPassword("") below, so the database keeps the
							// digest while the token's copy has none. The same object is then
							// passed to the callback.
							UserDao.getInstance(getActivity()).insertUser(userInfo);

							AuthAccessToken token = SDKBridge.get().getAccess();
							// The floating display is enabled only when the response's floating
							// value equals 1.
							SDKBridge.get().setFloatingShow(userInfo.getFloating()==1);
							// The first-login and register-login flags and the temporary
							// registered user are reset only when a token exists.
							if(token != null) {   // 设置token
								token.setLogged(true);
								SDKLibBridge.get().setIsFirstLogin(false);
								SDKLibBridge.get().setIsRegisterLogin(false);
								SDKLibBridge.get().setTempRegisterUser(null);
								userInfo.setPassword(""); // 令牌中的密码置空
								token.setUserInfo(userInfo);
							}
							callback.onSuccess("view_login", userInfo);
						} else {
							callback.onFailureDetail("view_login", userInfo.getCode(), userInfo.getMsg());
						}
					} else {
						callback.onFailureDetail("view_login", 99, "登录失败");
					}
				}
			}
		});
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Refills both inputs from the clicked saved account. clearInputs runs first and, through
		// the password watcher, drops any earlier digest before the new one is set.
		if (userInfoList != null && userInfoList.size() > 0) {
			clearInputs();
			userListLayout.setVisibility(View.GONE);

			final UserInfo userInfo = userInfoList.get(position);
			if(userInfo != null){
				etUsername.setText(userInfo.getUsername());
				String password = userInfo.getPassword();
				temPassword = StringUtils.isEmpty(password) ? "" : password;
				etPassword.setText(StringUtils.isEmpty(password) ? "" : password);
			}
		}
	}

	private void doQuickRegister() {
		// Without a network connection only a toast is shown and no request is sent.
		if(!NetworkUtils.isNetworkAvailable(getActivity())){  // 网络状态异常提示
			ToastUtils.showToast(getActivity(), "网络异常！");
			return;
		}
		AccountApi.getInstance().quickRegister(new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String data) {
				if(callback != null){
					QuickResp resp = ResponseParser.parseQuickResp(data);
					LLLog.e(tag, "quick register response code->" + (resp == null ? "null" : String.valueOf(resp.getCode())));
					if(resp != null){
						// Code 1 moves on to handleQuickRegister. Any other code is reported with
						// the server message, and an unparsable response is reported with code 99.
						if(resp.getCode() == 1){
							handleQuickRegister(resp);
						}else{
							callback.onFailureDetail("view_login", resp.getCode(), resp.getMsg());
						}
					}else{
						callback.onFailureDetail("view_login", 99, "一键登录失败");
					}
				}
			}

			// The progress dialog opened here is closed in onAfter.
			public void onBefore(Request request) {
				DialogManager.showProgress(getActivity());
			}

			public void onAfter() {
				DialogManager.exitDialog(getActivity(), "dialog_progress");
			}

			public void onError(Call call, Exception e) {
				if(callback != null){
					callback.onFailureDetail("view_login", 99, "一键注册失败");
				}
			}
		});
	}

	/**
	 * 一键注册逻辑处理
	 * @param resp
	 */
	private void handleQuickRegister(final QuickResp resp){
		etUsername.setText(resp.getAccount());
		// The account and its plain password are shown as visible text so the screenshot taken
		// next captures them.
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		etPassword.setText(resp.getOrigin());
		Bitmap bitmap = FileUtils.screenshotsView(contentView);
		if(bitmap != null){
			// The screenshot goes to DCIM/Camera under the SD card path if that folder exists,
			// otherwise to LLSDK/image/screenshots, which is created if missing. hasExistFolder is
			// true only if one of them is usable.
			StringBuffer dcimPath = new StringBuffer().append(FileUtils.getSDCardPath());
			dcimPath.append(File.separator).append("DCIM").append(File.separator).append("Camera"); // 一键注册截图存储目录
			File screenshotDir = new File(dcimPath.toString());
			boolean hasExistFolder = false;
			if(!screenshotDir.exists()){
				StringBuffer llsdkDirPath = new StringBuffer().append(FileUtils.getSDCardPath());
				llsdkDirPath.append(File.separator).append("LLSDK").append(File.separator).
						append("image").append(File.separator).append("screenshots"); // 一键注册截图存储目录
				screenshotDir = new File(llsdkDirPath.toString());
				if(!screenshotDir.exists()){
					boolean isCreate = screenshotDir.mkdirs();
					if(isCreate){
						hasExistFolder = true;
					}
				}else{
					hasExistFolder = true;
				}
			}else{
				hasExistFolder = true;
			}
			if(hasExistFolder){
				// For example, account "abc" gives LL_abc.png in the chosen folder.
				File file = new File(screenshotDir.getAbsolutePath(), "LL_" + resp.getAccount() + ".png");
				FileUtils.saveBitmap(bitmap, file);
				if(file.exists()){
					try {
						// The media scan broadcast lets the gallery pick up the file; a failure
						// here is only logged and does not stop the flow.
						getActivity().sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));  // 刷新相册
					}catch (Exception e){
						LLLog.e(tag, "[LLSDK]-Uri.fromFile(image) exception");
						e.printStackTrace();
					}
					ToastUtils.showToast(getActivity(), "账号密码已截图保存至相册:" + file.getAbsolutePath(), Toast.LENGTH_LONG);
					// Clicks stay blocked until the delayed Runnable clears the flag and completes
					// the login 1500 ms later.
					isExeScreenshot = true;  // 标记截屏中状态
					new Handler().postDelayed(new Runnable() {
						public void run() {
							isExeScreenshot = false;
							completeQuickLogin(resp);
						}
					}, 1500);
					return;
				}
			}
		}

		// Reached when there is no bitmap, no usable folder or no saved file; login then completes
		// at once without a screenshot.
		completeQuickLogin(resp);
	}

	private void completeQuickLogin(QuickResp resp){
		// Built with resp.getPassword(), not the plain getOrigin() value shown on screen.
		UserInfo userInfo = new UserInfo(resp.getAccount(), resp.getPassword(), resp.getUid(), resp.getToken());

		// Uses the same storage and token steps as a normal login, but reports success as
		// "view_quick_login".
		if(UserDao.getInstance(getActivity()).hasUser(userInfo.getUsername())){
			UserDao.getInstance(getActivity()).deleteUser(userInfo.getUsername());
		}
		UserDao.getInstance(getActivity()).insertUser(userInfo);

		AuthAccessToken token = SDKBridge.get().getAccess();
		SDKBridge.get().setFloatingShow(resp.getFloating()==1);
		if(token != null) {   // 设置token
			token.setLogged(true);
			SDKLibBridge.get().setIsFirstLogin(false);
			SDKLibBridge.get().setIsRegisterLogin(false);
			SDKLibBridge.get().setTempRegisterUser(null);
			userInfo.setPassword(""); // 令牌中的密码置空
			token.setUserInfo(userInfo);
		}
		callback.onSuccess("view_quick_login", userInfo);
	}

    /*-----------------------------------------------------inner class---------------------------------------------------*/
	private class UserListAdapter extends BaseAdapter {
		private Context context;

		UserListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Counts straight from the outer userInfoList, so reassigning that list takes effect on
		 * the next notify.
		 */
		public int getCount() {
			return userInfoList == null ? 0 : userInfoList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are built in code on first use and reused through ItemHolder tags. Each bind sets
		 * the username label and a delete listener tied to that position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				RelativeLayout relativeLayout = new RelativeLayout(context);
				relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(context, 46)));
				relativeLayout.setPadding(DensityUtils.dp2px(context, 10), 0,
						DensityUtils.dp2px(context, 15), 0);

				itemHolder.deleteIcon = new ImageView(context);
				RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 24), DensityUtils.dp2px(context, 24));
				iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				itemHolder.deleteIcon.setImageResource(ResourceUtils.getDrawableByName(context, "llsdk_ic_delete"));
				itemHolder.deleteIcon.setLayoutParams(iconLayoutParams);

				itemHolder.label = new TextView(context);
				itemHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				itemHolder.label.setTextColor(Color.argb(0xff, 0x14, 0x14, 0x14));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(context, 46));
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				itemHolder.label.setGravity(Gravity.CENTER_VERTICAL);
				itemHolder.label.setLayoutParams(layoutParams);
				relativeLayout.addView(itemHolder.deleteIcon);
				relativeLayout.addView(itemHolder.label);
				// The row has no parent yet, so getRootView returns the row itself.
				convertView = relativeLayout.getRootView();
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			final UserInfo userInfo = userInfoList.get(position);
			if(userInfo != null)
				itemHolder.label.setText(userInfo.getUsername());
			// The listener is replaced on every bind, so a recycled row deletes the account now at
			// its position.
			itemHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginView.this.getActivity());
					builder.setMessage("是否删除？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
								if(getActivity().isFinishing() && !getActivity().isDestroyed()){
									dialog.dismiss();
								}
							}else{
								dialog.dismiss();
							}

							// Deletes by the username at the clicked position, then reloads the
							// list from UserDao and refreshes the adapter.
							UserDao.getInstance(getActivity()).deleteUser(userInfoList.get(position).getUsername());
							userInfoList = UserDao.getInstance(getActivity()).queryAllUsers();
							refreshUserList();

							// If accounts remain, the first one is prefilled. Otherwise the view
							// falls back to blank entry with the list hidden and no digest.
							if(userInfoList!=null && userInfoList.size()>0){
								final UserInfo userInfo = userInfoList.get(0);
								if(userInfo != null){
									etUsername.setText(userInfo.getUsername());
									String password = userInfo.getPassword();
									temPassword = StringUtils.isEmpty(password) ? "" : password;
									etPassword.setText(StringUtils.isEmpty(password) ? "" : password);
								}
							}else {
								userListLayout.setVisibility(View.GONE);
								setButtonsVisible(false);
								clearInputs();
								temPassword = "";
							}
						}
					});

					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
								if(getActivity().isFinishing() && !getActivity().isDestroyed()){
									dialog.dismiss();
								}
							}else{
								dialog.dismiss();
							}
						}
					});
					builder.create().show();
				}
			});
			return convertView;
		}

		private class ItemHolder {
			TextView label;
			ImageView deleteIcon;
		}
	}
}
