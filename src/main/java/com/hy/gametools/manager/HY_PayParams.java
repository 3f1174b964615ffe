/*
 * Carries an order from the game into startPay, where HY_GameProxy wraps it in HYGame_PayParams
 * and adds the order id, uid and pay URL. The fields are protected, so subclasses can read them
 * directly.
 */
package com.hy.gametools.manager;

/** An order as the game hands it to startPay; the amount is in fen. */
public class HY_PayParams {
    /**
     * In fen, so 600 is six yuan; this value is passed on unchanged.
     */
    protected int amount;
    protected int exchange;
    protected String productId;
    protected String productName;
    protected String body;
    protected String callBackUrl;
    /**
     * The game's own order id, kept apart from the "HY" order id that startPay makes.
     */
    protected String gameOrderId;
    /**
     * Free text the game attaches to the order; it is passed on as given.
     */
    protected String appExtInfo;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setAppExtInfo(String appExtInfo) {
        this.appExtInfo = appExtInfo;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getBody() {
        return body;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getAppExtInfo() {
        return appExtInfo;
    }
}
