/*
 * Adapter for a list or spinner that shows day counts as text, formatted with a singular or plural
 * format string from O2Resources. It keeps its own list instead of ArrayAdapter's storage. Each
 * mutator is therefore overridden to change that list and notify observers, and getCount and
 * getItem read from it. Normal and drop-down rows share one layout, recycled through a holder kept
 * in the view's tag.
 */
package com.melvinor.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class O2DaysAdapter extends ArrayAdapter<Integer> {
   protected int maxDaysDigits = 0;
   /**
    * Backing list for every read and write; the superclass's own storage stays empty.
    */
   protected List<Integer> days = new ArrayList<Integer>();
   protected O2Activity activity;
   protected LayoutInflater layoutInflater;
   
   public O2DaysAdapter(O2Activity activity) {
      /**
      0 is passed as a placeholder resource id; the views are inflated in getCustomView
      */
      super(activity.getApplicationContext(), 0);
      this.activity = activity;
      // Rows are inflated with the activity's inflater even though the superclass gets the
      // application context.
      this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }
   
   @Override
   public void addAll(Collection<? extends Integer> days) {
      this.days.addAll(days);
      notifyDataSetChanged();
   }
   
   @Override
   public void addAll(Integer ...days) {
      this.days.addAll(Arrays.asList(days));
      notifyDataSetChanged();
   }
   
   @Override
   public void add(Integer day) {
      this.days.add(day);
      notifyDataSetChanged();
   }
   
   @Override
   public void remove(Integer day) {
      // An Integer argument selects List.remove(Object), so this removes the first equal value
      // rather than the element at that index.
      this.days.remove(day);
      notifyDataSetChanged();
   }
   
   @Override
   public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
   }

   /**
   refresh the current view without adding any new items.
    */
   public void refreshView() {
      notifyDataSetChanged();
   }
   
   @Override
   public void clear() {
      days.clear();
      notifyDataSetChanged();
   }
   
   @Override
   public int getCount() {
      // Counts only the local list, which is what makes the superclass storage irrelevant.
      return days.size();
   }
   
   @Override
   public Integer getItem(int position) {
      // An out-of-range position throws IndexOutOfBoundsException from the list.
      return days.get(position);
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent);
   }
   
   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent);
   }
   
   protected View getCustomView(int position, View convertView, ViewGroup parent) {
      Integer dayCount = getItem(position);
      
      // A null entry skips binding and returns convertView as passed in.
      if(dayCount != null) {
         DayViewHolder dayHolder;
         if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.o2_days_adapter_day, null);
            dayHolder = new DayViewHolder(convertView);
            convertView.setTag(dayHolder);
         }
         else dayHolder = (DayViewHolder)convertView.getTag();
         
         // Counts above 1 use the plural format, so 3 gives DAYS with 3. A count of 1, 0 or below
         // uses the singular DAY format.
         dayHolder.setDay(dayCount>1?String.format(O2Resources.DAYS, dayCount):String.format(O2Resources.DAY, dayCount));
      }
      return convertView;
   }
   /**
    * Caches the day TextView so recycled rows skip findViewById.
    */
   protected class DayViewHolder {
      private TextView dayView;
      
      public DayViewHolder(View view) {
         dayView = (TextView)view.findViewById(R.id.day);
      }
      
      public DayViewHolder setDay(String day) {
         dayView.setText(day);
         return this;
      }
   }
   
}
