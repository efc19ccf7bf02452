package com.quavavia.sdklib.view;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * 视图异步请求回调
 *
 */
public interface ViewCallback<T extends BaseResp> {

  /**
   * 当接收到了responseBean 时，根据其内容判断是需要跳转的具体响应视图
   *
   * @param toViewTag 欲跳转到的响应视图的标签
   * @param responseBean 请求返回结果
   */
  void onSuccess(final String toViewTag, final T responseBean);

  /**
   * 请求失败的响应结果
   *
   * @param viewTag 出错的视图标签
   * @param code 错误码
   */
  void onFailure(String viewTag, int code);

  /**
   * Like onFailure but with an extra string for details.
   */
  void onFailureDetail(String viewTag, int code, String message);
}
