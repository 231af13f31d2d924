/*
 * Lists the screen-recording videos found in MainActivity's saving directory and opens one in
 * VideoPreViewActivity when its row is tapped. A worker thread started in onCreate reads the
 * directory and keeps only names with the "Screen-" prefix. It builds one RecordScreenVideoModel
 * per file into videoPaths and reverses that list. It then wires the row click and sets
 * RecordScreenAdapter on the UI thread. The adapter and the click listener both index the same
 * videoPaths list, so a row position always maps to the same file. The banner container is offered
 * only while the shared pay config reports the product as not valid.
 */
package com.example.denghailong.musicpad;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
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

import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecordScreenListActivity extends BaseActivity {

    /**
     * Filled on the worker thread in onCreate and read by the adapter and the click listener; its
     * order is the row order, so a row position is also an index into it.
     */
    private ArrayList<RecordScreenVideoModel> videoPaths;
    private ListView recoreListView;
    /**
     * Assigned on the worker thread, so getBannerViewContainer may still see it as null.
     */
    private AliPayCommonConfig aliPayCommonConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_screen_list1);

        new Thread(new Runnable() {
            @Override
            public void run() {

                aliPayCommonConfig = AliPayCommonConfig.sharedCommonConfig;
                videoPaths = new ArrayList<RecordScreenVideoModel>();
                // The trailing slash lets a file name be appended directly to form each video's
                // full path.
                String path = MainActivity.getSavingDir().getPath() + "/";

                Log.d("path", "onCreate: path" + path);
                if (path.length() == 0) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(RecordScreenListActivity.this, getString(R.string.no_record_screen_video), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    File file = new File(path);
                    // File.list returns null when the path is not a readable directory; then no
                    // models are built and no adapter or click listener is set.
                    String videoName[] = file.list();
                    if (videoName != null) {
                        for (int i = 0; i < videoName.length; i++) {

                            // Only names that start with the seven-character prefix "Screen-" and
                            // have at least one more character are kept, e.g. "Screen-1.mp4"
                            // passes and "Screen-" alone does not.
                            if (videoName[i].length() >= 8 && videoName[i].substring(0, 7).equals("Screen-")) {

                                RecordScreenVideoModel videoModel = new RecordScreenVideoModel();
                                videoModel.setVideoName(videoName[i]);
                                Log.d("TAG", "onCreate: " + videoName[i]);
                                // The text between the prefix and the first dot is passed to
                                // TimeFormatter.formatTimestamp, so "Screen-123.mp4" yields "123". A name
                                // with no dot makes indexOf return -1 and substring throws.
                                String videoname = videoName[i].substring(7, videoName[i].indexOf("."));
                                Log.d("videoname", "onCreate: " + videoName[i]);
                                Log.d("TAGstr", "onCreate: " + videoname);
                                videoModel.setVideoPath(path + videoName[i]);
                                videoModel.setVideoTimer(TimeFormatter.formatTimestamp(videoname));
                                videoPaths.add(videoModel);
                            }

                        }
                        // The list is reversed once, after the loop, so it holds the listing's
                        // order backwards.
                        Collections.reverse(videoPaths);

                        recoreListView = (ListView) findViewById(R.id.record_screen_listview);

                        recoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Intent intentPalyVideo = new Intent();
                                        intentPalyVideo.setClass(RecordScreenListActivity.this, VideoPreViewActivity.class);
                                        intentPalyVideo.putExtra("videoFilePath", videoPaths.get(i).getVideoPath());

                                        startActivity(intentPalyVideo);
                                    }
                                });
                            }
                        });


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The adapter is set only after the list has been filled and
                                // reversed, so getCount sees the final size.
                                RecordScreenAdapter adapter1 = new RecordScreenAdapter();
                                recoreListView.setAdapter(adapter1);
                            }
                        });


                    }
                }

            }

        }).start();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClickRecordScreenBackbutton(View view) {
        finish();
    }

    /**
     * Holds the views of one row while getView fills it; it is not kept after that row is built.
     */
    class RecordScreenItem {
        ImageView icon;
        TextView name;
        ImageButton select;
        TextView select_timer;
        TextView timer;
    }

    class RecordScreenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoPaths.size();
        }

        @Override
        public Object getItem(int i) {
            return videoPaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // ListView中每一项进行ListView绘制调用出过后都会来调用当前的方法
        @Override
        public View getView(int pos, View v, ViewGroup parent) {

            // A new row is inflated from the music list item layout on each call and filled from
            // videoPaths at pos; that layout's select button stays hidden in these rows.
            View view = LayoutInflater.from(RecordScreenListActivity.this).inflate(R.layout.local_music_listview_item, null);
            RecordScreenItem item = new RecordScreenItem();

            item.icon = (ImageView) view.findViewById(R.id.local_listview_item_icon);

            item.select = (ImageButton) view.findViewById(R.id.select_btton);
            item.select.setVisibility(View.GONE);
            item.name = (TextView) view.findViewById(R.id.local_listview_item_title);
            RecordScreenVideoModel videoModel1 = videoPaths.get(pos);

            item.select_timer = (TextView) view.findViewById(R.id.select_timer);
            // The duration is read from each file's own metadata every time its row is built.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPaths.get(pos).getVideoPath());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds. A file with no duration entry shows 0:00.
            int videoDuration = duration == null ? 0 : Integer.valueOf(duration);
            String videoTime = TimeFormatter.formatDuration(videoDuration);
            item.select_timer.setText(videoTime);
            Log.d("duration", "getView:duration " + videoTime);


            item.timer = (TextView) view.findViewById(R.id.local_listview_item_singer);
            // The second text line shows the time text derived from the file name in onCreate, and
            // the title shows the file name itself.
            item.timer.setText(videoModel1.getVideoTimer());
            Log.d("TAGmodel", "getView: " + videoModel1.getVideoTimer());
            item.icon.setImageDrawable(RecordScreenListActivity.this.getResources().getDrawable(R.drawable.nine_icon_video));
            item.name.setText(videoModel1.getVideoName());


            return view;
        }


    }

    /**
     * One listed file: its bare name, its full path (directory plus name), and the time text built
     * from the part of the name after the prefix.
     */
    class RecordScreenVideoModel {
        private String videoPath;
        private String videoName;

        private String videoTimer;

        public String getVideoTimer() {
            return videoTimer;
        }

        public void setVideoTimer(String videoTimer) {
            this.videoTimer = videoTimer;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }

    private LinearLayout record_screen_banner;
    @Override
    protected ViewGroup getBannerViewContainer() {
        // Returns the banner layout only when the config is set and reports the product as not
        // valid; the layout is looked up once and cached, and null is returned otherwise.
        if(aliPayCommonConfig != null && aliPayCommonConfig.getProductIsValid(this) == false){
            if(record_screen_banner == null){
                record_screen_banner = (LinearLayout)findViewById(R.id.record_screen_Banner);
            }
            return record_screen_banner;
        }else{
            return null;
        }
    }
}
