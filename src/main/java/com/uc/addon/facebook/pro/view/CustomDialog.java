/*
 * Builds a dialog from the custom_dialog layout and fills its title, message, content slot and two
 * buttons through setters that hide any text part given null or empty text. Both buttons go to one
 * click handler, which calls the listener stored for the tapped button and then dismisses unless
 * dismissOnClick is false. The setters may be called in any order after construction, and calling
 * one again replaces what the previous call set.
 */
package com.uc.addon.facebook.pro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.facebook.pro.R;

/**
 * Dialog with a title, a message, an optional content view and up to two buttons. Parts without
 * text stay hidden.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Fixed at construction; onClick reads it after the listener has run.
     */
    private final boolean dismissOnClick;
    private TextView titleView;
    private TextView messageView;
    private ViewGroup contentView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Either listener may be null, in which case a tap only dismisses (or, with dismissOnClick
     * false, does nothing).
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CustomDialog(Context context) {
        this(context, true);
    }

    /**
     * With dismissOnClick false the buttons only run their listeners, which then dismiss the
     * dialog themselves.
     */
    public CustomDialog(Context context, boolean dismissOnClick) {
        super(context);
        this.dismissOnClick = dismissOnClick;
        // Android throws if a window feature is requested after content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        contentView = (ViewGroup) findViewById(R.id.dialog_content);
        positiveButton = (Button) findViewById(R.id.dialog_positive_button);
        negativeButton = (Button) findViewById(R.id.dialog_negative_button);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Overridden because the window title is removed by FEATURE_NO_TITLE; the text goes to the
     * layout's own title view instead, hidden when empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        showText(titleView, title);
    }

    public void setMessage(String message) {
        showText(messageView, message);
    }

    public void setContent(View content) {
        // Clearing first makes a second call replace the earlier content rather than stacking
        // under it.
        contentView.removeAllViews();
        contentView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        showText(positiveButton, text);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        showText(negativeButton, text);
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so either value hides the view, e.g.
     * setPositiveButton(null, l) keeps the positive button hidden while still storing l.
     */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button counts as negative, which holds because only
        // these two buttons are registered with this listener.
        boolean positive = v == positiveButton;
        DialogInterface.OnClickListener listener = positive ? positiveListener : negativeListener;
        if (listener != null) {
            listener.onClick(this, positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
        }
        // Runs after the listener, so the listener still sees the dialog open.
        if (dismissOnClick) {
            dismiss();
        }
    }
}
