package com.uc.addon.facebook.pro.view;

import android.content.Context;
import android.content.DialogInterface;

import com.uc.addon.multilang.LanguageManager;

/**
 * Shown once an upload has started: the upload goes on in the background, and the positive button
 * offers to open Facebook to view it. Closing runs the dialog's dismiss listener.
 */
public final class SelectionDialog extends CustomDialog {

    public SelectionDialog(Context context) {
        super(context);
        LanguageManager lm = LanguageManager.getInstance();
        setTitle(lm.getString("upload_started"));
        setMessage(lm.getString("uploading_in_background"));
        setNegativeButton(lm.getString("close"), null);
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        setPositiveButton(LanguageManager.getInstance().getString("open_to_view"), listener);
    }
}
