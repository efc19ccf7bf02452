/*
 * Base for SDK dialog-style views. The constructor builds the subclass's content view and sizes it
 * to a preferred dp size, clamped so a 48dp margin stays free inside the screen. It then binds
 * data once; later showing through setVisible binds again. Clicks on the view whose id matches the
 * close icon resource name are routed to onClose.
 */
package com.quavavia.sdklib.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.ResourceUtils;

public abstract class BaseView<T extends BaseResp> implements View.OnClickListener {
  protected final String tag = getClass().getSimpleName();
  private Activity activity;
  protected View contentView;
  /** 视图信息返回回调接口 */
  protected ViewCallback<T> callback;
  protected boolean closing = false;
  /**
   * This flag is true only while the constructor runs setupLayout, so bindData can tell the first
   * bind from later ones triggered by onShow.
   */
  protected boolean initializing = true;

  /**
   * setupLayout, and with it the abstract createView and bindData, runs before any subclass
   * constructor body. Fields that a subclass assigns in its own constructor are still unset at
   * that point.
   */
  public BaseView(Activity activity, ViewCallback<T> callback) {
    this.activity = activity;
    this.callback = callback;
    setupLayout();
  }

  public Activity getActivity() {
    return activity;
  }

  public View getContentView() {
    return contentView;
  }

  /** 创建并返回contentView */
  protected abstract View createView();

  /** 初始化布局 */
  private void setupLayout() {
    contentView = createView();
    RelativeLayout.LayoutParams contentLP =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    int screenHeight = DensityUtils.getScreenHeight(getActivity());
    int screenWidth = DensityUtils.getScreenWidth(getActivity());
    int layoutWidth = DensityUtils.dp2px(getActivity(), getPreferredWidth());
    int layoutHeight = DensityUtils.dp2px(getActivity(), getPreferredHeight());
    // For example, suppose the screen is 640px high, 48dp converts to 96px and the preferred
    // height converts to 550px. Since 640 - 96 = 544 is less than 550, the height is cut to 544px;
    // width is clamped the same way.
    if (screenHeight - DensityUtils.dp2px(getActivity(), 48f) < layoutHeight) {
      layoutHeight = screenHeight - DensityUtils.dp2px(getActivity(), 48f);
    }
    if (screenWidth - DensityUtils.dp2px(getActivity(), 48f) < layoutWidth) {
      layoutWidth = screenWidth - DensityUtils.dp2px(getActivity(), 48f);
    }
    contentLP.width = layoutWidth;
    contentLP.height = layoutHeight;
    contentView.setLayoutParams(contentLP);
    bindData();
    initializing = false;
  }

  /**
   * 首选宽度 <br>
   * 限制在屏幕宽度内
   */
  protected int getPreferredWidth() {
    return 265;
  }

  /**
   * 首选高度 <br>
   * 限制在屏幕高度内
   */
  protected int getPreferredHeight() {
    return 275;
  }

  public void setVisible(boolean visible) {
    setVisible(visible, true);
  }

  /**
   * Hiding never calls onShow. With triggerShow false the view becomes visible without binding
   * again. Nothing happens while contentView is null.
   */
  public void setVisible(boolean visible, boolean triggerShow) {
    if (contentView != null) {
      getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
      if (visible && triggerShow) {
        onShow();
      }
    }
  }

  protected void onShow() {
    bindData();
  }

  /** 绑定数据到视图 */
  protected abstract void bindData();

  @Override
  public void onClick(View v) {
    // The close id is looked up by resource name on every click rather than taken from a generated
    // constant.
    if (v.getId()
        == ResourceUtils.getIdByName(getActivity(), "ll"
            + "_close_iv")) {
      onClose();
    }
  }

  protected void onClose() {
    // do nothing
  }
}
