package com.uc.addon.facebook.pro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.photos.AlbumAdapter;

/**
 * Album list dropped down at the album row. A tap marks the album in the AlbumAdapter and
 * dismisses, and the dismiss listener applies the choice.
 */
public final class AlbumPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView listView;

    public AlbumPopupWindow(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background and focus let a touch outside or back close the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Opens as wide as the anchor with its top offsetY above the anchor's bottom, so a row of that
     * height is covered.
     */
    public void show(int offsetY, View anchor) {
        setWidth(anchor.getWidth());
        showAsDropDown(anchor, 0, -offsetY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((AlbumAdapter) parent.getAdapter()).setSelectedIndex(position);
        dismiss();
    }
}
