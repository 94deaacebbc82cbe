/*
 * Keeps the ids of up to 30 selected media items in the order they were added and tells registered
 * listeners about each add or remove. Only a MediaItem's id is stored, so items count as the same
 * when their ids match. toArray and the read-only iterator return ids in the order they were first
 * added.
 */
package com.uc.addon.facebook.pro.activity;

import com.uc.addon.facebook.pro.media.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final public class PhotoSelection implements Iterable<Long> {

	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();
	
	// Only keeps identity of the item
	private Set<Long> ids = new LinkedHashSet<Long>();
	
	// Maximum number of selected items
	private static final int HARD_LIMIT = 30;
	
	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyListeners(long id, boolean selected) {
		for (SelectionListener listener : listeners) {
			listener.onSelectionChanged(id, selected);
		}
	}
	
	public PhotoSelection() {
	}
	
	/**
	 * Initialize with existing selection
	 */
	public PhotoSelection(long[] ids) {
		// Restoring from an array skips the limit, merges duplicate ids and notifies no one.
		if (ids != null) {
			for (long id : ids) {
				this.ids.add(id);
			}
		}
	}
	
	public final int size() {
		return ids.size();
	}

	public final boolean add(MediaItem item) {
		
		// Once 30 ids are held, even an item that is already selected is refused, and listeners
		// are not told.
		if (ids.size() >= HARD_LIMIT) return false;
		
		// Adding an id that is already present leaves the set as it is but still notifies
		// listeners.
		ids.add(item.id);
		
		notifyListeners(item.id, true);
		
		return true;
	}
	
	public final void remove(MediaItem item) {
		// Listeners are notified even when the id was not selected.
		ids.remove(item.id);
		notifyListeners(item.id, false);
	}
	
	public final boolean contains(MediaItem item) {
		return ids.contains(item.id);
	}
	
	public final long[] toArray() {
		long[] array = new long[ids.size()];
		
		int index = 0;
		
		for (long id : ids) {
			array[index] = id;
			index++;
		}
		
		return array;
	}

	@Override
	public Iterator<Long> iterator() {
		// Calling remove on this iterator throws UnsupportedOperationException.
		return Collections.unmodifiableSet(ids).iterator();
	}
}
