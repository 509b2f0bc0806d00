/*
 * Carries a WeChat result from the entry activities over EventBus. Type 1 holds the login answer's
 * datas object; type 2 holds null data and the payment's errCode.
 */
package com.quavilia.shop.event;

public class WxEvent {
    private final int type;
    private final Object data;
    /**
     * Stays 0 when the two-argument constructor is used, as it is for type 1.
     */
    private int errCode;

    public WxEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public WxEvent(int type, Object data, int errCode) {
        this(type, data);
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }
}
