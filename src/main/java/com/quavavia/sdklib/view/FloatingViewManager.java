/*
 * Builds the floating menu's buttons and loads their data. renderButtons fills a horizontal
 * LinearLayout with an arrow and one image per ButtonInfo, loads icons by URL and forwards clicks
 * to a ButtonListener. loadFloatingData fetches the list with the login token and stores it in
 * SDKLibBridge, where FloatingView reads it when the menu opens. Callers share one lazily created
 * instance.
 */
package com.quavavia.sdklib.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.manager.ResponseParser;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.cache.ImageCacheImpl;
import com.quavavia.sdklib.utils.cache.ImageLoader;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.view.FloatingViewResp.ButtonInfo;

import java.util.List;

/**
 * 浮动窗口管理类
 *
 */
public class FloatingViewManager {
  private static FloatingViewManager instance;

  /**
   * synchronized, so concurrent first calls still create only one instance.
   */
  public static synchronized FloatingViewManager getInstance() {
    if (instance == null) {
      instance = new FloatingViewManager();
    }
    return instance;
  }

  /**
   * Package-private; FloatingView's menu implements it. index is the position in the list passed
   * to renderButtons.
   */
  interface ButtonListener {
    void onButtonClick(int index, ButtonInfo buttonInfo);

    void onArrowClick();
  }

  /**
   * The sizes below are in dp and are converted to pixels with the container's context on each
   * render.
   */
  private int buttonSize = 36; // 图标大小，单位:dp
  private int buttonMargin = 12; // 图标间隔，单位:dp
  private int arrowHeight = 28; // 隐藏箭头高度，单位:dp

  /**
   * 动态绘制浮动按钮
   *
   * @param buttons 按钮数据来源
   * @param container 按钮容器
   * @param arrowRight true：左 -> 右，箭头在左；false：右 -> 左，箭头在右
   * @param listener 按钮点击回调
   */
  public void renderButtons(
      List<ButtonInfo> buttons,
      LinearLayout container,
      boolean arrowRight,
      final ButtonListener listener) {
    if (buttons == null) {
      return;
    }
    // The 48dp padding goes on the side opposite the arrow, and the other side keeps the
    // container's current padding. For example, arrowRight false gives 48dp on the left.
    int paddingStart = arrowRight ? container.getPaddingLeft() : DensityUtils.dp2px(container.getContext(), 48f);
    int paddingEnd = arrowRight ? DensityUtils.dp2px(container.getContext(), 48f) : container.getPaddingRight();
    container.setPadding(paddingStart, container.getPaddingTop(), paddingEnd, container.getPaddingBottom());
    // Clearing first makes repeated calls replace the buttons rather than add to them.
    container.removeAllViews();
    container.setGravity(Gravity.CENTER_VERTICAL);
    // One arrow view serves both orders. It is added before the buttons when arrowRight is true
    // and after them otherwise, and it gets its click listener in either case.
    final ImageView arrowView = new ImageView(container.getContext());
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            DensityUtils.dp2px(container.getContext(), 24),
            DensityUtils.dp2px(container.getContext(), arrowHeight));
    lp.leftMargin = DensityUtils.dp2px(container.getContext(), 8f);
    lp.rightMargin = DensityUtils.dp2px(container.getContext(), 8f);
    if (arrowRight) {
      arrowView.setLayoutParams(lp);
      arrowView.setImageResource(ResourceUtils.getDrawableByName(container.getContext(), "llsdk" +
          "_ic_floating_arrow_r"));
      container.addView(arrowView);
    }
    final int len = buttons.size();
    for (int i = 0; i < len; i++) {
      ImageView buttonView = new ImageView(container.getContext());
      LinearLayout.LayoutParams buttonLp =
          new LinearLayout.LayoutParams(
              DensityUtils.dp2px(container.getContext(), buttonSize),
              DensityUtils.dp2px(container.getContext(), buttonSize));
      // Buttons are spaced 12dp apart. With arrowRight, the first button has no left margin and
      // the last gets a right margin; otherwise every button gets a left margin. For example,
      // three buttons with arrowRight false each get a 12dp left margin, followed by the arrow
      // with 8dp on each side.
      if (!arrowRight || i > 0) {
        buttonLp.leftMargin = DensityUtils.dp2px(container.getContext(), buttonMargin);
      }
      if (arrowRight && i == (len - 1)) {
        buttonLp.rightMargin = DensityUtils.dp2px(container.getContext(), buttonMargin);
      }
      buttonView.setLayoutParams(buttonLp);
      // Each icon load gets its own new ImageCacheImpl.
      ImageLoader.get().load(buttons.get(i).getIconUrl()).cacheConfig(new ImageCacheImpl()).into
          (buttonView);

      container.addView(buttonView);
      // The loop index is copied into a final local for the listener. buttons.get(index) reads the
      // list at click time, so later changes to that list affect which ButtonInfo is reported.
      final int index = i;
      buttonView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onButtonClick(index, buttons.get(index));
              }
            }
          });
    }
    if (!arrowRight) {
      arrowView.setLayoutParams(lp);
      arrowView.setImageResource(ResourceUtils.getDrawableByName(container.getContext(),
          "llsdk_ic_floating_arrow_l"));
      container.addView(arrowView);
    }
    arrowView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onArrowClick();
            }
          }
        });
  }

  /** 加载浮动按钮数据 */
  public void loadFloatingData() {
    // Without an access token nothing is fetched, and the cached list stays as it was.
    AuthAccessToken access = SDKBridge.get().getAccess();
    if (access == null) {
      // not login
      return;
    }
    // load floating view data
    AccountApi.getInstance().checkFv(access.getLoginToken(),
        new StringCallback() {

          @Override
          public void onResponse(Object response) {
            handleFloatingData((String) response);
          }

          @Override
          public void onError(Call call, Exception e) {
            // Errors are only logged; the request is not retried.
            LLLog.e("", "floating view load data error");
          }

          public void handleFloatingData(String response) {
            if (!StringUtils.isEmpty(response)) {
              FloatingViewResp resp = ResponseParser
                  .parseFloatingViewResp(response);

              // An empty response, a null parse result or an empty list leaves the cached list
              // untouched, so a previously loaded menu survives a bad reply.
              if (resp != null && resp.getButtonDatas() != null && resp.getButtonDatas().size() > 0) {
                List<ButtonInfo> floatingViews = resp.getButtonDatas();
                SDKLibBridge.get().setFloatingViews(floatingViews);
                LLLog.e("LLService", "loadFloatingViewData "
                    + (floatingViews != null ? floatingViews.toString() : ""));
              }
            }
          }
        });
  }
}
