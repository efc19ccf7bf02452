/*
 * Shows a draggable floating icon in its own WindowManager window over an Activity, with a
 * horizontal menu of server-provided buttons beside it. recreate builds the window through
 * createFloatingView, which may start LLService to fetch button data. It places the icon at one
 * third of the screen height on the left edge and calls show to attach the touch handler. Taps
 * toggle the menu and drags move the window, then dock it back to x 0. After two seconds without a
 * touch, hideHandler slides the content 24sp left and fades the icon. detach and destroy remove
 * the window.
 */
package com.quavavia.sdklib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.view.FloatingViewResp.ButtonInfo;

public class FloatingView {
  /**
   * createFloatingView casts this to Activity, so it must be an Activity whenever recreate runs.
   */
  private Context context;
  private WindowManager windowManager;
  private WindowManager.LayoutParams windowParams;
  /** 移动点位置 */
  private int posX;

  /**
   * Window position in pixels from the top-left corner. posX and posY are copied into windowParams
   * before each updateViewLayout.
   */
  private int posY;
  /** 按下点位置 */
  private int downRawX;

  /**
   * Raw screen coordinates of the last ACTION_DOWN. Move and up points are compared against them
   * with touchSlop to tell a tap from a drag.
   */
  private int downRawY;
  /** 弹起点位置 */
  private int upRawX;
  /** 弹起点位置 */
  private int upRawY;
  /** 布局X左起始坐标（屏幕左上角0点为起始坐标） */
  private int startX = 0;
  /** 布局Y左起始坐标（屏幕左上角0点为起始坐标） */
  private int startY = 0;

  /**
   * Read from the host window's FLAG_FULLSCREEN each time the window is created. It decides
   * whether the drag's y position subtracts the status bar height.
   */
  private boolean fullScreen = true;
  /** 移动阀值 */
  private int touchSlop = 10;
  /** 根布局 */
  private RelativeLayout rootLayout;
  /** 悬浮点击按钮 */
  private ImageView iconView;
  /** 父级菜单布局 */
  private LinearLayout menuLayout;

  private static final String logTag = "FloatingView";
  /**
   * Changes as soon as slide starts. The icon counts as out while this is true.
   */
  private boolean revealed = true;
  /**
   * Set only when the slide animation ends, so it lags revealed by the 200ms animation. toggleMenu
   * checks this flag, not revealed.
   */
  private boolean tucked;
  /**
   * Refreshed on every call to show.
   */
  private int statusBarHeight;

