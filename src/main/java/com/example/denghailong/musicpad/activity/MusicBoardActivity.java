/*
 * Runs a 48-pad loop board. Each playing pad is tied by its view id to a stored MusicUnit row, and
 * tapping it plays that unit's sound through a MediaPlayer shared by its row of six, so each row
 * sounds at most one loop at a time. A second, index-aligned set of 48 pads serves the pick view,
 * shown while recordInfoPanel is visible, where a tap sets selectedIndex. The header buttons then
 * open editors for the picked unit, and their results refresh the board in onActivityResult. A
 * record button toggles an AudioRecorder after a microphone permission request and then opens the
 * list of recordings. onCreate must fill padViews before bindPadViews and seedMusicUnits, because
 * both rely on its order.
 */
package com.example.denghailong.musicpad.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import recorder.AudioRecorder;

import base.BaseActivity;

import callback.PermissionCallback;

import com.cyvevo.screenrecord.VideoBuilder;
import app.audio.aac.CodecListener;

import com.example.denghailong.bean.MusicUnit;
import com.example.denghailong.musicpad.R;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.FileUtils;
import com.example.denghailong.musicpad.utils.PreferenceHelper;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.lz.ad.expand.material.util.PermissionUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import logging.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import session.SessionHelper;

import prefs.PrefsHelper;

/**
 * Hosts the board and also receives CodecListener callbacks; of the three, only onFailure acts,
 * and it scans the last recording into the media store when called with a null error.
 */
public class MusicBoardActivity extends BaseActivity implements View.OnClickListener, CodecListener {

    /**
     * Maps the view id of each pick-view pad, as a boxed Integer, to its position in padTextViews,
     * which is also the position of the matching playing pad in padViews; bindPadViews fills it,
     * so a lookup for any other view yields null.
     */
    HashMap viewIndexMap = new HashMap();
    SessionHelper sessionHelper = new SessionHelper();
    /**
     * The 48 playing pads in row order, six per row from pad_c to pad_a; index / 6 is the row and
     * group, so index 20 is row 3. Taps on them go to onClick.
     */
    private ArrayList padViews = new ArrayList();
    /**
     * The 48 pick-view pads, index-aligned with padViews; a tap here goes to onPadClicked and
     * picks a slot for editing rather than playing it.
     */
    private ArrayList padTextViews = new ArrayList();
    /**
     * The eight row players in bank order, so index k is playerBank k. The editors receive it, and
     * the pause and release loops walk it. exitRecorder replaces released entries with null, which
     * is why every loop over it checks for null first.
     */
    private ArrayList playerList = new ArrayList();
    /**
     * Rows of six playing pads, filled in onCreate by index / 6. togglePad turns off every other
     * pad of the row it is given, so after a toggle a row has at most one pad on.
     */
    private List padGroup0 = new ArrayList();
    private List padGroup1 = new ArrayList();
    private List padGroup2 = new ArrayList();
    private List padGroup3 = new ArrayList();
    private List padGroup4 = new ArrayList();
    private List padGroup5 = new ArrayList();
    private List padGroup6 = new ArrayList();
    private List padGroup7 = new ArrayList();
    /**
     * Position, 0 to 47, of the slot picked in the pick view; it indexes both padViews and
     * padTextViews and decides which MusicUnit the editors open and which label onActivityResult
     * refreshes.
     */
    private int selectedIndex = 0;
    private AudioRecorder recorder;
    private boolean isRecording = false;
    private Context appContext;
    /**
     * One player per row, created with the activity and reused: playUnit resets and reloads it
     * each time a pad starts, so switching pads within a row replaces that row's sound. Which bank
     * serves which group is decided in onClick.
     */
    private MediaPlayer playerBank0 = new MediaPlayer();
    private MediaPlayer playerBank1 = new MediaPlayer();
    private MediaPlayer playerBank2 = new MediaPlayer();
    private MediaPlayer playerBank3 = new MediaPlayer();
    private MediaPlayer playerBank4 = new MediaPlayer();
    private MediaPlayer playerBank5 = new MediaPlayer();
    private MediaPlayer playerBank6 = new MediaPlayer();
    private MediaPlayer playerBank7 = new MediaPlayer();
    ViewGroup recordPanel;
    ImageView btnLeft;
    ImageView btnCenter;
    ImageView btnRight;
    TextView editLabel;
    TextView musicLabel;
    LinearLayout editPanel;
    RelativeLayout recordInfoPanel;
    private LinearLayout bottomPanel;
    private RelativeLayout coverLayout;
    /**
     * Path handed over by the recorder listener's onStop; onFailure passes it to the media scanner
     * and stopRecording logs it.
     */
    private String recordedPath;

    protected RxPermissions rxPermissions;

    /**
     * Sends taps on the pick-view pads to onPadClicked; bindPadViews attaches it to each of them.
     */
    private final View.OnClickListener padClickListener = view -> onPadClicked(view);
    private ImageButton recordButton;
    /**
     * Twelve hint images; onResume hides them all, and so does any tap on a pad in the last row.
     */
    private ImageView hintIcon1;
    private ImageView hintIcon2;
    private ImageView hintIcon3;
    private ImageView hintIcon4;
    private ImageView hintIcon5;
    private ImageView hintIcon6;
    private ImageView hintIcon7;
    private ImageView hintIcon8;
    private ImageView hintIcon9;
    private ImageView hintIcon10;
    private ImageView hintIcon11;
    private ImageView hintIcon12;

    ImageView indicatorIcon;
    RelativeLayout progressPanel;
    private ImageView indicatorLeft;
    private ImageView indicatorRight;
    private TextView padSlot14;
    private TextView padSlot21;
    private TextView padSlot28;
    private TextView padSlot34;

    /**
     * Handler for iv_panel_toggle. In the pick view it returns to the playing view; otherwise it
     * releases the players and finishes, the same choice onBackPressed makes but without the super
     * call.
     */
    private void toggleRecordPanel(View view) {
        if (this.recordInfoPanel.getVisibility() == View.VISIBLE) {
            this.showRecordPanel();
        } else {
            this.exitRecorder();
        }

    }

    /**
     * Stops the blink animation on each selected playing pad but leaves its selected flag and
     * label unchanged, so pads still count as on for the next togglePad.
     */
    private void clearSelectedAnimations() {
        Iterator iterator = this.padViews.iterator();

        while(iterator.hasNext()) {
            TextView textView = (TextView)iterator.next();
            if (textView.isSelected()) {
                textView.clearAnimation();
            }
        }

    }

    private void exitRecorder() {
        // Every non-null player is released before finish and leaves the list, so onStop doesn't
        // pause a released player.
        for(int i = 0; i < this.playerList.size(); ++i) {
            if (this.playerList.get(i) != null) {
                ((MediaPlayer)this.playerList.get(i)).release();
                this.playerList.set(i, null);
            }
        }

        // Counts exits in the showRateDailog preference and caps it at 4: a stored 3 passes the
        // check and becomes 4, after which the check fails and the value stops growing.
        if (PreferenceHelper.getIntPreference("showRateDailog") <= 3) {
            PreferenceHelper.putIntPreference("showRateDailog", PreferenceHelper.getIntPreference("showRateDailog") + 1);
        }

        this.finish();
    }

