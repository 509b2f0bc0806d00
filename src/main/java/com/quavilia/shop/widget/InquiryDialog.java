/*
 * A Dialog built in code: the message sits above a row with the no button, then the yes button.
 * The setters return the dialog so that calls can be chained before show().
 */
package com.quavilia.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with a no and a yes button. */
public class InquiryDialog extends Dialog {
    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    private final TextView messageView;
    private final Button noButton;
    private final Button yesButton;

    public InquiryDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        layout.addView(messageView);
        // LinearLayout defaults to horizontal, so the two buttons sit side by side.
        LinearLayout buttons = new LinearLayout(context);
        noButton = new Button(context);
        yesButton = new Button(context);
        buttons.addView(noButton);
        buttons.addView(yesButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    public InquiryDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public InquiryDialog setNoOnclickListener(String text, onNoOnclickListener listener) {
        noButton.setText(text);
        // The listener is called directly, so it must not be null. Neither button closes the
        // dialog on its own; that is left to the listener.
        noButton.setOnClickListener(v -> listener.onNoClick());
        return this;
    }

    public InquiryDialog setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(v -> listener.onYesClick());
        return this;
    }
}
