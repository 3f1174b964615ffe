package com.mironia.manager;

import com.hy.gametools.manager.HY_PayParams;

/** The game's order with what the SDK adds: its order number, the pay URL and the user's uid. */
public class HYGame_PayParams extends HY_PayParams {
    private String orderId;
    private String payUrl;
    private String u9Uid;

    public HYGame_PayParams(HY_PayParams p) {
        setAmount(p.getAmount());
        setProductName(p.getProductName());
        setBody(p.getBody());
        setGameOrderId(p.getGameOrderId());
        setAppExtInfo(p.getAppExtInfo());
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getU9Uid() {
        return u9Uid;
    }

    public void setU9Uid(String u9Uid) {
        this.u9Uid = u9Uid;
    }
}
