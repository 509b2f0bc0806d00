/*
 * Base for presenters. It holds the view given to attachView, and baseView stays null until that
 * call.
 */
package com.quavilia.shop.base;

public class BasePresenter<V> {
    protected V baseView;

    public void attachView(V baseView) {
        this.baseView = baseView;
    }

    public V getBaseView() {
        return baseView;
    }
}
