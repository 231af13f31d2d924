/*
 * Lists screen recordings from an app storage directory, newest first, and opens one in the
 * preview activity when tapped. onCreate starts a background thread that scans the directory,
 * makes a RecordItem for each non-empty "Screen-" file, deletes empty ones and then posts adapter
 * setup to the UI thread. The adapter builds a new row for each position and reads the video's
 * duration from its metadata every time the row is drawn.
 */
package com.example.denghailong.musicpad.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.FileUtils;
import com.example.denghailong.musicpad.utils.TimeFormatter;

import app.rating.RateAppActivity;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import storage.PathHelper;
import logging.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RecordScreenListActivity extends RateAppActivity {

    private ListView recordList;
    /**
     * Raw list of RecordItem, replaced on each load; read by the adapter and by OpenVideoTask
     * through its position.
     */
    ArrayList records;
    private LinearLayout loadingView;

    private void showRecords() {
        // With no recordings only a toast is shown and no adapter is set, so the list stays blank.
        if (records.isEmpty()) {
            Toast.makeText(RecordScreenListActivity.this, getString(StringRes.noRecordings), Toast.LENGTH_SHORT).show();
        } else {
            RecordAdapter adapter = new RecordAdapter();
            recordList.setAdapter(adapter);
        }
    }

    private void loadRecords() {
        records = new ArrayList();
        File path = new File(PathHelper.getPath(RecordScreenListActivity.this, null,
                "SaiWuQuan"));
        // A trailing slash is added so file names can be joined straight onto this string.
        String pathString = path.getPath() + "/";
        AppLog.debug("onCreate: path" + pathString);
        if (pathString.length() == 0) {
            runOnUiThread(()->showEmptyToast());
        } else {
            String[] list;
            File fileList = new File(pathString);
            list = fileList.list();
            // File.list returns null when the path is not a readable directory; loading then stops
            // with no adapter and no toast.
            if (list == null) {
                return;
            }
            // Sorted by name, so the "Screen-" timestamps come out oldest first.
            Arrays.sort(list);
            for (int i = 0; i < list.length; i++) {
                // Only names starting with "Screen-" and at least 8 characters long are
                // considered.
                if (list[i].length() >= 8 && list[i].substring(0, 7).equals(
                        "Screen-")) {
                    File videoFile = new File(pathString + list[i]);
                    try {
                        long fileSize = FileUtils.fileSize(videoFile);
                        // Empty files are deleted instead of listed.
                        if (fileSize > 0) {
                            RecordItem record = new RecordItem();
                            record.setName(list[i]);
                            // The timestamp is the text between the prefix and the first dot:
                            // "Screen-abc.mp4" gives "abc". A name with no dot makes substring
                            // throw, and the catch below skips that file.
                            String time = list[i].substring(7, list[i].indexOf("."));
                            record.setPath(pathString + list[i]);
                            record.setTime(TimeFormatter.formatTimestamp(time));
                            records.add(record);
                        } else {
                            FileUtils.deleteFile(pathString + list[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reversing the sorted listing puts the newest recording first.
            Collections.reverse(records);

            // The list view is looked up only after scanning, and the click listener is set here
            // on the loader thread.
            recordList = findViewById(IdRes.recordList);
            recordList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id1) -> {onRecordClick(parent, view, position, id1);});
            runOnUiThread(()-> showRecords());
        }
    }

    private void showEmptyToast() {
        Toast.makeText(RecordScreenListActivity.this, getString(StringRes.noRecordings), Toast.LENGTH_SHORT).show();
    }


    private void onRecordClick(AdapterView<?> parent, View view,
                          final int position, long id) {
        // The task reads records at this position and starts the preview.
        runOnUiThread(new OpenVideoTask(this,position));
    }

    public void onClickRecordScreenBackbutton(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordScreenList);
        // Directory scanning and file deletion run off the UI thread.
        new Thread(()-> loadRecords()).start();
        loadingView = (LinearLayout) findViewById(IdRes.loadingLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view is hidden on every resume, whether or not the background load has
        // finished.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 结构保存数据
     */
    class ViewHolder {
        /**
         * Views of one row; a holder is filled for each getView call and not kept on the view.
         */
        ImageView thumbnail;
        TextView nameView;
        TextView timeView;
        ImageButton deleteButton;
        TextView durationView;
    }

    /* 自定义适配器 */
    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(RecordScreenListActivity.this);
            // convertView is not reused, so every call inflates a fresh row.
            view = inflater.inflate(LayoutRes.itemRecordScreen, null);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(IdRes.itemThumbnail);
            holder.deleteButton = view.findViewById(IdRes.itemDeleteButton);
            // The delete button is always hidden in this list.
            holder.deleteButton.setVisibility(View.GONE);
            holder.nameView = view.findViewById(IdRes.itemName);
            RecordItem record = (RecordItem) records.get(position);

            holder.durationView=view.findViewById(IdRes.itemDuration);
            MediaMetadataRetriever mediaDuration=new MediaMetadataRetriever();
            // Stays "0" when the metadata cannot be read or has no duration, so such rows show a
            // zero duration.
            String duration="0";
            try{
                mediaDuration.setDataSource(((RecordItem) records.get(position)).getPath());
                if(!TextUtils.isEmpty(mediaDuration.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))){
                    duration=mediaDuration.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try {
                    // The retriever is released in every case, and a failure there is only logged.
                    mediaDuration.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The metadata duration is a millisecond count given as text and is parsed to int for
            // TimeFormatter.
            String durationText= TimeFormatter.formatDuration(Integer.parseInt(duration));
            holder.durationView.setText(durationText);
            Log.d("duration", "getView:duration "+durationText);

            holder.timeView=view.findViewById(IdRes.itemTime);
            holder.timeView.setText(record.getTime());
            Log.d("TAGmodel", "getView: "+record.getTime());

            // Every row shows the same drawable rather than a frame from the video.
            Drawable d = getResources().getDrawable(
                    DrawableRes.videoThumbnail);
            holder.thumbnail.setImageDrawable(d);
            holder.nameView.setText(record.getName());

            return view;
        }

    }

    /**
     * Plain data for one row: the file name, its full path and the creation time already formatted
     * by TimeFormatter.
     */
    class RecordItem {
        private String name;
        private String path; // full path to video dump
        private String time; // time when video dump was created

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getTime() {
            return time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
