/*
 * Lists audio files from the device's shared media store and returns the chosen file's path to the
 * caller. onCreate calls init, which creates the list, wires the views and starts a worker thread.
 * That thread posts the loading dialog to the UI thread, scans the media store into musicList and
 * sends message 0 to uiHandler. The handler then builds the adapter from a copy of the list and
 * dismisses the dialog. Row taps set selectedPosition and send message 1 to redraw the check
 * marks, and the confirm button finishes with the selected path.
 */
package com.example.denghailong.musicpad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;

import app.rating.RateAppActivity;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LocalMusicActivity extends RateAppActivity {
    /**
     * Filled with LocalMusicItem objects on the worker thread; the adapter is built from it only
     * after message 0, when the scan has finished.
     */
    private ArrayList musicList;
    private LinearLayout hintView;
    private MusicListAdapter adapter;
    private ListView listView;
    /**
     * Defaults to 0, so the first row shows its check mark and confirm returns the first item
     * until another row is tapped.
     */
    private int selectedPosition;
    private ProgressDialog progressDialog;
    /**
     * Created on the thread that constructs the activity, so its messages run on the UI thread
     * even when sent from the scanning thread; message 0 means the scan is done, message 1 that
     * the selection changed.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                LocalMusicActivity.this.adapter = new MusicListAdapter();
                LocalMusicActivity.this.adapter.setData(LocalMusicActivity.this.musicList);
                LocalMusicActivity.this.listView.setAdapter(LocalMusicActivity.this.adapter);
                if (LocalMusicActivity.this.adapter != null) {
                    LocalMusicActivity.this.adapter.notifyDataSetChanged();
                }
                // The dialog exists here because showLoading was posted to the same UI queue
                // before the scan began, and queued work runs in order.
                LocalMusicActivity.this.progressDialog.dismiss();
            }
            if (message.what == 1 && LocalMusicActivity.this.adapter != null) {
                LocalMusicActivity.this.adapter.notifyDataSetChanged();
            }
        }
    };

    class MusicListAdapter extends BaseAdapter {
        private ArrayList musicItems;

        /**
         * Keeps a shallow copy, so later changes to musicList do not show until setData is called
         * again; a null argument leaves the previous data in place.
         */
        public void setData(ArrayList data) {
            if (data != null) {
                this.musicItems = (ArrayList) data.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.musicItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.musicItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not used, so the holder
            // only groups this row's views.
            View v = LayoutInflater.from(LocalMusicActivity.this).inflate(LayoutRes.item_local_music, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(IdRes.music_item_title);
            holder.artist = (TextView) v.findViewById(IdRes.music_item_artist);
            holder.cover = (ImageView) v.findViewById(IdRes.music_item_cover);
            holder.info = (TextView) v.findViewById(IdRes.music_item_info);
            v.setTag(holder);
            holder.checkButton = (ImageButton) v.findViewById(IdRes.music_item_check);
            // Only the selected row shows its check mark.
            holder.checkButton.setVisibility(View.GONE);
            if (LocalMusicActivity.this.selectedPosition == position) {
                holder.checkButton.setVisibility(View.VISIBLE);
            }
            String title = ((LocalMusicItem) this.musicItems.get(position)).getTitle();
            String artist = ((LocalMusicItem) this.musicItems.get(position)).getArtist();
            Bitmap bitmap = ((LocalMusicItem) this.musicItems.get(position)).getCover();
            holder.artist.setText(artist);
            holder.title.setText(title);
            holder.info.setVisibility(View.GONE);
            // Files without embedded art, or whose art failed to decode, have a null cover and get
            // the default drawable.
            if (bitmap != null) {
                holder.cover.setImageBitmap(bitmap);
            } else {
                holder.cover.setImageDrawable(LocalMusicActivity.this.getResources().getDrawable(DrawableRes.default_music_cover));
            }
            return v;
        }
    }

    class LocalMusicItem {
        private Bitmap cover;
        private String artist;
        private String path;
        private String title;

        public Bitmap getCover() {
            return this.cover;
        }

        public String getTitle() {
            return this.title;
        }

        public String getArtist() {
            return this.artist;
        }

        public void setCover(Bitmap cover) {
            this.cover = cover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    class ViewHolder {
        ImageView cover;
        ImageButton checkButton;
        TextView artist;
        TextView info;
        TextView title;
    }

    private void initData() {
        this.musicList = new ArrayList();
    }

    /**
     * Also assigns listView, which message 0 later needs when it installs the adapter.
     */
    private void initListeners() {
        ((ImageButton) findViewById(IdRes.local_music_back)).setOnClickListener(v -> LocalMusicActivity.this.onBackClick(v));
        this.listView = (ListView) findViewById(IdRes.local_music_list);
        this.listView.setOnItemClickListener((parent, view, position, id) -> LocalMusicActivity.this.onItemSelected(parent, view, position, id));
        ((Button) findViewById(IdRes.local_music_confirm)).setOnClickListener(v -> LocalMusicActivity.this.onConfirmClick(v));
    }

    private void showLoading() {
        showProgressDialog();
    }

    /**
     * Runs on the worker thread, so the dialog is posted to the UI thread while the scan itself
     * stays off it.
     */
    private void loadInBackground() {
        runOnUiThread(() -> LocalMusicActivity.this.showLoading());
        scanLocalMusic();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemSelected(AdapterView parent, View view, int index, long id) {
        // The redraw goes through message 1 so that the check mark moves to the tapped row.
        this.selectedPosition = index;
        this.uiHandler.sendEmptyMessage(1);
    }

    private void onConfirmClick(View view) {
        Intent data = new Intent();
        // With an empty list no result is set, so the caller sees the default cancelled result;
        // otherwise result code 222 carries the selected file's path under currentLocalMusicUri.
        if (!this.musicList.isEmpty()) {
            data.putExtra("currentLocalMusicUri", ((LocalMusicItem) this.musicList.get(this.selectedPosition)).path);
            setResult(222, data);
        }
        finish();
    }

    private void init() {
        // Order matters: the list must exist before the worker thread adds to it, and the views
        // must be wired before message 0 sets the adapter.
        initData();
        initListeners();
        new Thread(() -> LocalMusicActivity.this.loadInBackground()).start();
    }

    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(getString(StringRes.loading_title));
        // Not cancelable, so the dialog stays up until message 0 dismisses it after the scan.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public static Bitmap decodeCover(byte[] art) {
        Bitmap cover = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at one eighth of each dimension: an 800 x 800 cover becomes a 100 x 100 bitmap,
        // with one sixty-fourth of the pixels.
        opt.inSampleSize = 8;
        ByteArrayInputStream swapStream = new ByteArrayInputStream(art);
        SoftReference<Bitmap> softRef = new SoftReference(BitmapFactory.decodeStream(swapStream, null, opt));
        // decodeStream returns null for bytes it cannot decode, in which case cover stays null.
        if (softRef != null && softRef.get() != null) {
            cover = softRef.get();
        }
        try {
            swapStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cover;
    }

    public Bitmap extractAlbumArt(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap coverBitmap = null;
        try {
            // Any failure, such as a path the retriever cannot open, is caught and yields null;
            // release in finally frees the retriever either way.
            mmr.setDataSource(path);
            byte[] cover = mmr.getEmbeddedPicture();
            if (cover != null) {
                coverBitmap = decodeCover(cover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return coverBitmap;
    }

    void scanLocalMusic() {
        // Rows come sorted by the media store's title_key column; getColumnIndexOrThrow below
        // throws if a requested column is absent.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        // An empty result skips the loop, but message 0 is still sent, so the dialog closes over
        // an empty list.
        if (cursor.moveToFirst()) {
            while (true) {
                if (cursor.isAfterLast()) {
                    break;
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                Bitmap thumb = extractAlbumArt(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                // Only files larger than 800 KB are listed
                if (size > 819200) {
                    LocalMusicItem item = new LocalMusicItem();
                    item.setTitle(title);
                    item.setArtist(artist);
                    item.setPath(path);
                    item.setCover(thumb);
                    this.musicList.add(item);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Sent from the worker thread once the cursor is closed, handing the finished list to the
        // UI thread.
        this.uiHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // init comes after setContentView because initListeners looks up views in this layout.
        setContentView(LayoutRes.activity_local_music);
        init();
    }

    @Override
    protected void onDestroy() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (this.uiHandler != null) {
            // Drops queued messages so that a pending refresh does not run against the destroyed
            // activity.
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the mode holds after returning from another screen.
        ImmersiveModeHelper.enableImmersiveMode(this);
        if (this.hintView != null) {
            this.hintView.setVisibility(View.GONE);
        }
    }
}
