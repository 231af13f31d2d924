/*
 * Shows the recordings stored in the app's recording folder as a newest-first list, plays one at a
 * time, and offers share, rename and delete from a long-press menu. refreshRecordings clears the
 * two parallel lists and rescans the folder on the io scheduler. On the main thread the resulting
 * rows are appended to items and a new RecordingAdapter is built. recordings and items hold the
 * same files in the same order, so selectedIndex, set by the adapter callbacks, indexes both.
 * After a delete or rename succeeds, handler message 1 rescans, so the lists always mirror the
 * folder.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import ad.mediation.AdManager;
import analytics.Analytics;
import com.example.denghailong.musicpad.utils.FileUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import recording.ListItem;
import recording.RecordingAdapter;
import recording.RecordingItem;
import res.R;
import sharing.ShareHelper;
import storage.PathHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingListActivity extends AppCompatActivity implements View.OnClickListener, RecordingAdapter.Callback {
    /**
     * The following fields hold views and dialogs that are looked up in initViews or rebuilt each
     * time a dialog is shown.
     */
    ImageView backButton;
    MediaPlayer mediaPlayer;
    ListView listView;
    RecordingAdapter adapter;
    private Handler handler;
    TextView optionFirst, optionRename, optionDelete, optionCancel, optionCancel2;
    private Dialog optionsDialog;
    private Dialog renameDialog;
    private EditText nameEditText;
    private TextView renameCancelView;
    private TextView renameConfirmView;
    private Dialog confirmDialog;
    private TextView confirmCancelView;
    private TextView confirmOkView;
    /**
     * Set by refreshRecordings to the recording folder plus a trailing "/", so renameFile's target
     * is this prefix followed by the new file name.
     */
    private String recordingDir = "";
    ArrayList<ListItem> items = new ArrayList<>();//所有数据
    /**
     * Must stay parallel to items: row i of the adapter describes recordings.get(i). Both are
     * filled in one pass in loadRecordings.
     */
    ArrayList<RecordingItem> recordings = new ArrayList<>();
    /**
     * Position of the row last tapped or long-pressed. It stays -1 until an adapter callback sets
     * it, and every menu action reads recordings at this index.
     */
    int selectedIndex = -1;
    /**
     * Set only for the duration of one rename-confirm click and cleared again before that click
     * returns.
     */
    boolean nameTaken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_list_activity);
        // The views must exist before any refresh, because onRecordingsLoaded binds listView.
        initViews();
        // The handler has to exist before any click can post the refresh message.
        createHandler();
        refreshRecordings();
        initExtras();
    }

    private void initViews() {
        listView = findViewById(R.id.listView);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    /**
     * 按日期比较两条录音，较新的排在前面
     */
    private static int compareRecordings(RecordingItem o1, RecordingItem o2) {
        // 空值保护
        if (o1 == null && o2 == null) return 0;
        // Null entries sort after real ones. Two nulls compare equal.
        if (o1 == null) return 1;  // null 排在后面
        if (o2 == null) return -1;

        // 日期空值保护
        if (o1.getDate().isEmpty() || o2.getDate().isEmpty()) {
            // If either date is empty the result is 1, which places o1 after o2 whatever the other
            // date is.
            return 1;
        }

        // Newer first: positive when o2 is newer.
        return Long.compare(FileUtils.parseTime(o2.getDate()),
                FileUtils.parseTime(o1.getDate()));
    }

    /**
     * Runs on the io scheduler, so it only fills recordings and emits the rows; the rows join
     * items, which backs the shown adapter, and the adapter is built, once the result reaches the
     * main thread.
     */
    private void loadRecordings(ObservableEmitter emitter) {
        ArrayList<ListItem> rows = new ArrayList<>();
        // Every entry FileUtils.listFiles returns for the folder becomes a candidate. An entry
        // named exactly "pcm" is skipped below.
        List<File> list = FileUtils.listFiles(new File(recordingDir));
        if (!(list == null || list.isEmpty())) {
            for (int i = 0; i < list.size(); i++) {
                // lastModified is turned into a decimal string and then formatted as yyyy-MM-dd
                // HH:mm:ss in the default time zone. That text is both the displayed date and the
                // sort key.
                String formatDateTime = formatDate(String.valueOf(list.get(i).lastModified()));
                if (!(formatDateTime == null || formatDateTime.isEmpty()) && !list.get(i).getName().equals("pcm")) {
                    recordings.add(new RecordingItem(list.get(i).getName(), formatDateTime, list.get(i).getPath()));
                }
            }
            if (recordings != null && !recordings.isEmpty()) {
                //按时间降序 后面的在前面
                Collections.sort(recordings, (o1, o2) -> compareRecordings(o1, o2));
            }
        }
        // Rows are built after sorting, one per recording in the same order, so the list position
        // equals the index into recordings. Each row starts with the play icon and a false flag.
        if (recordings != null && !recordings.isEmpty()) {
            for (int i = 0; i < recordings.size(); i++) {
                rows.add(new ListItem(R.drawable.bg_block_playing, R.drawable.ic_play, recordings.get(i).getName(), recordings.get(i).getDate(), false));
            }
        }
        // The rows are emitted even when empty. onRecordingsLoaded then leaves the adapter
        // untouched.
        emitter.onNext(rows);
    }

    /**
     * Runs on the main thread.
     */
    private void onRecordingsLoaded(List<ListItem> rows) {
        // With no rows, no new adapter is made. The old one, already told that items is empty,
        // keeps showing an empty list.
        if (!(rows == null || rows.isEmpty())) {
            items.addAll(rows);
            setupAdapter();
        }
    }

    /**
     * 准备完成后开始播放
     */
    private void startPlayback(MediaPlayer player) {
        // The field is started, not the argument. Both are the same object because the listener is
        // attached to that field.
        mediaPlayer.start();
    }

    /**
     * 播放完成后重置列表状态
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        // Sends every row back to its idle look when a track ends.
        if (adapter != null) {
            adapter.resetState();
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapter() {
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setDividerHeight(1);
        // A new adapter is built on every successful load and is bound to the shared items list,
        // not to a copy.
        adapter = new RecordingAdapter(this, items);
        listView.setAdapter(adapter);
    }

    private void setupPlayerListeners() {
        // prepareAsync has already been called, so the prepared callback, which starts playback,
        // arrives later on the listener's thread.
        mediaPlayer.setOnPreparedListener(player -> startPlayback(player));
        mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
    }

    private void showRenameDialog() {
        String name = "";
        // The field is pre-filled with the selected file's current name, extension included. It is
        // left empty if nothing is selected or the list is empty.
        if (selectedIndex > -1 && items.size() > 0) {
            name = items.get(selectedIndex).getName();
        }

        renameDialog = new Dialog(this, R.style.MyDialog_3);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        nameEditText = view.findViewById(R.id.editText);
        renameCancelView = view.findViewById(R.id.cancel_rename);
        renameConfirmView = view.findViewById(R.id.confirm_rename);

        nameEditText.setText(name);
        // This runs before renameDialog.show(), and the keyboard request itself is delayed by the
        // timer.
        showKeyboard(nameEditText);

        renameCancelView.setOnClickListener(this);
        renameConfirmView.setOnClickListener(this);

        renameDialog.setContentView(view);
        Window dialogWindow = renameDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Moves the centred dialog 20 pixels from its gravity position.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        // The dialog can only be closed through its own buttons, which also hide the keyboard.
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.show();
    }

    /**
     * 展开键盘
     */
    private void showKeyboard(final EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        // After 200 ms a Timer thread asks the input method to show the keyboard for the field. By
        // then the caller has shown the dialog.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) input.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }

        }, 200);
    }


    /**
     * timeStamp must be a decimal number of milliseconds since the epoch, otherwise the Long
     * constructor throws NumberFormatException. For example "0" formats as 1970-01-01 00:00:00
     * when the default zone is UTC.
     */
    public static String formatDate(String timeStamp) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long millis = new Long(timeStamp);
        return dateFormat.format(new Date(millis));
    }

    private void dismissOptionsDialog() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
    }

    private void dismissRenameDialog() {
        // The keyboard is hidden before the dialog goes, so it is not left open over the list.
        if (nameEditText != null)
            KeyboardUtils.hideSoftInput(nameEditText);
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
    }

    private void showConfirmDialog() {
        // Like the other dialogs, this one is rebuilt on each call, and its two buttons are routed
        // to onClick.
        confirmDialog = new Dialog(this, R.style.MyDialog_x);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_confirmation, null);
        confirmCancelView = view.findViewById(R.id.cancel_delete);
        confirmOkView = view.findViewById(R.id.confirm_delete);
        confirmCancelView.setOnClickListener(this);
        confirmOkView.setOnClickListener(this);
        confirmDialog.setContentView(view);
        Window dialogWindow = confirmDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        confirmDialog.show();
    }

    private void initExtras() {

    }

    /**
     * 清空列表并在后台重新加载录音
     */
    private void refreshRecordings() {
        // Both parallel lists are emptied together, and the adapter is told at once so it does not
        // show rows that are gone.
        items.clear();
        recordings.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // PathHelper gives the folder; a "/" is appended so file names can be concatenated
        // directly.
        recordingDir = PathHelper.getPath(this, null, "BeatRecord") + "/";
        // loadRecordings runs on an io thread, and its rows are delivered to onRecordingsLoaded on
        // the main thread. Errors are only printed, so a failed scan leaves the list empty.
        Observable.create(emitter -> loadRecordings(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 核心订阅，处理「成功-失败-完成」核心逻辑
                .subscribe(
                        // 步骤1：成功回调 Consumer（接收泛型数据）
                        data -> onRecordingsLoaded((List<ListItem>) data),
                        // 步骤2：异常回调 Consumer（接收异常信息）
                        new Consumer() {
                            public void handleError(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            public void accept(Object o) {
                                handleError((Throwable) o);
                            }
                        },
                        // 步骤3：完成回调 Action（无参数）
                        new Action() {
                            @Override
                            public void run() {

                            }
                        }
                );
    }

    private void createHandler() {
        // Created on the main thread in onCreate, so its messages run there and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 0：显示列表，1：重新加载
                switch (msg.what) {
                    case 0:
                        setupAdapter();
                        break;
                    case 1:
                        // Posted after a successful delete or rename, so the list is rebuilt from
                        // the folder.
                        refreshRecordings();
                        break;
                }
            }
        };
    }

    public void startPlayer() {
        try {
            // A new player is made on each start; the previous one is released first.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            // Plays the file at selectedIndex in recordings, which holds because rows and
            // recordings share one order.
            mediaPlayer.setDataSource(recordings.get(selectedIndex).getPath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback does not start here. It starts in the prepared listener once preparation
            // finishes.
            mediaPlayer.prepareAsync();
            setupPlayerListeners();
        } catch (IOException e) {
            // On an IOException the new player is kept without a data source and never starts.
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Unlike stopPlayer, the player is freed and the field cleared, so the next
            // startPlayer builds a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void showOptionsDialog() {
        // Each of the five option views below is routed to onClick. What each does is decided
        // there by its id, not by its name.
        optionsDialog = new Dialog(this, R.style.MyDialog_x);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_option, null);
        optionFirst=view.findViewById(R.id.tv_delete1);
        optionRename = view.findViewById(R.id.tvRename);
        optionCancel2 = view.findViewById(R.id.tvDelete2);
        optionDelete = view.findViewById(R.id.tvDelete);
        optionCancel = view.findViewById(R.id.tvQuXiao);
        optionFirst.setOnClickListener(this);
        optionRename.setOnClickListener(this);
        optionCancel2.setOnClickListener(this);
        optionDelete.setOnClickListener(this);
        optionCancel.setOnClickListener(this);
        optionsDialog.setContentView(view);
        Window dialogWindow = optionsDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset keeps the instance for reuse. startPlayer then releases it anyway before
            // making a new one.
            mediaPlayer.reset();
        }
    }

    @Override
    public void onPlayToggle(boolean play, int position) {
        Analytics.getInstance().logEvent(this, "RecordingListActivity-playicon-click", "录音列表-播放图标-点击");
        selectedIndex = position;
        // Any current track is stopped first, so at most one plays. A false play flag only stops.
        stopPlayer();
        if (play) {
            startPlayer();
        }
    }

    @Override
    public void onItemLongPress(int position) {
        selectedIndex = position;
        // The long-pressed row becomes the target of every action in the options dialog.
        showOptionsDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-ivBack-click", "录音列表-返回按钮-点击");
            this.finish();
        } else if (id == R.id.tv_delete1) {
            // The tv_delete1 view only shows the selected file's path in a toast. The options
            // dialog is closed first.
            String path=recordings.get(selectedIndex).getPath();
            dismissOptionsDialog();
            ToastUtils.showShort(getString(R.string.share_lf_url,path));
            dismissOptionsDialog();
        } else if (id == R.id.tvRename) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvDelete2-click", "录音列表-操作弹窗-删除点击");
            dismissOptionsDialog();
            // The tvRename view shares the selected file, passing a content URI from FileProvider
            // under the fixed authority string. Any failure, such as a path outside the provider's
            // roots, is only printed.
            File file = new File(recordings.get(selectedIndex).getPath());
            try {
                ShareHelper.share(this,
                        FileProvider.getUriForFile(getApplicationContext(),
                                "com.example.lauchpad.fileprovider",
                                file),"Share");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.tvDelete2) {
            // The tvDelete2 view opens the rename dialog for the selected file.
            dismissOptionsDialog();
            showRenameDialog();
        } else if (id == R.id.tvDelete) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvDelete2-click", "录音列表-操作弹窗-删除点击");
            dismissOptionsDialog();
            // The tvDelete view asks for confirmation. The file is deleted only in the
            // confirm_delete branch.
            showConfirmDialog();

        } else if (id == R.id.tvQuXiao) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvQuXiao-click", "录音列表-操作弹窗-取消点击");
            dismissOptionsDialog();
        } else if (id == R.id.confirm_delete) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvSureQueDing5-click", "录音列表-删除弹窗-确认点击");
            // Guarded only against an empty list. The index is the one recorded by the last long
            // press.
            if (recordings != null && recordings.size() > 0) {
                boolean deleted = FileUtils.deleteFile(recordings.get(selectedIndex).getPath());
                dismissConfirmDialog();
                if (deleted) {
                    //选中文件删除成功
                    Toast.makeText(getApplicationContext(), getString(R.string.recordings_deleted), Toast.LENGTH_SHORT).show();
                    // Refreshing through the handler rebuilds both lists, so stale indexes are
                    // dropped.
                    handler.sendEmptyMessage(1);
                } else {
                    //选中文件删除失败
                    Toast.makeText(getApplicationContext(), getString(R.string.recordings_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.cancel_delete) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvSureCancel3-click", "录音列表-删除弹窗-取消点击");
            dismissConfirmDialog();

        } else if (id == R.id.cancel_rename) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvCancel4-click", "录音列表-重命名弹窗-取消点击");
            dismissRenameDialog();
        } else if (id == R.id.confirm_rename) {
            Analytics.getInstance().logEvent(this, "RecordingListActivity-tvQueDing6-click", "录音列表-重命名弹窗-确定点击");
            StringBuilder newName = new StringBuilder();
            String name = nameEditText.getText().toString();
            newName.append(name);
            // ".wav" is appended unless the typed name already ends with it, so "take1" becomes
            // "take1.wav".
            if (!name.endsWith(".wav"))
                newName.append(".wav");

            String newFilePath = recordingDir + newName.toString();
            // An empty name does nothing and leaves the dialog open.
            if (name.length() > 0) {
                // Clash checks compare the name with its .wav suffix against stored names, so "a"
                // and "a.wav" both clash with an existing a.wav.
                if (!newName.toString().equals(recordings.get(selectedIndex).getName())) {
                    for (int i = 0; i < recordings.size(); i++) {
                        if (newName.toString().equals(recordings.get(i).getName())) {
                            nameTaken = true;
                            Toast.makeText(getApplicationContext(), getString(R.string.recordings_file_name_exists), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                } else {
                    // Renaming to the file's own current name also counts as taken.
                    nameTaken = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.recordings_file_name_exists), Toast.LENGTH_SHORT).show();
                }
                if (nameTaken) {
                    // The flag is cleared before returning, so the next attempt starts fresh.
                    nameTaken = false;
                    return;
                }
                // The file is moved to the folder path with the new name. On failure the dialog
                // stays open for another try.
                if (FileUtils.renameFile(recordings.get(selectedIndex).getPath(), newFilePath)) {
                    dismissRenameDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.recordings_rename_to) + newFilePath, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.recordings_rename_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        // Removes any pending refresh message, so no rescan runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        dismissOptionsDialog();
        dismissRenameDialog();
        dismissConfirmDialog();
        // The native ad key is the simple class name plus "_native", which here is
        // "RecordingListActivity_native".
        AdManager.getInstance().releaseNativeAd(getClass().getSimpleName()+"_native");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

}