  /**
   * Message 1 is the only one used: a delayed auto-hide that slides the icon in. Each caller
   * removes any pending message before sending, so only the latest two-second timer fires. The
   * no-argument Handler binds to the Looper of the thread that constructs FloatingView, so
   * construction needs a thread with a Looper.
   */
  @SuppressLint("HandlerLeak")
  private Handler hideHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              slide(false);
              break;
          }
        }
      };

  /**
   * Passed to renderButtons each time the menu opens. Every click first cancels the auto-hide and
   * slides the icon in, and sliding in also closes the menu.
   */
  private FloatingViewManager.ButtonListener buttonListener =
      new FloatingViewManager.ButtonListener() {

        @Override
        public void onButtonClick(int index, ButtonInfo button) {
          hideHandler.removeMessages(1);
          slide(false);
          if (button != null) {
            String urlStr = button.getLinkUrl();
            if (!StringUtils.isEmpty(urlStr)) {
              if (urlStr.startsWith("llgame://")) {
                String router = urlStr.substring("llgame://".length());
                if (!StringUtils.isEmpty(router)) {
                  if ("realname".equals(router)) {

                    SDKLibBridge.get().setLoggedIn(true);
                    context.startActivity(
                        new Intent(context, AuthActivity.class).putExtra("intent_start_pager",
                            "view_auth"));
                  } else if ("telephone".equals(router)) {
                    SDKLibBridge.get().setLoggedIn(true);
                    context.startActivity(
                        new Intent(context, AuthActivity.class).putExtra("intent_start_pager",
                            "view_verify_phone"));
                  } else {
                    ToastUtils.showToast(context, "当前版本不支持");
                  }
                }
              } else if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                context.startActivity(
                    new Intent(context, CommonActivity.class)
                        .putExtra("intent_type", 2)
                        .putExtra("intent_url" , urlStr));
              }
            }
          }
        }

        @Override
        public void onArrowClick() {
          hideHandler.removeMessages(1);
          slide(false);
        }
      };

  /**
   * Only stores the context; no window exists until recreate is called.
   */
  public FloatingView(Context context) {
    this.context = context;
    initState();
  }

  private void initState() {
  }

  /** 创建浮动窗口 */
  private void createFloatingView() {
    // A context that is not an Activity, such as an application context, makes this cast throw
    // ClassCastException.
    fullScreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    windowParams = new WindowManager.LayoutParams();
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    windowParams.format = PixelFormat.RGBA_8888;
    // FLAG_NOT_FOCUSABLE leaves key input with the host Activity. WATCH_OUTSIDE_TOUCH also
    // delivers ACTION_OUTSIDE events, which the touch handler passes over in its default branch.
    windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    windowParams.gravity = Gravity.LEFT | Gravity.TOP;
    windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    rootLayout = new RelativeLayout(context);
    rootLayout.setLayoutParams(
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    menuLayout = new LinearLayout(context);
    menuLayout.setBackgroundResource(ResourceUtils.getDrawableByName(context, "llsdk_bg_floating_view"));
    menuLayout.setVisibility(View.GONE);
    iconView = new ImageView(context);
    iconView.setImageResource(ResourceUtils.getDrawableByName(context, "llsdk_ic_floating_icon"));
    // The menu is added first and the icon second, so the icon draws on top of the menu's left
    // end. renderButtons, called with arrowRight false, pads the menu 48dp on the left to clear
    // it.
    rootLayout.addView(
        menuLayout,
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DensityUtils.dp2px(context, 48f)));
    rootLayout.addView(
        iconView,
        new RelativeLayout.LayoutParams(
            DensityUtils.dp2px(context, 48f), DensityUtils.dp2px(context, 48f)));
    // start floating view data service
    requestButtonData();

    //显示位置：屏幕高度1/3处，贴左边
    startY = DensityUtils.getRealScreenH(context) / 3;
    // For example, a real screen height of 1920px puts the icon at y 640.
    posY = startY;

    startX = 0;
    posX = startX;
    windowParams.x = posX;

    windowParams.y = posY;

    windowManager.addView(rootLayout, windowParams);
    show();
  }

  /** 请求按钮数据 */
  private void requestButtonData() {
    // A fetch starts only while no button list is cached. The data arrives later, so a menu opened
    // before it arrives renders no buttons, because renderButtons returns early on a null list.
    if (SDKLibBridge.get().getFloatingViews() == null) {
      context.startService(
          new Intent(context, LLService.class).putExtra("intent_req_floating_view_data", true));
    }
  }

  /**
   * Restores the start position computed from the screen height at creation, restarts the
   * two-second auto-hide and closes the menu. show runs first, so the touch listener is installed
   * again.
   */
  public void onScreenChange() {
    show();
    if (windowParams != null) {
      posX = startX;
      posY = startY;
      updatePosition();
      hideHandler.removeMessages(1);
      hideHandler.sendEmptyMessageDelayed(1, 2 * 1000);
      LLLog.e("kincai-:: screenChange false");
      showMenu(false);
    }
  }

  /**
   * Returns without effect unless the SDK and app floating flags are on and the window has been
   * created. It also returns when an access object exists but is not logged in; a null access
   * passes, because the && binds tighter than the ||.
   */
  public void show() {
    if (!SDKBridge.get().isFloatingShow() ||
        !SDKBridge.get().isAppFloatingShow() ||
        SDKBridge.get().getAccess() != null && !SDKBridge.get().getAccess().isLogged()  ||
        iconView == null ||
        windowParams == null ||
        rootLayout == null) {
      // 悬浮窗不显示
      return;
    }
    int screenWidth = DensityUtils.getScreenWidth(context);
    int screenHeight = DensityUtils.getScreenHeight(context);
    statusBarHeight = DensityUtils.getStatusHeight(context);
    LLLog.e(logTag, "mScreenWidth:" + screenWidth);
    LLLog.e(logTag, "mScreenHeight:" + screenHeight);
    LLLog.e(logTag, "mStatusHeight:" + statusBarHeight);

    // Each call installs a new listener that replaces the previous one. The listener returns true,
    // so it consumes every event, including those it does not handle.
    rootLayout.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                hideHandler.removeMessages(1);
                // A touch on a tucked icon first slides it back out.
                if (!revealed) {
                  slide(true);
                }
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
              case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                // For example, a down at (100, 500) and an up at (106, 508) move 6 and 8px, both
                // under the 10px slop, so this counts as a tap. A change of 10px or more on either
                // axis counts as a drag, which docks to the left.
                if (Math.abs(upRawX - downRawX) < touchSlop &&  Math.abs(upRawY - downRawY) < touchSlop) {
                  // click icon
                  toggleMenu();
                }else {
                  // always dock to the left edge of the screen
                  dockToLeft();
                }
                LLLog.e("kincai-:: touch handler");
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                break;
              case MotionEvent.ACTION_MOVE:
                int moveRawX = (int) event.getRawX();
                int moveRawY = (int) event.getRawY();
                // Moving starts only after the finger leaves the slop square around the down
                // point, so small jitter during a tap does not move the window.
                if (Math.abs(moveRawX - downRawX) >= touchSlop
                    || Math.abs(moveRawY - downRawY) >= touchSlop) {
                  if (menuLayout.getVisibility() == View.VISIBLE) {
                    showMenu(false);
                  }
                  if (rootLayout != null) {
                    // Centres the window on the finger, using the measured size from the last
                    // layout pass. For example, a finger at raw x 300 with a 96px-wide root gives
                    // x 300 - 48 = 252.
                    posX = moveRawX - rootLayout.getMeasuredWidth() / 2;
                    windowParams.x = posX;
                    LLLog.e("FloatingView", "floating leftMargin" + (moveRawX - rootLayout.getMeasuredWidth() / 2));
                    LLLog.e("FloatingView", "floating view move RawX" + moveRawX);
                    LLLog.e("FloatingView", "floating view move X" + event.getX());
                    // For example, a finger at raw y 800, a root 96px high and a 60px status bar
                    // in a non-full-screen host give y 800 - 48 - 60 = 692.
                    posY = moveRawY - rootLayout.getMeasuredHeight() / 2 - (fullScreen ? 0 : statusBarHeight);
                    windowParams.y = posY;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                  }
                }
                break;

              default:
                break;
            }
            return true;
          }
        });

    // The auto-hide restarts only while the icon is out; a tucked icon stays tucked until it is
    // touched.
    if (revealed) {
      LLLog.e("kincai-:: refresh handler");
      hideHandler.removeMessages(1);
      hideHandler.sendEmptyMessageDelayed(1, 2 * 1000);
    }
  }

  /**
   * Only x is reset, so after a drag the window keeps its vertical position.
   */
  private void dockToLeft() {
    if(rootLayout != null){
      posX = 0;
      windowParams.x = posX;
      windowManager.updateViewLayout(rootLayout, windowParams);
    }
  }

  private void toggleMenu() {
    // While the icon is tucked half off screen the tap does nothing; menu toggling works only after
    // the icon has finished sliding back.
    if (!tucked) {
      if (menuLayout != null) {
        if (menuLayout.getVisibility() == View.GONE) {
          showMenu(true);
        } else {
          showMenu(false);
        }
      }
    }
  }

  /**
   * windowParams must be non-null here; onScreenChange checks it before calling.
   */
  private void updatePosition() {
    windowParams.x = posX;
    windowParams.y = posY;
    if(rootLayout != null) {
      windowManager.updateViewLayout(rootLayout, windowParams);
    }
  }

  /**
   * reveal = false moves the view 24sp left (half off screen) and closes the menu; true moves it
   * back. The icon fades after the animation ends.
   */
  private void slide(boolean reveal) {
    this.revealed = reveal;
    if (!revealed) {
      showMenu(false);
    }
    if (rootLayout != null) {
      int slideWidth = DensityUtils.sp2px(context, 24f);
      // Animates translationX of the whole root, so the menu and icon move together between 0 and
      // -24sp; windowParams.x is not changed. Tucking runs from 0 to -slideWidth, and revealing
      // runs back from -slideWidth to 0.
      ObjectAnimator animator =
          ObjectAnimator.ofFloat(
              rootLayout,
              "translationX",
              revealed ? -slideWidth : 0,
              !revealed ? -slideWidth : 0);
      animator.setDuration(200L);
      animator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // Reads the revealed field when the animation ends, not the argument. If a newer
              // slide has started in the meantime, both end handlers apply the latest direction.
              tucked = !revealed;
              fadeIcon(revealed);
            }
          });
      animator.start();
    }
  }

  private void fadeIcon(boolean fadeIn) {
    if (rootLayout != null && iconView != null) {
      AlphaAnimation animation =
          new AlphaAnimation(fadeIn ? 0.5f : 1f, !fadeIn ? 0.5f : 1f);
      animation.setDuration(260L);
      animation.setFillAfter(true);
      iconView.startAnimation(animation);
    }
  }

  private void showMenu(boolean show) {
    LLLog.e("floating view-:: showItem " + show);
    if (menuLayout != null) {
      // Each open renders the buttons again from the currently cached list, so a list that arrived
      // after creation appears on the next open.
      menuLayout.setVisibility(View.GONE);
      if (show) {
        menuLayout.setVisibility(View.VISIBLE);
        FloatingViewManager.getInstance()
            .renderButtons(
                SDKLibBridge.get().getFloatingViews(), menuLayout, false, buttonListener);
      }
    }
  }

  /** 重建浮动按钮 */
  public void recreate() {
    // Any existing window is removed before a new one is built, so repeated calls do not stack
    // windows. When the flags or login check fail, the method returns and any current window stays
    // in place.
    if (!SDKBridge.get().isFloatingShow() ||
        !SDKBridge.get().isAppFloatingShow() ||
        SDKBridge.get().getAccess() != null && !SDKBridge.get().getAccess().isLogged()) {
      return;
    }
    if(windowManager != null && rootLayout != null) {
      windowManager.removeView(rootLayout);
    }
    createFloatingView();
  }

  /** 分离浮动按钮 */
  public void detach() {
    // Does nothing when the floating flags are off. Otherwise it cancels the auto-hide and clears
    // rootLayout but keeps windowManager and windowParams, so show returns early until recreate
    // builds a new window.
    if (!SDKBridge.get().isFloatingShow() ||
        !SDKBridge.get().isAppFloatingShow() ) {
      return;
    }
    if(windowManager != null && rootLayout != null) {
      windowManager.removeView(rootLayout);
    }
    if(hideHandler != null) {
      hideHandler.removeMessages(1);
    }
    rootLayout = null;
  }

  /**
   * Removes the window regardless of the floating flags.
   */
  public void destroy() {
    if(rootLayout != null && windowManager != null) {
      windowManager.removeView(rootLayout);
    }
    rootLayout = null;
  }
}
