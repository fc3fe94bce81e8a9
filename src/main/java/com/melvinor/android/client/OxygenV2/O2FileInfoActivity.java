/*
 * Shows the details of a remote file passed as the "fileItem" extra: its name as the title, its
 * size, its created and modified dates and times, and who last modified it. The layout is inflated
 * and added to the base class's view flipper before any lookups, and touch events are forwarded to
 * that flipper.
 */
package com.melvinor.android.client.OxygenV2;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;

import java.text.SimpleDateFormat;
import java.util.Date;

public class O2FileInfoActivity extends O2Activity
{
    private O2File fileItem;
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, because the text views only exist once the inflated layout
        // has been added to the flipper.
        prepareView();
        
        this.fileItem = (O2File) this.getIntent().getExtras().getSerializable("fileItem");
        this.setTitle(this.fileItem.getName());
        
        String fileSizeString = O2Utility.calculateSizeReturnInIntFormat(this.fileItem.getLength());
        // Timestamps are passed to Date as epoch milliseconds. SimpleDateFormat uses the device's
        // default locale and time zone, so the same file can show different text on differently
        // configured devices.
        String dateCreatedString  = new SimpleDateFormat("MMM dd, yyyy").format(new Date(this.fileItem.getCreatedTimestamp()));
        String timeCreatedString  = new SimpleDateFormat("hh:mm:ss a").format(new Date(this.fileItem.getCreatedTimestamp()));
        String dateModifiedString  = new SimpleDateFormat("MMM dd, yyyy").format(new Date(this.fileItem.getLastModifiedTime()));
        String timeModifiedString  = new SimpleDateFormat("hh:mm:ss a").format(new Date(this.fileItem.getLastModifiedTime()));
        String modifiedByString = this.fileItem.getLastModifiedBy();
        
        TextView fileSize = (TextView) findViewById(R.id.fileinfo_size);
        TextView dateCreated = (TextView) findViewById(R.id.created_date);
        TextView timeCreated = (TextView) findViewById(R.id.created_time);
        TextView dateModified = (TextView) findViewById(R.id.modified_date);
        TextView timeModified = (TextView) findViewById(R.id.modified_time);
        TextView modifiedBy = (TextView) findViewById(R.id.modified_by);
        
        fileSize.setText(fileSizeString);
        dateCreated.setText(dateCreatedString);
        timeCreated.setText(timeCreatedString);
        dateModified.setText(dateModifiedString);
        timeModified.setText(timeModifiedString);
        modifiedBy.setText(modifiedByString);
    }
    
    public void onResume()
    {
        super.onResume();
        // Updates the online-state display each time the screen returns to the foreground.
        this.refreshOnlineStateView();
    }
    
    protected void prepareView()
    {
        View mainView = this.getLayoutInflater().inflate(R.layout.o2_file_info_activity, null);
        this.addViewToFlipper(mainView);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning the flipper's result lets it consume swipes on this screen.
        return this.viewFlipper.onTouchEvent(event);
    }
}
