/*
 * Sets the gallery title and the empty-view title and message from LanguageManager strings. As a
 * Runnable it can be posted to run later. It needs the activity's layout to be set already,
 * because it looks the views up by id on each run.
 */
package com.uc.addon.facebook.pro.activity;

import android.widget.TextView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.multilang.LanguageManager;

final class TitleUpdater implements Runnable {
   final MediaPickerActivity activity;

   TitleUpdater(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      LanguageManager lm = LanguageManager.getInstance();
      TextView title = (TextView)this.activity.findViewById(R.id.gallery_title_text);
      title.setText(lm.getString("gallery"));
      TextView emptyTitle = (TextView)this.activity.findViewById(R.id.empty_title);
      emptyTitle.setText(lm.getString("no_images_in_gallery"));
      TextView emptyMessage = (TextView)this.activity.findViewById(R.id.empty_message);
      emptyMessage.setText(lm.getString("you_can_take_a_picture"));
   }
}
