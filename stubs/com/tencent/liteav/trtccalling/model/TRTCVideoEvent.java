// Stand-in for Tencent's calling service (TRTC, not served): what the call screens post on EventBus.
package com.tencent.liteav.trtccalling.model;

public class TRTCVideoEvent {
    private final int actionType;

    public TRTCVideoEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
