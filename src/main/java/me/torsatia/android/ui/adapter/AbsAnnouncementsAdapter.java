/*
 * A base RecyclerView adapter that merges announcements into a list of other items at the
 * positions the announcements request. announcementsByPosition records the slot each announcement
 * occupies, and items holds the rows actually shown. setAnnouncements rebuilds both,
 * putAnnouncement places one announcement, and addItems fills in announcements whose slot lay
 * beyond the list when they were placed. Rows are bound by looking up the announcement for their
 * position, and closing one removes it and rebuilds the placement.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.AnnouncementItem;

import me.torsatia.R;
import me.torsatia.android.ui.views.AnnouncementView;
import me.torsatia.lib.api.Announcement;

public abstract class AbsAnnouncementsAdapter extends Adapter<ViewHolder> {
   public LayoutInflater inflater;
   public HashMap<Integer, Announcement> announcementsByPosition = new HashMap<>();
   public ArrayList<AdapterItem> items = new ArrayList<>();

   /**
    * Creates the inflater from the first context passed in and reuses it for every later call.
    */
   public LayoutInflater getInflater(Context context) {
      if(this.inflater != null) {
         return this.inflater;
      } else {
         this.inflater = LayoutInflater.from(context);
         return this.inflater;
      }
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = this.getInflater(parent.getContext()).inflate(R.layout.row_announcement, parent, false);
      return new AbsAnnouncementsAdapter.AnnouncementsViewHolder(v);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   public AdapterItem getItem(int index) {
      // Returns null instead of throwing for an index outside the list.
      return 0 <= index && index < this.items.size()?(AdapterItem)this.items.get(index):null;
   }

   public void clear() {
      this.items.clear();
   }

   public ArrayList<AdapterItem> getItems() {
      return this.items;
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      AbsAnnouncementsAdapter.AnnouncementsViewHolder vh = (AbsAnnouncementsAdapter.AnnouncementsViewHolder)holder;
      // Only positions that are keys in the map get an announcement; any other row is left as
      // inflated.
      Announcement announcement = (Announcement)this.announcementsByPosition.get(position);
      if(announcement != null) {
         vh.announcementView.setAnnouncement(announcement, new AnnouncementView.AnnouncementListener() {
            public void onAnnouncementClicked(Announcement announcement) {
            }

            public void onAnnouncementClosed(Announcement announcement) {
               // Uses the holder's current adapter position, so the row removed is the one where
               // the view sits now, not where it was first bound.
               removeAnnouncement(announcement, vh.getAdapterPosition());
            }
         });
      }

   }

   public void setAnnouncements(List<Announcement> announcements) {
      // A null list leaves everything unchanged and sends no change notification.
      if(announcements != null) {
         this.announcementsByPosition.clear();
         ArrayList<AdapterItem> remaining = new ArrayList<>();
         Iterator features = this.items.iterator();

         while(features.hasNext()) {
            AdapterItem item = (AdapterItem)features.next();
            // Strips every earlier announcement row so the new set is not added on top of the old
            // one; other items keep their relative order.
            if(!(item instanceof AnnouncementItem)) {
               remaining.add(item);
            }
         }

         this.items = remaining;
         List<Announcement> sorted = new ArrayList<>(announcements);
         // Sorting by pos places low slots first, so a later insert at a higher slot already
         // counts the rows inserted before it.
         Collections.sort(sorted, new Comparator<Announcement>() {
            public int compare(Announcement x, Announcement y) {
               return Integer.compare(x.getPos(), y.getPos());
            }
         });
         features = sorted.iterator();

         while(features.hasNext()) {
            Announcement a = (Announcement)features.next();
            this.putAnnouncement(a.getPos(), a);
         }

         this.notifyDataSetChanged();
      }

   }

   public void removeAnnouncement(Announcement a, int position) {
      this.announcementsByPosition.values().remove(a);
      // Removes the row by index, then setAnnouncements rebuilds from the remaining announcements,
      // using each announcement's own pos rather than its map key.
      this.items.remove(position);
      this.setAnnouncements(new ArrayList(this.announcementsByPosition.values()));
   }

   /**
    * Example: with items [A, B, C] and two announcements both at pos 1, the first takes key 1,
    * giving [A, X, B, C], and the second moves to key 2, giving [A, X, Y, B, C]. A slot at or past
    * items.size() is only recorded in the map, and addItems inserts it once the list is long
    * enough.
    */
   public void putAnnouncement(int position, Announcement announcement) {
      // Move on to the next free position if this one is taken
      while(this.announcementsByPosition.containsKey(Integer.valueOf(position))) {
         ++position;
      }

      this.announcementsByPosition.put(Integer.valueOf(position), announcement);
      if(position < this.items.size()) {
         this.items.add(position, new AnnouncementItem(announcement));
      }

   }

   public void addItems(ArrayList<AdapterItem> newItems) {
      // New items are appended first, so slots that were too far out may now fall inside the list.
      this.items.addAll(newItems);
      Iterator announcements = new TreeSet<>(this.announcementsByPosition.keySet()).iterator();

      // Keys come in ascending order, so each insert shifts only the items after it.
      while(true) {
         int key;
         // Skips keys at or past the current size, but each insert grows the size by one. For
         // example, 3 items plus 1 appended gives size 4; pending key 3 is inserted (size 5), and
         // then key 4 also fits.
         do {
            if(!announcements.hasNext()) {
               return;
            }

            key = ((Integer)announcements.next()).intValue();
         } while(key >= this.items.size());

         AdapterItem old = this.getItem(key);
         // Skips the insert when the row at that slot is already an announcement row, so repeated
         // calls do not duplicate it.
         if(!(old instanceof AnnouncementItem)) {
            this.items.add(key, new AnnouncementItem((Announcement)this.announcementsByPosition.get(Integer.valueOf(key))));
         }
      }
   }

   @Override
   public int getItemViewType(int i) {
      // Every row reports the announcement layout as its type, which matches onCreateViewHolder
      // inflating that layout for all rows.
      return R.layout.row_announcement;
   }

   public final class PlaceholderViewHolder extends ViewHolder {
      public PlaceholderViewHolder(View itemView) {
         super(itemView);
      }
   }

   /**
    * Holds one announcement row; its constructor binds announcementView from the row view.
    */
   public static class AnnouncementsViewHolder extends ViewHolder {
      @BindView(R.id.announcement_view)
      public AnnouncementView announcementView;

      public AnnouncementsViewHolder(View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
      }
   }
}
