/*
 * Edits how one music unit plays and saves the settings through LitePal. Callers go through
 * launch, which stores the shared player list, the mode flag and the unit in static fields;
 * onCreate and initViews then read them, and the fields keep their values from the last launch. In
 * speed/pitch mode only the speed panel shows, and its buttons change the playback params of every
 * playing player in the shared list. Otherwise the beat panel shows, and a private MediaPlayer
 * previews the unit with its saved beat, cycle, volume and channel. Saving writes the chosen
 * values back to the database and closes the screen.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.denghailong.bean.MusicUnit;
import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.FileUtils;

import res.IdRes;
import res.LayoutRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RecodeEditActivity extends AppCompatActivity {
    private static final String TAG = RecodeEditActivity.class.getSimpleName();
    /**
     * Index in this list is the beat number stored in musicBeat; initViews fills it in the order
     * beat1 to beat5.
     */
    private List<TextView> beatViews = new ArrayList<TextView>();
    /**
     * Index 0 is the loop button and 1 the once button, matching the musicCycle value, where 0
     * means looping.
     */
    private List<TextView> cycleViews = new ArrayList<TextView>();
    /**
     * Preview player for beat mode only; it is created with the activity and released in
     * onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();
    private TextView speedText, pitchText;

    TextView beatButton1, beatButton2, beatButton3, beatButton4, beatButton5;
    TextView loopButton, onceButton;
    LinearLayout speedPanel, beatPanel;
    SeekBar volumeBar, channelBar;
    /**
     * Players handed in by launch; speed and pitch buttons change only those elements that are
     * playing at the time of the click, each cast to MediaPlayer.
     */
    private static ArrayList players;
    private static boolean speedPitchMode;
    private static MusicUnit currentUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityRecodeEdit);
        // The music volume is set to 60 percent before any view lookup, so it is set even if later setup
        // fails.
        new AudioMngHelper(this).setVolumePercent(60);
        speedPanel = (LinearLayout) findViewById(IdRes.speedPanel);
        beatPanel = (LinearLayout) findViewById(IdRes.beatPanel);
        beatButton1 = (TextView) findViewById(IdRes.beat1);
        beatButton2 =  (TextView) findViewById(IdRes.beat2);
        beatButton3 = (TextView) findViewById(IdRes.beat3);
        beatButton4 = (TextView) findViewById(IdRes.beat4);
        beatButton5 = (TextView) findViewById(IdRes.beat5);
        loopButton = (TextView) findViewById(IdRes.cycleLoop);
        onceButton = (TextView) findViewById(IdRes.cycleOnce);
        volumeBar = (SeekBar) findViewById(IdRes.volumeBar);
        channelBar = (SeekBar) findViewById(IdRes.channelBar);

        findViewById(IdRes.beat1).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.beat2).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.beat3).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.beat4).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.beat5).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.extraOption).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.cycleLoop).setOnClickListener(this::onTextviewClick);
        findViewById(IdRes.cycleOnce).setOnClickListener(this::onTextviewClick);

        // initViews uses the panel and beat/cycle view fields assigned above, so it must run after
        // these lookups.
        initViews();
        // One PlaybackParams instance is reused by every speed and pitch click, so a pitch change
        // also sends the speed set earlier, and the other way round.
        playbackParams = new PlaybackParams();
    }

    /**
     * Exactly the view at index is selected and all others cleared; an index outside 0..4 clears
     * them all.
     */
    private void selectBeat(int index) {
        for(int i = 0; i < beatViews.size(); ++ i) {
            beatViews.get(i).setSelected(index == i);
        }
    }

    /**
     * Besides the selection, choosing a cycle sets looping for index 0 only and starts the preview
     * if it is not already playing.
     */
    private void selectCycle(int index) {
        for(int i = 0; i < cycleViews.size(); ++ i) {
            cycleViews.get(i).setSelected(index == i);
        }
        player.setLooping(index == 0);
        if (!player.isPlaying()) player.start();
    }

    PlaybackParams playbackParams;
    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Volume is applied only when the user lets go of a bar, not while dragging.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Channel is the left share: volume progress 8 and channel progress 3 give volume 0.8,
            // left 0.8*0.3 = 0.24 and right 0.8*0.7 = 0.56.
            float volume = volumeBar.getProgress()/10f;
            float percent = channelBar.getProgress()/10f;
            float leftVolume = volume*percent;
            float rightVolume = volume * (1-percent);
            Log.d(TAG, "onStopTrackingTouch: left = "+leftVolume+"  right = "+ rightVolume);
            player.setVolume(leftVolume,rightVolume);


        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == IdRes.backButton) {
                RecodeEditActivity.this.finish();
            }else if(id == IdRes.saveButton) {
                // updateAll with no condition writes speed and pitch to every MusicUnit row, not
                // only the current one.
                if(speedPitchMode) {
                    MusicUnit musicUnit = new MusicUnit();
                    musicUnit.setMusicSpeed(Integer.valueOf(speedText.getText().toString()));
                    musicUnit.setMusicPitch(Integer.valueOf(pitchText.getText().toString()));
                    musicUnit.updateAll();

                }else {
                    MusicUnit musicUnit=new MusicUnit();
                    // The index of the selected beat view is stored; if none is selected the beat
                    // stays at the unit's initial value.
                    for(int i = 0; i < beatViews.size(); ++ i) {
                        if(beatViews.get(i).isSelected()) musicUnit.setMusicBeat(i);
                    }
                    for(int j = 0; j < cycleViews.size(); ++ j) {
                        if(cycleViews.get(j).isSelected()) musicUnit.setMusicCycle(j);
                    }
                    // Progress is stored divided by 10, the inverse of the times-10 used when
                    // initViews restores the bars.
                    musicUnit.setMusicVolume(volumeBar.getProgress()/10f);
                    musicUnit.setMusicChannel(channelBar.getProgress()/10f);
                    // updateAll skips Java defaults: a chosen 0 (first beat, loop, silent, all
                    // right) must be asked for, or the stored value stays.
                    if (musicUnit.getMusicBeat() == 0) musicUnit.setToDefault("musicBeat");
                    if (musicUnit.getMusicCycle() == 0) musicUnit.setToDefault("musicCycle");
                    if (musicUnit.getMusicVolume() == 0) musicUnit.setToDefault("musicVolume");
                    if (musicUnit.getMusicChannel() == 0) musicUnit.setToDefault("musicChannel");
                    // Only rows whose musicId equals the launched unit's id are changed.
                    musicUnit.updateAll("musicId = ?",currentUnit.getMusicId()+"");

                }

                // The screen closes after saving in either mode.
                RecodeEditActivity.this.finish();
            }else if(id == IdRes.speedDownButton) {
                int value = Integer.valueOf(speedText.getText().toString());
                // Lower bound of 10: 30 becomes 20, while 15 or 20 become 10 because the result
                // must stay above 10 to be used.
                value = (value - 10 > 10 ? value - 10 : 10);
                speedText.setText(""+value);
                value+=25;
                // The shown number is offset by 25 before becoming a rate, so a displayed 20 plays
                // at (20+25)/100 = 0.45.
                float speed = value/100.0f;
                // apply the new speed to every player that is currently playing
                for(int i=0;i<players.size();i++){
                    if(((MediaPlayer) players.get(i)).isPlaying()){
                        // setPlaybackParams can throw on a player in a bad state or with
                        // unsupported params; the error is logged and the other players still get
                        // the new speed.
                        try {
                            ((MediaPlayer) players.get(i)).setPlaybackParams(playbackParams.setSpeed(speed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }else if(id == IdRes.speedUpButton) {
                int value = Integer.valueOf(speedText.getText().toString());
                // Steps up by 10 while the result stays below 320; from 310 or more the value
                // jumps to 120 instead, since 320 is not below 320.
                value = (value + 10 < 320 ? value + 10 : 120);
                speedText.setText(""+value);
                value+=25;
                // Same +25 offset as speed down: a displayed 310 plays at 3.35.
                float speed = value/100.0f;
                for(int i=0;i<players.size();i++){
                    if(((MediaPlayer) players.get(i)).isPlaying()){
                        try {
                            ((MediaPlayer) players.get(i)).setPlaybackParams(playbackParams.setSpeed(speed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }else if(id == IdRes.pitchDownButton) {
                int value = Integer.valueOf(pitchText.getText().toString());
                // Lower bound of 20: 25 or 30 become 20, giving pitch 0.2.
                value = (value - 10 > 20 ? value - 10 : 20);
                pitchText.setText(""+value);
                float pitch = value / 100.0f;
                for(int i=0;i<players.size();i++){
                    if(((MediaPlayer) players.get(i)).isPlaying()){
                        ((MediaPlayer) players.get(i)).setPlaybackParams(playbackParams.setPitch(pitch));
                    }
                }
            }else if(id == IdRes.pitchUpButton) {
                int value = Integer.valueOf(pitchText.getText().toString());
                // Capped at 100, so the highest pitch is 1.0; 95 becomes 100.
                value = (value + 10 < 100 ? value + 10 : 100);
                pitchText.setText(""+value);
                float pitch = value / 100.0f;
                for(int i=0;i<players.size();i++){
                    if(((MediaPlayer) players.get(i)).isPlaying()){
                        ((MediaPlayer) players.get(i)).setPlaybackParams(playbackParams.setPitch(pitch));
                    }
                }
            }
        }
    };

    /**
     * Wires the panel buttons, shows the panel for the current mode and, in beat mode, restores
     * the unit's settings and starts the preview.
     */
    private void initViews() {
        speedText = (TextView)findViewById(IdRes.speedText);
        pitchText = (TextView)findViewById(IdRes.pitchText);

        findViewById(IdRes.backButton).setOnClickListener(buttonListener);
        findViewById(IdRes.saveButton).setOnClickListener(buttonListener);
        findViewById(IdRes.speedDownButton).setOnClickListener(buttonListener);
        findViewById(IdRes.speedUpButton).setOnClickListener(buttonListener);
        findViewById(IdRes.pitchDownButton).setOnClickListener(buttonListener);
        findViewById(IdRes.pitchUpButton).setOnClickListener(buttonListener);

        speedPanel.setVisibility(speedPitchMode ?  View.VISIBLE : View.GONE);
        beatPanel.setVisibility(!speedPitchMode ?  View.VISIBLE : View.GONE);

        // Speed and pitch texts come from the first stored MusicUnit; with an empty table they
        // keep the layout's text, which the speed and pitch buttons then parse as integers.
        List<MusicUnit> musicUnits = LitePal.findAll(MusicUnit.class,false);
        if (musicUnits.size()>0 && musicUnits.get(0)!=null){
            speedText.setText(String.valueOf(musicUnits.get(0).getMusicSpeed()));
            pitchText.setText(String.valueOf(musicUnits.get(0).getMusicPitch()));
        }

        // The order of adds fixes the index mapping used by selectBeat, selectCycle and the save
        // handler.
        beatViews.add(beatButton1);
        beatViews.add(beatButton2);
        beatViews.add(beatButton3);
        beatViews.add(beatButton4);
        beatViews.add(beatButton5);
        cycleViews.add(loopButton);
        cycleViews.add(onceButton);

        if (!speedPitchMode){
            selectBeat((int) currentUnit.getMusicBeat());
            selectCycle(currentUnit.getMusicCycle());
            // Stored volume and channel are multiplied by 10 to give bar progress, e.g. 0.6 gives
            // 6.
            volumeBar.setProgress((int) (currentUnit.getMusicVolume()*10));
            channelBar.setProgress((int) (currentUnit.getMusicChannel()*10));

            // A unit with no music path plays a resource found by its resource id; otherwise the
            // path is read from the app's assets under the default voice directory.
            if (TextUtils.isEmpty(currentUnit.getMusicPath())){
                try {
                    player.reset();
                    player.setDataSource(RecodeEditActivity.this,FileUtils.getResourceUri(currentUnit.getResourcesId()));
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                String musicPath =  FileUtils.getDefaultVoiceDir()+ currentUnit.getMusicPath();
                try {
                    // openFd throws an IOException when the asset cannot be opened as a
                    // descriptor, which skips the reset and prepare below.
                    AssetFileDescriptor fileDescriptor = getAssets().openFd(musicPath);
                    if (fileDescriptor != null){
                        player.reset();
                        // Offset and length are passed because the asset descriptor points into a
                        // larger file holding many assets.
                        player.setDataSource(fileDescriptor.getFileDescriptor(),
                                fileDescriptor.getStartOffset(),
                                fileDescriptor.getLength());
                        player.prepare();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Looping is set again after prepare, from the unit's cycle, since reset clears the
            // earlier setLooping done by selectCycle.
            player.setLooping(currentUnit.getMusicCycle() == 0);
            player.start();


            // Same left/right split as the seek bar listener, using the stored values.
            float leftVolume = currentUnit.getMusicVolume() * currentUnit.getMusicChannel();
            float rightVolume = currentUnit.getMusicVolume() * (1-currentUnit.getMusicChannel());
            player.setVolume(leftVolume,rightVolume);


            // Seek bar listeners are attached only in beat mode, after the initial progress is
            // set.
            volumeBar.setOnSeekBarChangeListener(volumeListener);
            channelBar.setOnSeekBarChangeListener(volumeListener);
        }
    }
    /**
     * Stores its arguments in static fields for the new instance to read, then starts it for a
     * result with requestCode.
     */
    public static void launch(Activity activity, int requestCode, ArrayList playerList, boolean isSpeedPitchMode,MusicUnit musicUnit) {
        players = playerList;
        speedPitchMode = isSpeedPitchMode;
        currentUnit = musicUnit;
        activity.startActivityForResult(new Intent(activity, RecodeEditActivity.class), requestCode);
    }

    @Override
    protected void onDestroy() {
        // The player is released whether it is playing, finished or was never started.
        if (player != null){
            // release frees the native player; it must not be used afterwards.
            player.release();
        }
        super.onDestroy();

    }

    /**
     * Maps each beat and cycle view id to its index; extraOption is routed here but matches no
     * branch, so its click does nothing.
     */
    public void onTextviewClick(View view) {
        int id = view.getId();
        if (id == IdRes.beat1){
            selectBeat(0);
        }else if (id == IdRes.beat2){
            selectBeat(1);
        }else if (id == IdRes.beat3){
            selectBeat(2);
        }else if (id == IdRes.beat4){
            selectBeat(3);
        }else if (id == IdRes.beat5){
            selectBeat(4);
        }else if (id == IdRes.cycleLoop){
            selectCycle(0);
        }else if (id == IdRes.cycleOnce){
            selectCycle(1);
        }
    }
}
