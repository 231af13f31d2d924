/*
 * Opens the preview activity for the recording at a list position, passing that record's full path
 * as the "videoFilePath" extra; the record list posts it to the UI thread when an item is clicked.
 */
package com.example.denghailong.musicpad.activity;

import android.content.Intent;

class OpenVideoTask implements Runnable {

    final RecordScreenListActivity activity;
    final int position;
    OpenVideoTask(RecordScreenListActivity activity, int position){
        this.activity=activity;
        this.position=position;
    }
    @Override
    public void run() {
        // handle click on list item
        // open dump
        Intent intent= new Intent();
        intent.setClass(activity, VideoPreViewActivity.class);
        intent.putExtra("videoFilePath", ((RecordScreenListActivity.RecordItem) activity.records.get(position)).getPath());
        activity.startActivity(intent);
    }
}
