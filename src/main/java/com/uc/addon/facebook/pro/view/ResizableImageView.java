/*
 * ImageView with a resize method that writes a new width and height into its current layout params
 * and reapplies them.
 */
package com.uc.addon.facebook.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView whose laid-out size is set in code with resize.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getLayoutParams is null until the view has a parent's params, so resize must wait until the
     * view has been inflated into a layout.
     */
    public void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params back requests a new layout, which is what makes the changed size take
        // effect.
        setLayoutParams(params);
    }
}
