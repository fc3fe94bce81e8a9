/*
 * Base for list screens that keep list views in the view flipper. On resume it tints the list's
 * cache colour by network state. A single saved first-visible position lets every list in the
 * flipper be scrolled to the same row.
 */
package com.melvinor.android.client.OxygenV2;

import android.os.Bundle;
import android.widget.ListView;

import com.melvinor.android.client.utility.O2Android;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class O2ListActivity extends O2Activity
{
	protected ListView listView;
	protected ReadWriteLock listViewLock;
	protected int firstViewablePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.listViewLock = new ReentrantReadWriteLock(true);
        // Inflated but not attached; subclasses call addListViewToFlipper to show it.
        this.listView = (ListView) this.getLayoutInflater().inflate(R.layout.o2_list_activity, null);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
		this.refreshOnlineStateView();
    }
    
    @Override
    protected void refreshOnlineStateView()
    {
    	super.refreshOnlineStateView();
    	
    	if(O2Android.isNetworkAvailable(this))
    		this.listView.setCacheColorHint(this.getResources().getColor(R.color.listview_online_background_color));
    	else
    		this.listView.setCacheColorHint(this.getResources().getColor(R.color.listview_offline_background_color));
    }

    protected void addListViewToFlipper()
    {
        this.viewFlipper.addView(this.listView);
    }

    /**
     * Reads the position from whichever flipper child is displayed; every child must be a ListView
     * or the cast throws.
     */
    protected void updateCurrentFirstViewablePosition()
    {
    	int currentDisplayedView = this.viewFlipper.getDisplayedChild();
    	ListView currentDisplayedListView = (ListView) this.viewFlipper.getChildAt(currentDisplayedView);
    	this.firstViewablePosition = currentDisplayedListView.getFirstVisiblePosition();
    }

    /**
     * Applies the saved row to each flipper child; a saved row of 12 selects row 12 in every list.
     */
    protected void updateFirstViewablePositions()
    {
        for(int i = 0; i < this.viewFlipper.getChildCount(); i++)
        {
        	ListView listView = (ListView) this.viewFlipper.getChildAt(i);
        	listView.setSelection(this.firstViewablePosition);
        }
    }
}
