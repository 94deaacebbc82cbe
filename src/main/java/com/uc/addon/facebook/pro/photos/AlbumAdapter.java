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

/**
 * Lists albums with a privacy icon and a selection marker; a selectedIndex of -1 means no row is
 * marked.
 */
public final class AlbumAdapter
  extends BaseAdapter
{
  private List<Album> albums;
  private Drawable friendIcon;
  private LayoutInflater inflater;
  private Drawable publicIcon;
  private Drawable selectedDrawable;
  private int selectedIndex = -1;
  private Drawable selfIcon;
  private Drawable unselectedDrawable;
  
  public AlbumAdapter(Context paramContext)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
    // These drawables are loaded once here and shared by every row.
    Resources localResources = paramContext.getResources();
    this.selectedDrawable = localResources.getDrawable(R.drawable.selected_drawable);
    this.unselectedDrawable = localResources.getDrawable(R.drawable.unselected_drawable);
    this.publicIcon = localResources.getDrawable(R.drawable.privacy_public_icon);
    this.friendIcon = localResources.getDrawable(R.drawable.privacy_friend_icon);
    this.selfIcon = localResources.getDrawable(R.drawable.privacy_self_icon);
  }
  
  @Override
  public final int getCount()
  {
    return this.albums == null ? 0 : this.albums.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    // Assumes albums is set; while it is null getCount reports 0, so no items are requested.
    return this.albums.get(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.select_album_list_item, null);
      AlbumViewHolder localAlbumViewHolder = new AlbumViewHolder((byte)0);
      localAlbumViewHolder.albumName = ((TextView)paramView.findViewById(R.id.album_name));
      localAlbumViewHolder.privacyView = paramView.findViewById(R.id.album_privacy);
      localAlbumViewHolder.selectorView = paramView.findViewById(R.id.album_selector);
      paramView.setTag(localAlbumViewHolder);
    }
    AlbumViewHolder localAlbumViewHolder = (AlbumViewHolder)paramView.getTag();
    Album localAlbum = (Album)getItem(paramInt);
    if (localAlbum != null)
    {
      localAlbumViewHolder.albumName.setText(localAlbum.name);
      // Privacy icon: public, friends only, or only me
      Drawable localPrivacyIcon;
      // Any other visibility, including null, gets the self icon.
      if ("everyone".equals(localAlbum.visibility)) {
        localPrivacyIcon = this.publicIcon;
      } else if ("friends".equals(localAlbum.visibility)) {
        localPrivacyIcon = this.friendIcon;
      } else {
        localPrivacyIcon = this.selfIcon;
      }
      localAlbumViewHolder.privacyView.setBackgroundDrawable(localPrivacyIcon);
      // Both branches set a drawable, so a recycled row drops a mark left from its previous
      // position.
      localAlbumViewHolder.selectorView.setBackgroundDrawable(paramInt == this.selectedIndex ? this.selectedDrawable : this.unselectedDrawable);
    }
    return paramView;
  }
  
  public final void setAlbums(List<Album> paramList)
  {
    // Keeps the caller's list itself; call notifyDataSetChanged after this or after changing that
    // list.
    this.albums = paramList;
  }
  
  public final void setSelectedIndex(int paramInt)
  {
    // Does not refresh the list; the caller must notify for the new mark to show.
    this.selectedIndex = paramInt;
  }
}
