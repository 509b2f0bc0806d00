// Stand-in for QQ's sign-in SDK (a sign-in service): hears an answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
