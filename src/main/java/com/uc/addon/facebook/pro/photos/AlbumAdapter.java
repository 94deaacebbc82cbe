/*
 * Feeds a list of albums to an AdapterView, one row per album showing its name, a privacy icon
 * chosen from the album's visibility string and a selected or unselected marker. The caller
 * supplies the list with setAlbums and marks one row with setSelectedIndex; both setters only
 * store the value, so rows change the next time getView binds them. All drawables are loaded once
 * in the constructor and shared by every row.
 */
package com.uc.addon.facebook.pro.photos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.c.Album;

import java.util.List;

public final class AlbumAdapter
  extends BaseAdapter
{
  private List<Album> albums;
  private Drawable friendIcon;
  private LayoutInflater inflater;
  private Drawable publicIcon;
  private Drawable selectedDrawable;
  /**
   * -1 means no row is selected, since no position equals it.
   */
  private int selectedIndex = -1;
  private Drawable selfIcon;
  private Drawable unselectedDrawable;
  
  public AlbumAdapter(Context context)
  {
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    Resources resources = context.getResources();
    this.selectedDrawable = resources.getDrawable(R.drawable.selected_drawable);
    this.unselectedDrawable = resources.getDrawable(R.drawable.unselected_drawable);
    this.publicIcon = resources.getDrawable(R.drawable.privacy_public_icon);
    this.friendIcon = resources.getDrawable(R.drawable.privacy_friend_icon);
    this.selfIcon = resources.getDrawable(R.drawable.privacy_self_icon);
  }
  
  @Override
  public final int getCount()
  {
    // A null list counts as empty, so the adapter can be attached before setAlbums is called.
    return this.albums == null ? 0 : this.albums.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.albums.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Rows are inflated and their child views looked up only once; recycled rows reuse the holder
    // stored in their tag.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.select_album_list_item, null);
      AlbumViewHolder holder = new AlbumViewHolder();
      holder.albumName = ((TextView)convertView.findViewById(R.id.album_name));
      holder.privacyView = convertView.findViewById(R.id.album_privacy);
      holder.selectorView = convertView.findViewById(R.id.album_selector);
      convertView.setTag(holder);
    }
    AlbumViewHolder holder = (AlbumViewHolder)convertView.getTag();
    Album album = (Album)getItem(position);
    if (album != null)
    {
      holder.albumName.setText(album.name);
      // Privacy icon: public, friends only, or only me
      Drawable privacyIcon;
      if ("everyone".equals(album.visibility)) {
        privacyIcon = this.publicIcon;
      } else if ("friends".equals(album.visibility)) {
        privacyIcon = this.friendIcon;
      } else {
        // Any other visibility, including null, falls back to the only-me icon.
        privacyIcon = this.selfIcon;
      }
      holder.privacyView.setBackgroundDrawable(privacyIcon);
      // A recycled row may carry an old marker, so it is set on every bind, not only when
      // inflating.
      holder.selectorView.setBackgroundDrawable(position == this.selectedIndex ? this.selectedDrawable : this.unselectedDrawable);
    }
    return convertView;
  }
  
  public final void setAlbums(List<Album> albums)
  {
    this.albums = albums;
  }
  
  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }
}
