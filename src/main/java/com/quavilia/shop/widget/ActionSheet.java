/*
 * Builds the menu in code inside a plain Dialog: a vertical panel whose last child is always the
 * cancel button, with items inserted above it. Each item reports its position to the listener.
 * Cancel, back and outside touches cancel the dialog, which reaches the OnCancelListener.
 */
package com.quavilia.shop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** A menu at the bottom of the screen: the added items, then a cancel button. */
public class ActionSheet {
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Dialog dialog;
    private final LinearLayout panel;
    private final Button cancelButton;
    private MenuItemClickListener itemClickListener;

    public ActionSheet(Activity activity) {
        dialog = new Dialog(activity);
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        cancelButton = new Button(activity);
        // cancel, not dismiss, so that the listener given to setOnCancelListener hears it.
        cancelButton.setOnClickListener(v -> dialog.cancel());
        panel.addView(cancelButton);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full width, with the height set by its buttons.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelButtonTitle(String title) {
        cancelButton.setText(title);
    }

    public void addItems(String... titles) {
        for (String title : titles) {
            // The cancel button is always last, so this is both the item's index and the slot just
            // above cancel. For example, addItems("A", "B") puts A at 0, B at 1 and cancel at 2,
            // and a later call keeps counting from 2.
            int position = panel.getChildCount() - 1;
            Button item = new Button(panel.getContext());
            item.setText(title);
            item.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after the items. The click
                // does not close the menu; the listener must call dismissMenu when it should.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            panel.addView(item, position);
        }
    }

    public void setItemClickListener(MenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Called when the menu closes with no item chosen: cancel, back or a touch outside. */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        dialog.show();
    }

    public void dismissMenu() {
        dialog.dismiss();
    }
}
