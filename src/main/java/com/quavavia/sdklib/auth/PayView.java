/*
 * Shows a payment sheet for an order request and lets the user pick a payment channel. The
 * constructor checks the network and requests the order through SDKBridge right away. The reply
 * fills the shared payList field and reports success or a coded failure through the ViewCallback.
 * bindData looks up the views and shows the product description, the logged-in username and the
 * amount converted from cents to yuan. The left and right arrows scroll the horizontal channel
 * list in 67dp steps. Tapping a channel opens CommonActivity with that channel's URL and finishes
 * the host activity.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.cache.ImageCacheImpl;
import com.quavavia.sdklib.utils.cache.ImageLoader;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.HorizontalListView;
import com.quavavia.sdklib.view.ViewCallback;

import java.util.List;
import java.util.Locale;

public class PayView extends BaseView<OrderResp> {
    private TextView nameText;
    private TextView accountText;
    private TextView moneyText;
    private HorizontalListView payListView;
    private PayListAdapter adapter;
    /**
     * Channel list shared by the adapter, the item-click listener and both arrow handlers; it
     * stays null until an order reply supplies one.
     */
    private List<OrderResp.PayList> payList;
    private OrderResp order;
    /**
     * Index of the first visible channel, recomputed from the list's scroll offset on each
     * left-arrow tap.
     */
    private int leftViewIndex;

    private OrderReq orderReq;

    public PayView(Activity activity, OrderReq orderReq, ViewCallback<OrderResp> callback){
        super(activity,callback);
        this.orderReq = orderReq;
        // The order is requested as soon as the view is constructed, and the reply later writes
        // into payListView through setPayList, so that field must already be bound when the reply
        // arrives.
        requestOrder();
    }

    @Override
    protected int getPreferredWidth() {
        return 300;
    }

    @Override
    protected int getPreferredHeight() {
        return 310;
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_pay_view"), null);
    }

    @Override
    protected void bindData() {
        this.closing = true;

        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_close_iv"));
        ImageView leftIv = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_left"));
        ImageView rightIv = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_right"));
        nameText = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_name"));
        accountText = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_account"));
        moneyText =  (TextView) contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_money"));
        payListView =  (HorizontalListView) contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_pay_lv"));

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // payList is null until an order reply arrives, so taps before then are ignored;
                // the position indexes payList directly because the adapter's getItem always
                // returns null.
                if(payList != null){
                    OrderResp.PayList pay = payList.get(position);
                    if(pay != null){
                        openPayUrl(pay.getUrl());
                    }
                }
            }
        });

        closeIv.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        setupLayout();
    }

    private void setupLayout(){
        if(orderReq != null){
            if(!TextUtils.isEmpty(orderReq.getOrderDesc())){
                nameText.setText("商品名称: " + orderReq.getOrderDesc());
            }
            // The account line is hidden by default and shown only when a logged-in user with a
            // non-empty username is found.
            accountText.setVisibility(View.GONE);
            AuthAccessToken auth = SDKBridge.get().getAccess();
            if(auth != null){
                UserInfo user = auth.getUserInfo();
                if(user != null){
                    String name = user.getUsername();
                    if(!TextUtils.isEmpty(name)){
                        accountText.setVisibility(View.VISIBLE);
                        accountText.setText("支付账号: " + name);
                    }
                }
            }
            int amount = orderReq.getAmount();
            // The amount is in cents, so 12345 becomes 123.45; Locale.CHINA keeps the decimal
            // separator a dot whatever the device locale is.
            String amountYuan = String.format(Locale.CHINA,"%.2f",amount /100.0);
            moneyText.setText("支付金额: " + amountYuan + "元");
        }
    }

    @Override
    protected void onClose() {
        if(callback != null){
            // Closing the sheet reports failure code 3 rather than a result.
            callback.onFailure("view_pay", 3);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if(id == ResourceUtils.getIdByName(getActivity(),"ll_pay_left")){
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            // Each channel cell is 67dp wide, so dividing the scroll offset by it gives the first
            // visible index; at 2x density a cell is 134px, and an offset of 300px gives index 2,
            // which then scrolls back to index 1.
            leftViewIndex = currentX / DensityUtils.dp2px(getActivity(),67);
            LLLog.e(tag, "pay list left->currentX:" + currentX + " nexX:" + nextX
                    + " leftViewIndex:" + leftViewIndex +" itemWidth:" +
                    DensityUtils.dp2px(getActivity(),202)/3);
            if(payList == null || payList.size() == 0){
                return;
            }
            if(leftViewIndex < 0){
                return;
            }
            // At index 0 the list snaps back to the start instead of scrolling to -1.
            if(payList != null && payList.size() > 0 && leftViewIndex == 0){
                payListView.scrollToIndex(0, true);
                return;
            }

            payListView.scrollToIndex(leftViewIndex -1, true);
        }else if(id == ResourceUtils.getIdByName(getActivity(),"ll_pay_right")){
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            int leftIndex = currentX / DensityUtils.dp2px(getActivity(),67);
            // Right scrolling applies only with more than three channels; leftIndex + 2 is taken
            // as the rightmost visible cell, matching the three-cell width in the log line below.
            if(payList != null && payList.size() > 3){
                int rightViewIndex = leftIndex + 2;
                LLLog.e(tag, "pay list left->currentX:" + currentX + " nexX:" + nextX
                        + " leftViewIndex:" + leftIndex +" rightViewIndex:"
                        + rightViewIndex + " itemWidth:" +
                        DensityUtils.dp2px(getActivity(),202)/3);
                if(payList == null || payList.size() == 0){
                    return;
                }
                // Traced with 5 channels: leftIndex 1 gives right 3 and scrolls to 2; leftIndex 2
                // gives right 4, the last one, and re-aligns on 2; leftIndex 3 gives 5, which is
                // past the end, so it stops.
                if(rightViewIndex > payList.size() - 1){
                    return;
                }
                if(payList != null && payList.size() > 0 &&
                        rightViewIndex == payList.size() - 1){
                    payListView.scrollToIndex(leftIndex, true);
                    return;
                }
                payListView.scrollToIndex(leftIndex + 1, true);
            }
        }
    }

    private void requestOrder(){
        // Without a network no request is sent and code 11 is reported at once.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            if(callback != null){
                callback.onFailureDetail("view_pay", 11, "网络异常");
            }
            return;
        }

        LLLog.e(tag,"orderReq==null? " + (orderReq == null));

        AuthAccessToken auth = SDKBridge.get().getAccess();
        // An empty uid is sent when no access token is held.
        String uid = "";
        if(auth != null){
            uid = auth.getLoginUid();
        }
        SDKBridge.get().commGetOrder(getActivity(), uid
                ,Global.getPackageName(), orderReq, new ReqCallbackAbs(getActivity()) {
            @Override
            public void onError(boolean result) {
                if(callback != null){
                    callback.onFailureDetail("view_pay", 201, "支付订单请求失败");
                }
            }

            @Override
            public void onResponse(String result) {
                // With no callback the reply is dropped entirely and is not even parsed into
                // order.
                if(callback != null){
                    order = SDKBridge.get().parseOrder(result);
                    LLLog.e(tag,"get order->"+result + " OrderResp:" +
                            (order == null?"":order.toString()));
                    if(order != null){
                        if(order.getCode() == 1){
                            // The channel list is filled before the mode check, so it is shown
                            // even when the mode is then rejected.
                            setPayList(order.getLists());
                            boolean support = false;
                            // The mode must appear in Constants.PayMode; otherwise code 15 is
                            // reported and none of the mode branches run.
                            for(int mode: Constants.PayMode){
                                if(mode == order.getMode()){
                                    support = true;
                                }
                            }
                            if(!support){
                                callback.onFailureDetail("view_pay", 15, "支付模式错误");
                                return;
                            }
                            int mode = order.getMode();
                            LLLog.e(tag,"pay mode:"+mode);
                            // Only mode 1 with a non-zero condition reports success; mode 1 with
                            // condition 0, and any listed mode other than 2 and 3, report nothing.
                            if(mode == 1){
                                int condition = order.getCondition();
                                if(condition != 0){
                                    callback.onSuccess("view_pay",order);
                                }
                            }else if(mode == 2){
                                callback.onFailureDetail("view_pay", 15, "支付模式错误");
                            }else if(mode == 3){
                                callback.onFailureDetail("view_pay", 15, "此支付渠道暂未开通");
                            }
                        }else{
                            // Any code other than 1 is forwarded together with the server's own
                            // message.
                            callback.onFailureDetail("view_pay",order.getCode(),
                                    order.getMsg());
                        }
                    }else{
                        callback.onFailureDetail("view_pay", 201, "订单请求失败");
                    }
                }
            }
        });
    }

    private void setPayList(List<OrderResp.PayList> ps){
        // A null list keeps the previous one; the first call creates and attaches the adapter, and
        // later calls refresh it and reset the selection to the first cell.
        if(ps != null){
            payList = ps;
        }
        if(adapter == null){
            adapter = new PayListAdapter();
            payListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
            if(adapter.getCount() > 0){
                payListView.setSelection(0);
            }
        }
    }

    /**
     * The adapter reads the outer payList directly, so its count follows whatever setPayList
     * stored last.
     */
    private class PayListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return payList == null ? 0 : payList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are built in code: a 67dp-wide item holding a 67x50dp box that centres a 47dp
            // icon, with the holder kept in the view tag so recycled cells can reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout item = new LinearLayout(getActivity());
                item.setLayoutParams(new AbsListView.LayoutParams(DensityUtils
                        .dp2px(getActivity(),67), AbsListView.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams itemParams = new  LinearLayout.LayoutParams(DensityUtils
                        .dp2px(getActivity(),67),DensityUtils.dp2px(getActivity(),50));
                RelativeLayout logo = new RelativeLayout(getActivity());
                logo.setLayoutParams(itemParams);
                holder.icon = new ImageView(getActivity());
                RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(getActivity(),47),
                        DensityUtils.dp2px(getActivity(),47));
                logoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.icon.setLayoutParams(logoParam);
                logo.addView(holder.icon);
                item.addView(logo);
                // The item has no parent yet, so getRootView returns the item itself.
                convertView = item.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderResp.PayList data = payList.get(position);
            if(data != null){
                // Icons load by URL through ImageLoader with a fresh cache config; a null entry
                // leaves a recycled cell showing its previous icon.
                ImageLoader.get().load(data.getIconUrl())
                        .cacheConfig(new ImageCacheImpl()).into(holder.icon);
            }
            return convertView;
        }

        private class ViewHolder{
            ImageView icon;
        }
    }

    private void openPayUrl(String url){
        // CommonActivity receives intent_type 1 and the channel URL; the host activity is then
        // finished, and overridePendingTransition, called after finish, plays the hide animation
        // with no enter animation.
        getActivity().startActivity(new Intent(getActivity(),CommonActivity.class)
                .putExtra("intent_type", 1)
                .putExtra("intent_url",url));
        getActivity().finish();
        getActivity().overridePendingTransition(0, ResourceUtils.getAnimByName(
                getActivity(),"llsdk_view_hide"));
    }
}
