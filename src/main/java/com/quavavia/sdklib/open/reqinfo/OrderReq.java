/*
 * Order data the game fills in before paying: its own order number, price, item name, a cpInfo
 * string and item id. amount is an int in fen, so 6.00 yuan is passed as 600.
 */
package com.quavavia.sdklib.open.reqinfo;

/**
 * 游戏填写的订单：amount 单位为分，orderDesc 为商品名称
 */
public class OrderReq {
    private String cpOrder;
    private int amount;
    private String orderDesc;
    private String cpInfo;
    private String itemId;

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(String cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
