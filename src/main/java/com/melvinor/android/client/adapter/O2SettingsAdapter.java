/*
 * Shows setting rows from the adapter's own list, in the order they were added and never sorted.
 * addAll and clear edit that list and notify the view, while getCount and getItem read it. getView
 * inflates one row layout, keeps a view holder in the row's tag, and sets the name, the
 * description, the check box visibility and a text colour chosen by whether the setting is
 * enabled.
 */
package com.melvinor.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.structure.O2Setting;
import com.melvinor.android.client.utility.O2Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Settings adapter that keeps its own list, in the order the settings are added.
 */
public class O2SettingsAdapter extends ArrayAdapter<O2Setting> {
   /**
    * ArrayAdapter's own list stays empty, and add, insert and remove are not overridden, so
    * settings must arrive through addAll.
    */
   protected List<O2Setting> settings = new ArrayList<O2Setting>();
   protected O2Activity activity;
   protected LayoutInflater layoutInflater;

   public O2SettingsAdapter(O2Activity activity) {
      /**
      0 is passed as a placeholder resource id; the views are inflated in getView
      */
      super(activity.getApplicationContext(), 0);
      this.activity = activity;
      this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public void addAll(Collection<? extends O2Setting> settings) {
      // Appends after the settings already shown; call clear first to replace them.
      this.settings.addAll(settings);
      notifyDataSetChanged();
   }

   @Override
   public void clear() {
      settings.clear();
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return settings.size();
   }

   @Override
   public O2Setting getItem(int position) {
      return settings.get(position);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      O2Setting setting = getItem(position);

      if(setting != null) {
         SettingViewHolder settingHolder;
         if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.o2_settings_adapter_layout, null);
            settingHolder = new SettingViewHolder(convertView);
            convertView.setTag(settingHolder);
         }
         else settingHolder = (SettingViewHolder)convertView.getTag();

         // All four fields are set on every bind, because a recycled row still shows the previous
         // setting's values. A disabled setting is only greyed here; isEnabled is not overridden,
         // so ListView still treats its row as enabled.
         settingHolder.setName(setting.getName())
               .setDescription(setting.getDescription())
               .setCheckable(setting.isCheckable())
               .setTextColor(setting.isEnabled()?O2Resources.TEXT_ENABLED_COLOR:O2Resources.TEXT_DISABLED_COLOR);
      }
      return convertView;
   }

   /**
    * Caches the row's child views; the setters return this so calls can be chained.
    */
   static class SettingViewHolder {
      TextView nameView;
      TextView descriptionView;
      CheckBox checkBox;

      /**
       * The three views are looked up once; afterwards the holder lives in the row's tag.
       */
      SettingViewHolder(View view) {
         nameView = (TextView)view.findViewById(R.id.setting_name);
         descriptionView = (TextView)view.findViewById(R.id.setting_description);
         checkBox = (CheckBox)view.findViewById(R.id.setting_checkbox);
      }

      SettingViewHolder setName(String name) {
         nameView.setText(name);
         return this;
      }

      SettingViewHolder setDescription(String description) {
         descriptionView.setText(description);
         return this;
      }

      SettingViewHolder setCheckable(boolean checkable) {
         // Only checkable settings show the check box.
         checkBox.setVisibility(checkable?View.VISIBLE:View.GONE);
         return this;
      }

      /**
       * Name and description share one colour, so the whole row reads as either enabled or
       * disabled.
       */
      SettingViewHolder setTextColor(int color) {
         nameView.setTextColor(color);
         descriptionView.setTextColor(color);
         return this;
      }
   }
}