    /**
     * Creates the recorder and keeps the path of each finished take; the start callback does
     * nothing. startRecording and stopRecording drive it, and onDestroy releases it.
     */
    private void initRecorder() {
        this.recorder = new AudioRecorder();
        this.recorder.setListener(new AudioRecorder.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop(String path) {
                AppLog.log("录制结束...%s", path);
                MusicBoardActivity.this.recordedPath = path;
            }
        });
    }

    private void initExtras() {
    }

    /**
     * Finds the 48 pick-view pads in the same row and column order onCreate uses for padViews, so
     * position i is the same slot in both lists. For example, music_pad_2_1 lands at index 6,
     * alongside pad_c0.
     */
    private void bindPadViews() {
        TextView musicPadRow0 = (TextView) this.findViewById(R.id.music_pad_1_1);
        this.padTextViews.add(musicPadRow0);
        TextView musicPadRow0a = (TextView) this.findViewById(R.id.music_pad_1_2);
        this.padTextViews.add(musicPadRow0a);
        TextView musicPadRow0b = (TextView) this.findViewById(R.id.music_pad_1_3);
        this.padTextViews.add(musicPadRow0b);
        TextView musicPadRow0c = (TextView) this.findViewById(R.id.music_pad_1_4);
        this.padTextViews.add(musicPadRow0c);
        TextView musicPadRow0d = (TextView) this.findViewById(R.id.music_pad_1_5);
        this.padTextViews.add(musicPadRow0d);
        TextView musicPadRow0e = (TextView) this.findViewById(R.id.music_pad_1_6);
        this.padTextViews.add(musicPadRow0e);
        TextView musicPadRow1 = (TextView) this.findViewById(R.id.music_pad_2_1);
        this.padTextViews.add(musicPadRow1);
        TextView musicPadRow1a = (TextView) this.findViewById(R.id.music_pad_2_2);
        this.padTextViews.add(musicPadRow1a);
        TextView musicPadRow1b = (TextView) this.findViewById(R.id.music_pad_2_3);
        this.padTextViews.add(musicPadRow1b);
        TextView musicPadRow1c = (TextView) this.findViewById(R.id.music_pad_2_4);
        this.padTextViews.add(musicPadRow1c);
        TextView musicPadRow1d = (TextView) this.findViewById(R.id.music_pad_2_5);
        this.padTextViews.add(musicPadRow1d);
        TextView musicPadRow1e = (TextView) this.findViewById(R.id.music_pad_2_6);
        this.padTextViews.add(musicPadRow1e);
        TextView musicPadRow2 = (TextView) this.findViewById(R.id.music_pad_3_1);
        this.padTextViews.add(musicPadRow2);
        TextView musicPadRow2a = (TextView) this.findViewById(R.id.music_pad_3_2);
        this.padTextViews.add(musicPadRow2a);
        TextView musicPadRow2b = (TextView) this.findViewById(R.id.music_pad_3_3);
        this.padTextViews.add(musicPadRow2b);
        TextView musicPadRow2c = (TextView) this.findViewById(R.id.music_pad_3_4);
        this.padTextViews.add(musicPadRow2c);
        TextView musicPadRow2d = (TextView) this.findViewById(R.id.music_pad_3_5);
        this.padTextViews.add(musicPadRow2d);
        TextView musicPadRow2e = (TextView) this.findViewById(R.id.music_pad_3_6);
        this.padTextViews.add(musicPadRow2e);
        TextView musicPadRow3 = (TextView) this.findViewById(R.id.music_pad_4_1);
        this.padTextViews.add(musicPadRow3);
        TextView musicPadRow3a = (TextView) this.findViewById(R.id.music_pad_4_2);
        this.padTextViews.add(musicPadRow3a);
        TextView musicPadRow3b = (TextView) this.findViewById(R.id.music_pad_4_3);
        this.padTextViews.add(musicPadRow3b);
        TextView musicPadRow3c = (TextView) this.findViewById(R.id.music_pad_4_4);
        this.padTextViews.add(musicPadRow3c);
        TextView musicPadRow3d = (TextView) this.findViewById(R.id.music_pad_4_5);
        this.padTextViews.add(musicPadRow3d);
        TextView musicPadRow3e = (TextView) this.findViewById(R.id.music_pad_4_6);
        this.padTextViews.add(musicPadRow3e);
        TextView musicPadRow4 = (TextView) this.findViewById(R.id.music_pad_5_1);
        this.padTextViews.add(musicPadRow4);
        TextView musicPadRow4a = (TextView) this.findViewById(R.id.music_pad_5_2);
        this.padTextViews.add(musicPadRow4a);
        TextView musicPadRow4b = (TextView) this.findViewById(R.id.music_pad_5_3);
        this.padTextViews.add(musicPadRow4b);
        TextView musicPadRow4c = (TextView) this.findViewById(R.id.music_pad_5_4);
        this.padTextViews.add(musicPadRow4c);
        TextView musicPadRow4d = (TextView) this.findViewById(R.id.music_pad_5_5);
        this.padTextViews.add(musicPadRow4d);
        TextView musicPadRow4e = (TextView) this.findViewById(R.id.music_pad_5_6);
        this.padTextViews.add(musicPadRow4e);
        TextView musicPadRow5 = (TextView) this.findViewById(R.id.music_pad_6_1);
        this.padTextViews.add(musicPadRow5);
        TextView musicPadRow5a = (TextView) this.findViewById(R.id.music_pad_6_2);
        this.padTextViews.add(musicPadRow5a);
        TextView musicPadRow5b = (TextView) this.findViewById(R.id.music_pad_6_3);
        this.padTextViews.add(musicPadRow5b);
        TextView musicPadRow5c = (TextView) this.findViewById(R.id.music_pad_6_4);
        this.padTextViews.add(musicPadRow5c);
        TextView musicPadRow5d = (TextView) this.findViewById(R.id.music_pad_6_5);
        this.padTextViews.add(musicPadRow5d);
        TextView musicPadRow5e = (TextView) this.findViewById(R.id.music_pad_6_6);
        this.padTextViews.add(musicPadRow5e);
        TextView musicPadRow6 = (TextView) this.findViewById(R.id.music_pad_7_1);
        this.padTextViews.add(musicPadRow6);
        TextView musicPadRow6a = (TextView) this.findViewById(R.id.music_pad_7_2);
        this.padTextViews.add(musicPadRow6a);
        TextView musicPadRow6b = (TextView) this.findViewById(R.id.music_pad_7_3);
        this.padTextViews.add(musicPadRow6b);
        TextView musicPadRow6c = (TextView) this.findViewById(R.id.music_pad_7_4);
        this.padTextViews.add(musicPadRow6c);
        TextView musicPadRow6d = (TextView) this.findViewById(R.id.music_pad_7_5);
        this.padTextViews.add(musicPadRow6d);
        TextView musicPadRow6e = (TextView) this.findViewById(R.id.music_pad_7_6);
        this.padTextViews.add(musicPadRow6e);
        TextView musicPadRow7 = (TextView) this.findViewById(R.id.music_pad_8_1);
        this.padTextViews.add(musicPadRow7);
        TextView musicPadRow7a = (TextView) this.findViewById(R.id.music_pad_8_2);
        this.padTextViews.add(musicPadRow7a);
        TextView musicPadRow7b = (TextView) this.findViewById(R.id.music_pad_8_3);
        this.padTextViews.add(musicPadRow7b);
        TextView musicPadRow7c = (TextView) this.findViewById(R.id.music_pad_8_4);
        this.padTextViews.add(musicPadRow7c);
        TextView musicPadRow7d = (TextView) this.findViewById(R.id.music_pad_8_5);
        this.padTextViews.add(musicPadRow7d);
        TextView musicPadRow7e = (TextView) this.findViewById(R.id.music_pad_8_6);
        this.padTextViews.add(musicPadRow7e);

        // Wires every pad to onPadClicked and records its id against its index; if two pads shared
        // an id, HashMap.put would keep only the later index.
        for(int i = 0; i < this.padTextViews.size(); ++i) {
            TextView pad = (TextView)this.padTextViews.get(i);
            pad.setOnClickListener(this.padClickListener);
            this.viewIndexMap.put(pad.getId(), i);
        }

    }

    private void bindRecordButton() {
        this.recordButton = (ImageButton)this.findViewById(R.id.iv_music_record);
        this.recordButton.setOnClickListener(view -> this.onRecordButtonClicked(view) );
    }

    private void onRecordButtonClicked(View view) {
        this.toggleRecording();
    }

    /**
     * Picks one slot in the pick view. It first clears any earlier pick, then stores the tapped
     * slot in selectedIndex, shrinks the matching playing pad to 90% and labels it with its unit's
     * name.
     */
    private void onPadClicked(View view) {
        Iterator iterator = this.padTextViews.iterator();

        while(iterator.hasNext()) {
            TextView textView = (TextView)iterator.next();
            // Undo the earlier pick on its playing pad, found through viewIndexMap: full scale and
            // an empty label.
            if (textView.isSelected()) {
                textView.setSelected(false);
                ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleX(1.0f);
                ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleY(1.0f);
                ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setText("");
            }
        }

        // Only padTextViews carry this listener, so the map lookup succeeds; tapping
        // music_pad_3_2, for example, gives index 13.
        view.setSelected(true);
        this.selectedIndex = (Integer) this.viewIndexMap.get(view.getId());
        ((TextView)this.padViews.get(this.selectedIndex)).setScaleX(0.9f);
        ((TextView)this.padViews.get(this.selectedIndex)).setScaleY(0.9f);
        // Units are keyed by the playing pad's view id, passed as a string; if the slot has no
        // row, the pad stays picked but shows no name.
        List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
        if (!units.isEmpty()) {
            ((TextView)this.padViews.get(this.selectedIndex)).setText(((MusicUnit)units.get(0)).getMusicName());
        }

    }

    private void onCoverClicked(View view) {
    }

    /**
     * Releases each bank player and drops the field reference; the null checks make a later call
     * skip players already handled here.
     */
    private void releasePlayers() {
        if (this.playerBank0 != null) {
            this.playerBank0.release();
            this.playerBank0 = null;
        }

        if (this.playerBank1 != null) {
            this.playerBank1.release();
            this.playerBank1 = null;
        }

        if (this.playerBank2 != null) {
            this.playerBank2.release();
            this.playerBank2 = null;
        }

        if (this.playerBank3 != null) {
            this.playerBank3.release();
            this.playerBank3 = null;
        }

        if (this.playerBank4 != null) {
            this.playerBank4.release();
            this.playerBank4 = null;
        }

        if (this.playerBank5 != null) {
            this.playerBank5.release();
            this.playerBank5 = null;
        }

        if (this.playerBank6 != null) {
            this.playerBank6.release();
            this.playerBank6 = null;
        }

        if (this.playerBank7 != null) {
            this.playerBank7.release();
            this.playerBank7 = null;
        }

    }

    /**
     * Pauses without checking the player's state; togglePad calls it only after isPlaying has
     * returned true.
     */
    private void pausePlayer(MediaPlayer player) {
        player.pause();
    }

    /**
     * Loads a unit's sound into the given row player and starts it. An empty musicPath loads the
     * raw resource resId through FileUtils.getResourceUri; any other path is opened from the app's
     * assets under FileUtils.getDefaultVoiceDir(). A failed load is printed and swallowed, and the
     * later calls then run on whatever state the player has; any exception they raise lands in the
     * outer catch and is only printed.
     */
    private void playUnit(int resId, MediaPlayer player, MusicUnit unit) {
        // Only the resource branch applies this initial true; for both branches, the unit's cycle
        // value decides looping after start.
        boolean looping = true;

        try {
            if (TextUtils.isEmpty(unit.getMusicPath())) {
                try {
                    player.reset();
                    player.setDataSource(MusicBoardActivity.this, FileUtils.getResourceUri(resId));
                    player.prepare();
                    player.setLooping(looping);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Seeded units store bare file names such as "Criminal A_Drums_126_08.wav", so the
                // asset path is the voice directory followed by that name.
                String filePath = FileUtils.getDefaultVoiceDir() + unit.getMusicPath();
                try {
                    AssetManager assetManager = getAssets();
                    // AssetManager.openFd throws for a missing asset or one stored compressed in
                    // the package; the catch below prints it before reset is reached, so the
                    // player keeps its previous source.
                    AssetFileDescriptor afd = assetManager.openFd(filePath);
                    if (afd != null) {
                        player.reset();
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Speed is offset by 25 before scaling: the seeded speed 100 gives (100 + 25) / 100 =
            // 1.25, and a stored 75 gives 1.0. Pitch is a plain percentage, so the seeded 100
            // gives 1.0.
            player.setPlaybackParams(player.getPlaybackParams().setSpeed((unit.getMusicSpeed() + 25) / 100.0f));
            player.setPlaybackParams(player.getPlaybackParams().setPitch((float)unit.getMusicPitch() / 100.0f));
            player.start();
            // musicChannel pans between the two sides: left gets volume × channel and right gets
            // volume × (1 − channel). The seeded 0.5 and 0.5 give 0.25 per side; channel 0.8 at
            // volume 0.5 gives 0.4 left and 0.1 right.
            player.setVolume(unit.getMusicVolume() * unit.getMusicChannel(), unit.getMusicVolume() * (1.0f - unit.getMusicChannel()));
            // A cycle of 0 loops; any other value plays once, and togglePad's animation listener
            // reads the same value to turn the pad off.
            looping = unit.getMusicCycle() == 0;
            player.setLooping(looping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play/stop toggle for one playing pad. The pad's selected flag is its on/off state; onClick
     * supplies its row group and the row's shared player. When no MusicUnit exists for the pad's
     * id, nothing changes, not even the selection.
     */
    private void togglePad(TextView pad, List padGroup, MediaPlayer player) {
        List units = LitePal.where("musicId = ?", "" + pad.getId()).find(MusicUnit.class);
        if (!units.isEmpty()) {
            MusicUnit unit = (MusicUnit) units.get(0);
            Iterator iterator = padGroup.iterator();

            // Only one pad per row may be on, so the others lose their flag, blink and label. No
            // pause is needed for them, because the row has a single player, which is either
            // reloaded or paused below.
            while(iterator.hasNext()) {
                TextView other = (TextView)iterator.next();
                if (other.getId() != pad.getId()) {
                    other.setSelected(false);
                    other.clearAnimation();
                    other.setText("");
                }
            }

            // Flip after the others are cleared; the tapped pad keeps its own earlier state, so a
            // second tap on a playing pad turns it off.
            pad.setSelected(!pad.isSelected());
            if (pad.isSelected()) {
                // Blinks while on. When the animation ends, a one-shot unit (cycle not 0) turns
                // the pad off, while a looping unit stays on until tapped again.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_blink_forever);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (unit.getMusicCycle() != 0) {
                            pad.setSelected(false);
                            pad.clearAnimation();
                            pad.setText("");
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                pad.startAnimation(animation);
                pad.setText(unit.getMusicName());
                MusicBoardActivity.this.playUnit(unit.getResourcesId(), player, unit);
            } else {
                // Turning off pauses rather than releases, so the shared player stays usable for
                // the next pad in this row.
                pad.clearAnimation();
                pad.setText("");
                if (player.isPlaying()) {
                    MusicBoardActivity.this.pausePlayer(player);
                }
            }
        }

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * onCreate calls this right after setContentView, because bindRecordButton looks up the record
     * button in that layout.
     */
    private void initComponents() {
        this.initRecorder();
        this.bindRecordButton();
        this.initExtras();
    }

    /**
     * isRecording decides the direction. Starting first asks for RECORD_AUDIO; only a grant
     * reaches startRecording, and a refusal shows a toast and leaves the flag false.
     */
    private void toggleRecording() {
        if (this.isRecording) {
            AppLog.log("准备停止录制...");
            this.stopRecording();
        } else {
            AppLog.log("准备开始录制...");
            PermissionUtils.requestPermission(MusicBoardActivity.this, Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                public void onGranted(String permission) {
                    AppLog.log("获取到录音权限...");
                    MusicBoardActivity.this.startRecording();
                }

                @Override
                public void onFailed(int code, String message) {
                    Toast.makeText(MusicBoardActivity.this.appContext, MusicBoardActivity.this.getString(R.string.v_8_str_no_record_permission), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object result) {
                    // Forwards to onGranted, so the result must be the permission string or the
                    // cast throws.
                    this.onGranted((String) result);
                }
            });
        }

    }

    /**
     * Leaves the pick view for the playing view, and does nothing if the pick view is not showing.
     * It swaps the panels back and undoes the pick on screen: the picked pad is deselected and its
     * playing pad returns to full size with no label, while selectedIndex keeps its value for the
     * next visit.
     */
    private void showRecordPanel() {
        if (this.recordInfoPanel.getVisibility() == View.VISIBLE) {
            this.recordPanel.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the bottom panel's layout space, so the pad area
            // does not shift.
            this.bottomPanel.setVisibility(View.INVISIBLE);
            this.recordInfoPanel.setVisibility(View.GONE);
            this.editPanel.setVisibility(View.VISIBLE);
            Iterator iterator = this.padTextViews.iterator();

            while(iterator.hasNext()) {
                TextView textView = (TextView)iterator.next();
                if (textView.isSelected()) {
                    textView.setSelected(false);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleX(1.0f);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleY(1.0f);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setText("");
                }
            }

        }
    }
    /**
     * Adds one to the playCount preference per pad tap; a missing value starts from 0, and a
     * stored negative value is left unchanged.
     */
    private void countPlay() {
        Integer count = (Integer) PrefsHelper.getInstance().get("playCount", 0);

        if (count != null && count >= 0) {
            PrefsHelper.getInstance().put("playCount", count + 1);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String s) {
    }

    /**
     * A non-null error shows a toast and returns. A null error goes on to hand recordedPath to
     * MediaScannerConnection so the media store indexes the file.
     */
    @Override
    public void onFailure(Throwable e) {
        Log.e("MusicBoardActivity", "onRecordStop");
        if (e != null) {
            this.showToast("合并失败");
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(this.appContext, new String[]{recordedPath}, null, null);
    }

    @Override
    public void onProgress(long percent) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Request codes: 105 comes back from MusicEditActivity, 106 from RecodeEditActivity and 107
     * from ViewPageActivity, while 101 is only logged. Neither the result code nor the data is
     * read, so a cancelled editor refreshes the board the same way as a saved one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            AppLog.log("录屏回调...");
        }

        if (requestCode == 105) {
            AppLog.log("选择音乐回调...");
            // The editor may have renamed the unit, so the picked slot's label is reloaded from
            // the database before returning to the playing view.
            List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
            if (!units.isEmpty()) {
                ((TextView)this.padViews.get(this.selectedIndex)).setText(((MusicUnit)units.get(0)).getMusicName());
            }

            // This changes the board only while the pick view is showing.
            this.showRecordPanel();
        }

        if (requestCode == 106) {
            AppLog.log("选择音乐回调2...");
            List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
            if (!units.isEmpty()) {
                ((TextView)this.padViews.get(this.selectedIndex)).setText(((MusicUnit)units.get(0)).getMusicName());
            }

            this.showRecordPanel();
        }

        if (requestCode == 107) {
            AppLog.log("选择音乐回调3...");
            // After a background is chosen, every playing pad with a non-empty label loses its
            // blink, scale and label, and its pick-view pad is deselected; pads with an empty
            // label are skipped.
            Iterator iterator = this.padTextViews.iterator();

            while(iterator.hasNext()) {
                TextView textView = (TextView)iterator.next();
                if (!((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).getText().equals("")) {
                    textView.setSelected(false);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).clearAnimation();
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleX(1.0f);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setScaleY(1.0f);
                    ((TextView)this.padViews.get((Integer) this.viewIndexMap.get(textView.getId()))).setText("");
                }
            }
        }

    }

    /**
     * Back first leaves the pick view. Only from the playing view does it close the screen, and
     * exitRecorder then releases the players and counts the exit.
     */
    @Override
    public void onBackPressed() {
        if (this.recordInfoPanel.getVisibility() == View.VISIBLE) {
            this.showRecordPanel();
        } else {
            super.onBackPressed();
            this.exitRecorder();
        }

    }

    /**
     * Sends a playing-pad tap to togglePad with that row's group and player. By id suffix: no
     * suffix is group 0 with playerBank1, 0 is group 1 with playerBank2, 0_1 is group 2 with
     * playerBank3, 1 is group 3 with playerBank0, 1_1 to 1_3 are groups 4 to 6 with banks 4 to 6,
     * and 2 is group 7 with playerBank7. countPlay runs for every tap, even one whose pad has no
     * unit.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each test excludes one row, so the nesting reaches the else branch of the row that
        // matches; an id in no row falls through every test and toggles nothing.
        if (id != R.id.pad_f1 && id != R.id.pad_c1 && id != R.id.pad_d1 && id != R.id.pad_e1 && id != R.id.pad_g1 && id != R.id.pad_a1) {
            if (id != R.id.pad_c && id != R.id.pad_d && id != R.id.pad_e && id != R.id.pad_f && id != R.id.pad_g && id != R.id.pad_a) {
                if (id != R.id.pad_c0 && id != R.id.pad_d0 && id != R.id.pad_e0 && id != R.id.pad_f0 && id != R.id.pad_g0 && id != R.id.pad_a0) {
                    if (id != R.id.pad_e0_1 && id != R.id.pad_c0_1 && id != R.id.pad_d0_1 && id != R.id.pad_f0_1 && id != R.id.pad_g0_1 && id != R.id.pad_a0_1) {
                        if (id != R.id.pad_g1_1 && id != R.id.pad_c1_1 && id != R.id.pad_d1_1 && id != R.id.pad_e1_1 && id != R.id.pad_f1_1 && id != R.id.pad_a1_1) {
                            if (id != R.id.pad_g1_2 && id != R.id.pad_c1_2 && id != R.id.pad_d1_2 && id != R.id.pad_e1_2 && id != R.id.pad_f1_2 && id != R.id.pad_a1_2) {
                                if (id != R.id.pad_c1_3 && id != R.id.pad_d1_3 && id != R.id.pad_e1_3 && id != R.id.pad_f1_3 && id != R.id.pad_g1_3
                                        && id != R.id.pad_a1_3) {
                                    if (id == R.id.pad_c2 || id == R.id.pad_d2 || id == R.id.pad_e2 || id == R.id.pad_f2 || id == R.id.pad_g2
                                            || id == R.id.pad_a2) {
                                        // Only a tap in the last row hides the hint images.
                                        this.hintIcon1.setVisibility(View.GONE);
                                        this.hintIcon2.setVisibility(View.GONE);
                                        this.hintIcon3.setVisibility(View.GONE);
                                        this.hintIcon4.setVisibility(View.GONE);
                                        this.hintIcon5.setVisibility(View.GONE);
                                        this.hintIcon6.setVisibility(View.GONE);
                                        this.hintIcon7.setVisibility(View.GONE);
                                        this.hintIcon8.setVisibility(View.GONE);
                                        this.hintIcon9.setVisibility(View.GONE);
                                        this.hintIcon10.setVisibility(View.GONE);
                                        this.hintIcon11.setVisibility(View.GONE);
                                        this.hintIcon12.setVisibility(View.GONE);
                                        if (view instanceof TextView) {
                                            this.togglePad((TextView)view, this.padGroup7, this.playerBank7);
                                        }
                                    }
                                } else if (view instanceof TextView) {
                                    this.togglePad((TextView)view, this.padGroup6, this.playerBank6);
                                }
                            } else if (view instanceof TextView) {
                                this.togglePad((TextView)view, this.padGroup5, this.playerBank5);
                            }
                        } else if (view instanceof TextView) {
                            this.togglePad((TextView)view, this.padGroup4, this.playerBank4);
                        }
                    } else if (view instanceof TextView) {
                        this.togglePad((TextView)view, this.padGroup2, this.playerBank3);
                    }
                } else if (view instanceof TextView) {
                    this.togglePad((TextView)view, this.padGroup1, this.playerBank2);
                }
            } else if (view instanceof TextView) {
                this.togglePad((TextView)view, this.padGroup0, this.playerBank1);
            }
        } else if (view instanceof TextView) {
            this.togglePad((TextView)view, this.padGroup3, this.playerBank0);
        }

        this.countPlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initComponents and every findViewById below.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_music_board);
        this.initComponents();

        (new AudioMngHelper(this)).setVolumePercent(60);
        VideoBuilder.initScreenSize(this);
        this.appContext = this;
        this.rxPermissions = new RxPermissions(this);
        this.recordPanel = (ViewGroup)this.findViewById(R.id.rl_button_panel);
        this.btnLeft = (ImageView)this.findViewById(R.id.icon_return);
        this.btnCenter = (ImageView)this.findViewById(R.id.icon_music);
        this.btnRight = (ImageView)this.findViewById(R.id.icon_edit);
        this.editLabel = (TextView)this.findViewById(R.id.tv_album_name);
        this.musicLabel = (TextView)this.findViewById(R.id.tv_music_track);
        this.editPanel = (LinearLayout)this.findViewById(R.id.ll_edit_label);
        this.recordInfoPanel = (RelativeLayout)this.findViewById(R.id.rl_record_info);
        // The header controls share onTextviewClick, which branches on the view id;
        // iv_panel_toggle has its own handler.
        this.findViewById(R.id.icon_return).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.icon_music).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.icon_edit).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.tv_album_name).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.tv_music_track).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.iv_prev_cover).setOnClickListener(this::onTextviewClick);
        this.findViewById(R.id.iv_panel_toggle).setOnClickListener(this::toggleRecordPanel);
        SessionHelper.attach(this);
        this.coverLayout = (RelativeLayout)this.findViewById(R.id.rl_pad_hints);
        this.coverLayout.setOnClickListener(view -> this.onCoverClicked(view) );
        this.hintIcon1 = (ImageView)this.findViewById(R.id.pad_hint_1);
        this.hintIcon2 = (ImageView)this.findViewById(R.id.pad_hint_2);
        this.hintIcon3 = (ImageView)this.findViewById(R.id.pad_hint_3);
        this.hintIcon4 = (ImageView)this.findViewById(R.id.pad_hint_4);
        this.hintIcon5 = (ImageView)this.findViewById(R.id.pad_hint_5);
        this.hintIcon6 = (ImageView)this.findViewById(R.id.pad_hint_6);
        this.hintIcon7 = (ImageView)this.findViewById(R.id.pad_hint_7);
        this.hintIcon8 = (ImageView)this.findViewById(R.id.pad_hint_8);
        this.hintIcon9 = (ImageView)this.findViewById(R.id.pad_hint_9);
        this.hintIcon10 = (ImageView)this.findViewById(R.id.pad_hint_10);
        this.hintIcon11 = (ImageView)this.findViewById(R.id.pad_hint_11);
        this.hintIcon12 = (ImageView)this.findViewById(R.id.pad_hint_12);
        // padViews is built in row order, six per row, from pad_c to pad_a. Later code depends on
        // this order: index / 6 gives the row, and each index matches padTextViews and the seeded
        // file list.
        TextView musicPadRow0 = (TextView) this.findViewById(R.id.pad_c);
        this.padViews.add(musicPadRow0);
        TextView musicPadRow0a = (TextView) this.findViewById(R.id.pad_d);
        this.padViews.add(musicPadRow0a);
        TextView musicPadRow0b = (TextView) this.findViewById(R.id.pad_e);
        this.padViews.add(musicPadRow0b);
        TextView musicPadRow0c = (TextView) this.findViewById(R.id.pad_f);
        this.padViews.add(musicPadRow0c);
        TextView musicPadRow0d = (TextView) this.findViewById(R.id.pad_g);
        this.padViews.add(musicPadRow0d);
        TextView musicPadRow0e = (TextView) this.findViewById(R.id.pad_a);
        this.padViews.add(musicPadRow0e);
        TextView musicPadRow1 = (TextView) this.findViewById(R.id.pad_c0);
        this.padViews.add(musicPadRow1);
        TextView musicPadRow1a = (TextView) this.findViewById(R.id.pad_d0);
        this.padViews.add(musicPadRow1a);
        TextView musicPadRow1b = (TextView) this.findViewById(R.id.pad_e0);
        this.padViews.add(musicPadRow1b);
        TextView musicPadRow1c = (TextView) this.findViewById(R.id.pad_f0);
        this.padViews.add(musicPadRow1c);
        TextView musicPadRow1d = (TextView) this.findViewById(R.id.pad_g0);
        this.padViews.add(musicPadRow1d);
        TextView musicPadRow1e = (TextView) this.findViewById(R.id.pad_a0);
        this.padViews.add(musicPadRow1e);
        TextView musicPadRow2 = (TextView) this.findViewById(R.id.pad_c0_1);
        this.padViews.add(musicPadRow2);
        TextView musicPadRow2a = (TextView) this.findViewById(R.id.pad_d0_1);
        this.padViews.add(musicPadRow2a);
        TextView musicPadRow2b = this.padSlot14 = (TextView) this.findViewById(R.id.pad_e0_1);
        this.padViews.add(musicPadRow2b);
        TextView musicPadRow2c = (TextView) this.findViewById(R.id.pad_f0_1);
        this.padGroup2.add(musicPadRow2c);
        this.padViews.add(musicPadRow2c);
        TextView musicPadRow2d = (TextView) this.findViewById(R.id.pad_g0_1);
        this.padViews.add(musicPadRow2d);
        TextView musicPadRow2e = (TextView) this.findViewById(R.id.pad_a0_1);
        this.padViews.add(musicPadRow2e);
        TextView musicPadRow3 = (TextView) this.findViewById(R.id.pad_c1);
        this.padViews.add(musicPadRow3);
        TextView musicPadRow3a = (TextView) this.findViewById(R.id.pad_d1);
        this.padViews.add(musicPadRow3a);
        TextView musicPadRow3b = (TextView) this.findViewById(R.id.pad_e1);
        this.padViews.add(musicPadRow3b);
        TextView musicPadRow3c = this.padSlot21 = (TextView) this.findViewById(R.id.pad_f1);
        this.padViews.add(musicPadRow3c);
        TextView musicPadRow3d = (TextView) this.findViewById(R.id.pad_g1);
        this.padViews.add(musicPadRow3d);
        TextView musicPadRow3e = (TextView) this.findViewById(R.id.pad_a1);
        this.padViews.add(musicPadRow3e);
        TextView musicPadRow4 = (TextView) this.findViewById(R.id.pad_c1_1);
        this.padViews.add(musicPadRow4);
        TextView musicPadRow4a = (TextView) this.findViewById(R.id.pad_d1_1);
        this.padViews.add(musicPadRow4a);
        TextView musicPadRow4b = (TextView) this.findViewById(R.id.pad_e1_1);
        this.padViews.add(musicPadRow4b);
        TextView musicPadRow4c = (TextView) this.findViewById(R.id.pad_f1_1);
        this.padViews.add(musicPadRow4c);
        TextView musicPadRow4d = this.padSlot28 = (TextView) this.findViewById(R.id.pad_g1_1);
        this.padViews.add(musicPadRow4d);
        TextView musicPadRow4e = (TextView) this.findViewById(R.id.pad_a1_1);
        this.padViews.add(musicPadRow4e);
        TextView musicPadRow5 = (TextView) this.findViewById(R.id.pad_c1_2);
        this.padViews.add(musicPadRow5);
        TextView musicPadRow5a = (TextView) this.findViewById(R.id.pad_d1_2);
        this.padViews.add(musicPadRow5a);
        TextView musicPadRow5b = (TextView) this.findViewById(R.id.pad_e1_2);
        this.padViews.add(musicPadRow5b);
        TextView musicPadRow5c = (TextView) this.findViewById(R.id.pad_f1_2);
        this.padViews.add(musicPadRow5c);
        TextView musicPadRow5d = this.padSlot34 = (TextView) this.findViewById(R.id.pad_g1_2);
        this.padViews.add(musicPadRow5d);
        TextView musicPadRow5e = (TextView) this.findViewById(R.id.pad_a1_2);
        this.padViews.add(musicPadRow5e);
        TextView musicPadRow6 = (TextView) this.findViewById(R.id.pad_c1_3);
        this.padViews.add(musicPadRow6);
        TextView musicPadRow6a = (TextView) this.findViewById(R.id.pad_d1_3);
        this.padViews.add(musicPadRow6a);
        TextView musicPadRow6b = (TextView) this.findViewById(R.id.pad_e1_3);
        this.padViews.add(musicPadRow6b);
        TextView musicPadRow6c = (TextView) this.findViewById(R.id.pad_f1_3);
        this.padViews.add(musicPadRow6c);
        TextView musicPadRow6d = (TextView) this.findViewById(R.id.pad_g1_3);
        this.padViews.add(musicPadRow6d);
        TextView musicPadRow6e = (TextView) this.findViewById(R.id.pad_a1_3);
        this.padViews.add(musicPadRow6e);
        TextView musicPadRow7 = (TextView) this.findViewById(R.id.pad_c2);
        this.padViews.add(musicPadRow7);
        TextView musicPadRow7a = (TextView) this.findViewById(R.id.pad_d2);
        this.padViews.add(musicPadRow7a);
        TextView musicPadRow7b = (TextView) this.findViewById(R.id.pad_e2);
        this.padViews.add(musicPadRow7b);
        TextView musicPadRow7c = (TextView) this.findViewById(R.id.pad_f2);
        this.padViews.add(musicPadRow7c);
        TextView musicPadRow7d = (TextView) this.findViewById(R.id.pad_g2);
        this.padViews.add(musicPadRow7d);
        TextView musicPadRow7e = (TextView) this.findViewById(R.id.pad_a2);
        this.padViews.add(musicPadRow7e);

        // every six pads form one group
        for(int i = 0; i < this.padViews.size(); ++i) {
            // For example, index 14 (pad_e0_1) gives 14 / 6 = 2 and joins padGroup2, and index 47
            // gives 7 and joins padGroup7. Each pad also gets this activity as its click listener
            // and starts off.
            TextView pad = (TextView)this.padViews.get(i);
            pad.setOnClickListener(this);
            pad.setSelected(false);
            switch (i / 6) {
                case 0:
                    this.padGroup0.add(pad);
                    break;
                case 1:
                    this.padGroup1.add(pad);
                    break;
                case 2:
                    this.padGroup2.add(pad);
                    break;
                case 3:
                    this.padGroup3.add(pad);
                    break;
                case 4:
                    this.padGroup4.add(pad);
                    break;
                case 5:
                    this.padGroup5.add(pad);
                    break;
                case 6:
                    this.padGroup6.add(pad);
                    break;
                case 7:
                    this.padGroup7.add(pad);
                    break;
                default:
                    break;
            }

        }

        for(int i = 0; i < this.padViews.size(); ++i) {
        }

        // Kept in bank order, so playerList index k is playerBank k; the editors and the pause and
        // release loops rely on that.
        this.playerList.add(this.playerBank0);
        this.playerList.add(this.playerBank1);
        this.playerList.add(this.playerBank2);
        this.playerList.add(this.playerBank3);
        this.playerList.add(this.playerBank4);
        this.playerList.add(this.playerBank5);
        this.playerList.add(this.playerBank6);
        this.playerList.add(this.playerBank7);
        this.bottomPanel = (LinearLayout)this.findViewById(R.id.ll_bottom_edit_group);
        // The edit icon is made visible regardless of the layout's initial state.
        this.btnRight.setVisibility(View.VISIBLE);
        // Runs only once padViews is complete: bindPadViews stores indexes that point into
        // padViews, and seedMusicUnits reads each pad's id by index.
        this.bindPadViews();
        this.seedMusicUnits();
        this.indicatorIcon = (ImageView)this.findViewById(R.id.iv_notice_help);
        this.progressPanel = (RelativeLayout)this.findViewById(R.id.fl_progress_panel);
        this.indicatorLeft = (ImageView)this.findViewById(R.id.iv_indicator_first);
        this.indicatorRight = (ImageView)this.findViewById(R.id.iv_indicator_second);
        this.indicatorLeft.setVisibility(View.GONE);
        this.indicatorRight.setVisibility(View.GONE);
        this.indicatorIcon.setVisibility(View.GONE);
        // Registered last; onDestroy unregisters only if the registration is still active.
        EventBus.getDefault().register(this);
    }

    /**
     * Writes the default units on first run: one row per playing pad, keyed by that pad's view id,
     * named after its row and pointed at the file with the same index. Nothing is written while
     * any MusicUnit exists, so later edits survive restarts and a partly filled table is not
     * topped up.
     */
    void seedMusicUnits() {
        String[] soundFileNames = new String[]{
                "DEEP KICK_Drums_126_01.wav",
                "DEEP KICK B_Drums_126_04.wav",
                "Criminal A_Drums_126_08.wav",
                "Criminal B_Drums_126_08.wav",
                "FrmLoop_Drums_126_04.wav",
                "Swordfish Trike_Drums_08_126.wav",
                "Raw Perc_Percussion_16_126.wav",
                "NSL Perc_Percussion_08_126.wav",
                "FRM Drum 19_Drums_126_08.wav",
                "FRM Drum 43_Drums_126_08.wav",
                "FRM Drum 43B_Percussion_126_08.wav",
                "SL Top 16_Percussion_08_126.wav",
                "ALN Bass2_Bass_126_Am_08.wav",
                "Dip Dirt_Bass_126_08.wav",
                "Nyte Ryder_Bass_16_126.wav",
                "TFU 3_Bass_08_126.wav",
                "Newgates_Bass_16_126.wav",
                "BL Dorni_Bass_08_126.wav",
                "Sunset_Melodic_08_126.wav",
                "South Beach_Melodic_08_126.wav",
                "Filther_Melodic_126_16.wav",
                "Rhodesy Filther_Melodic_16_126.wav",
                "Violet_Bass_08_126.wav",
                "Violet X_Bass_08_126.wav",
                "TFU Vox 4_Vocal_16_126.wav",
                "ChorduRoy_Melodic_126_Am_08.wav",
                "TFU Filter 13_Melodic_16_126.wav",
                "TechyRiff_Melodic_04_126.wav",
                "Lusty_Melodic_126_08.wav",
                "Air 16_Melodic_126_Am_08.wav",
                "DDFX Vox_Vocal_126_08.wav",
                "Stab Stab_Melodic_08_132.wav",
                "Chicago Stabs_Melodic_127_Gm_08.wav",
                "NightShift_Melodic_16_127.wav",
                "Rustbucket_Bass_08_128.wav",
                "Reverse Suck_FX_04_140.wav",
                "Spectral Cut_Vocal_08_126.wav",
                "TFU Vox 5_Vocal_08_126.wav",
                "TFU Vox12_Vocal_08_126.wav",
                "SwooshFX_FX_08_126.wav",
                "Eko 3_FX_126_16.wav",
                "Eko37_FX_126_16.wav",
                "Gate 22_FX_126_16.wav",
                "Pscylon_FX_02_126.wav",
                "Ee_Vocal_126_01.wav",
                "Robobird_Vocal_01_126.wav",
                "Browny_Vocal_126_01.wav",
                "Come On_Vocal_126_01.wav"};
        // Row names, indexed by padViews index / 6: index 20 gives 3 and "Melodic", index 45 gives
        // 7 and "Fx". Eight names and 48 file names match the 48 pads.
        String[] displayNames = new String[]{"Drum", "Percussion", "Bass", "Melodic", "Melodic", "Loop", "Vocal", "Fx"};
        List units = LitePal.findAll(MusicUnit.class);
        if (units.size() > 0) return;

        for(int i = 0; i < this.padViews.size(); ++i) {
            MusicUnit entry = new MusicUnit();
            entry.setMusicId(((TextView)this.padViews.get(i)).getId());
            entry.setMusicName(displayNames[i / 6]);
            // Defaults: pitch 100 and speed 100, which playUnit plays at pitch 1.0 and speed 1.25;
            // cycle 0, which loops; half volume, centred.
            entry.setMusicPitch(100);
            entry.setMusicSpeed(100);
            entry.setMusicCycle(0);
            entry.setMusicBeat(0.0f);
            entry.setMusicVolume(0.5f);
            entry.setMusicChannel(0.5f);
            entry.setMusicLike(false);
            entry.setMusicPath(soundFileNames[i]);
            entry.save();
        }

    }


    /**
     * Teardown order: stop the blinking, release the recorder, release the players, then let the
     * activity finish destroying and leave EventBus.
     */
    @Override
    protected void onDestroy() {
        this.clearSelectedAnimations();
        if (this.recorder != null) {
            this.recorder.release();
        }


        // exitRecorder sets every entry it released to null, so after a normal exit this loop
        // finds nothing left to release.
        for(int i = 0; i < this.playerList.size(); ++i) {
            if (this.playerList.get(i) != null) {
                ((MediaPlayer)this.playerList.get(i)).release();
            }
        }

        this.releasePlayers();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Each return to the screen re-enters immersive mode and hides the hints, the record panel and
     * the progress panel. The record panel shows again only through stopRecording or
     * showRecordPanel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveModeHelper.enableImmersiveMode(this);
        this.hintIcon1.setVisibility(View.GONE);
        this.hintIcon2.setVisibility(View.GONE);
        this.hintIcon3.setVisibility(View.GONE);
        this.hintIcon4.setVisibility(View.GONE);
        this.hintIcon5.setVisibility(View.GONE);
        this.hintIcon6.setVisibility(View.GONE);
        this.hintIcon7.setVisibility(View.GONE);
        this.hintIcon8.setVisibility(View.GONE);
        this.hintIcon9.setVisibility(View.GONE);
        this.hintIcon10.setVisibility(View.GONE);
        this.hintIcon11.setVisibility(View.GONE);
        this.hintIcon12.setVisibility(View.GONE);
        this.recordPanel.setVisibility(View.GONE);
        this.progressPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Pauses the players and stops blinking only when BackgroundJudgment reports false;
        // otherwise playback keeps running while the screen is stopped.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {
            this.clearSelectedAnimations();

            for(int i = 0; i < this.playerList.size(); ++i) {
                if (this.playerList.get(i) != null) {
                    ((MediaPlayer)this.playerList.get(i)).pause();
                }
            }
        }

        super.onStop();
    }

    /**
     * Handles the header controls by view id; icon_return matches no branch here. iv_prev_cover
     * pauses players and opens the background picker, icon_music enters the pick view, and
     * icon_edit, tv_album_name and tv_music_track open editors whose results arrive in
     * onActivityResult.
     */
    public void onTextviewClick(View view) {
        int id = view.getId();
        if (id != R.id.icon_return) {
            if (id == R.id.iv_prev_cover) {
                // Every remaining player is paused before the picker opens, without an isPlaying
                // check.
                for(int i = 0; i < this.playerList.size(); ++i) {
                    if (this.playerList.get(i) != null) {
                        ((MediaPlayer)this.playerList.get(i)).pause();
                    }
                }

                Intent intent = new Intent(this, ViewPageActivity.class);
                // Passes the background resource ids from FileUtils; the choice comes back as
                // request 107.
                intent.putIntegerArrayListExtra("imageIdList", FileUtils.getBackgroundResIds(false));
                this.startActivityForResult(intent, 107);
            } else if (id == R.id.icon_music) {
                // Enters the pick view, the reverse of showRecordPanel: panels swap, blinking and
                // playback stop, and all playing-pad labels are cleared, so only the restored pick
                // shows a name.
                this.recordPanel.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.VISIBLE);
                this.recordInfoPanel.setVisibility(View.VISIBLE);
                this.editPanel.setVisibility(View.GONE);
                this.clearSelectedAnimations();

                for(int i = 0; i < this.playerList.size(); ++i) {
                    if (this.playerList.get(i) != null && ((MediaPlayer)this.playerList.get(i)).isPlaying()) {
                        ((MediaPlayer)this.playerList.get(i)).pause();
                    }
                }

                Iterator iterator = this.padViews.iterator();

                while(iterator.hasNext()) {
                    TextView textView = (TextView)iterator.next();
                    textView.setText("");
                }

                ((TextView)this.padTextViews.get(this.selectedIndex)).setSelected(true);
                ((TextView)this.padViews.get(this.selectedIndex)).setScaleX(0.9f);
                ((TextView)this.padViews.get(this.selectedIndex)).setScaleY(0.9f);
                // The earlier pick, selectedIndex, has just been restored as selected and shrunk;
                // here it gets its unit's name when a unit exists.
                List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
                if (units.size() > 0) {
                    ((TextView)this.padViews.get(this.selectedIndex)).setText(((MusicUnit)units.get(0)).getMusicName());
                }
            } else if (id == R.id.icon_edit) {
                // Edits across all rows with no single unit; the result returns as request 106.
                RecodeEditActivity.launch(this, 106, this.playerList, true, null);
            } else if (id == R.id.tv_album_name) {
                // Opens the picked slot's unit. If the slot has none, a default Drum unit using
                // the "Criminal A" file is created and saved first, so the editor always receives
                // a stored unit.
                List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
                if (units.size() > 0) {
                    RecodeEditActivity.launch(this, 106, this.playerList, false, (MusicUnit) units.get(0));
                } else {
                    MusicUnit unit = new MusicUnit();
                    unit.setMusicId(((TextView)this.padViews.get(this.selectedIndex)).getId());
                    unit.setMusicName("Drum");
                    unit.setMusicPitch(100);
                    unit.setMusicSpeed(100);
                    unit.setMusicCycle(0);
                    unit.setMusicBeat(0.0f);
                    unit.setMusicVolume(0.5f);
                    unit.setMusicChannel(0.5f);
                    unit.setMusicLike(false);
                    unit.setMusicPath("Criminal A_Drums_126_08.wav");
                    unit.save();
                    RecodeEditActivity.launch(this, 106, this.playerList, false, unit);
                }
            } else if (id == R.id.tv_music_track) {
                // The same lookup-or-create as for tv_album_name, but it opens MusicEditActivity
                // and expects request 105.
                List units = LitePal.where("musicId = ?", "" + ((TextView)this.padViews.get(this.selectedIndex)).getId()).find(MusicUnit.class);
                if (units.size() > 0) {
                    MusicEditActivity.start(this, (MusicUnit) units.get(0), 105);
                } else {
                    MusicUnit unit = new MusicUnit();
                    unit.setMusicId(((TextView)this.padViews.get(this.selectedIndex)).getId());
                    unit.setMusicName("Drum");
                    unit.setMusicPitch(100);
                    unit.setMusicSpeed(100);
                    unit.setMusicCycle(0);
                    unit.setMusicBeat(0.0f);
                    unit.setMusicVolume(0.5f);
                    unit.setMusicChannel(0.5f);
                    unit.setMusicLike(false);
                    unit.setMusicPath("Criminal A_Drums_126_08.wav");
                    unit.save();
                    MusicEditActivity.start(this, unit, 105);
                }
            }
        }

    }

    /**
     * Reached only after the microphone grant: hides the record panel, switches the button to its
     * stop icon and blinks it, and sets isRecording before starting, so the next tap stops the
     * recording.
     */
    public void startRecording() {
        this.recordPanel.setVisibility(View.GONE);
        this.recordButton.setImageResource(R.drawable.ic_record_stop);
        TimeFormatter.startBlinking(this.recordButton);
        this.isRecording = true;
        AppLog.log("开始录制...");
        this.recorder.start();
    }

    /**
     * Undoes startRecording, stops all pad blinking, then opens RecordingListActivity and reports
     * an event named after this class.
     */
    public void stopRecording() {
        if (this.recordPanel != null) {
            this.recordPanel.setVisibility(View.VISIBLE);
        }

        // The recorder delivers the file path through its listener's onStop; the log below prints
        // recordedPath as that callback last set it.
        this.recorder.stop();
        this.recordButton.setImageResource(R.drawable.ic_record_start);
        TimeFormatter.stopAnimation(this.recordButton);
        this.isRecording = false;
        this.clearSelectedAnimations();
        AppLog.log("录制结束...跳转到视频播放页面...%s", this.recordedPath);
        this.showMessage(this.getString(R.string.v_8_str_record_finish));
        this.startActivity(new Intent(this, RecordingListActivity.class));
        this.reportEvent(this.getClass().getSimpleName(), null);
    }
}
