/*
 * Starts the pad board over a fresh database and opens the record editor from two of the board's
 * buttons, one leading to the beat panel and one to the speed panel. The beat test stores non-zero
 * cycle and beat values on pad_c, saves zeros and checks that only that pad changed. The speed
 * test starts pad_c playing, steps speed and pitch in the editor, and checks the live player,
 * every stored unit and the release of the editor's preview player.
 */
package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.denghailong.bean.MusicUnit;
import com.lanvefen.lauchpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackShadowMediaPlayer.class)
public class RecodeEditActivityTest {

    private MusicBoardActivity board;
    private ActivityController<RecodeEditActivity> editorController;

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        board = Robolectric.buildActivity(MusicBoardActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Asserts which activity the button started, then builds it from that intent and keeps its
     * controller so a test can tear it down.
     */
    private RecodeEditActivity openEditor(int buttonId) {
        board.findViewById(buttonId).performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(RecodeEditActivity.class.getName(), intent.getComponent().getClassName());
        editorController = Robolectric.buildActivity(RecodeEditActivity.class, intent).setup();
        return editorController.get();
    }

    private MusicUnit unitOf(int padId) {
        int viewId = board.findViewById(padId).getId();
        return LitePal.where("musicId = ?", "" + viewId).find(MusicUnit.class).get(0);
    }

    @Test
    public void beatPanelSavesTheSelectedPadOnlyZeroValuesIncluded() {
        // LitePal's updateAll on a fresh object writes only the fields set to non-default values,
        // so this puts cycle 1 and beat 2 on pad_c alone, and the zeros read back later must come
        // from the editor's save.
        MusicUnit once = new MusicUnit();
        once.setMusicCycle(1);
        once.setMusicBeat(2);
        once.updateAll("musicId = ?", "" + board.findViewById(R.id.pad_c).getId());

        // the selected pad is the first one (pad_c) until another is chosen
        RecodeEditActivity editor = openEditor(R.id.tv_album_name);
        // The beat button for the stored value 2 starts out selected.
        assertTrue(editor.findViewById(R.id.music_beat_2).isSelected());
        editor.findViewById(R.id.music_beat_cycle_0).performClick();
        editor.findViewById(R.id.music_beat_0).performClick();
        ((SeekBar) editor.findViewById(R.id.music_beat_volume)).setProgress(8);
        ((SeekBar) editor.findViewById(R.id.music_beat_channel)).setProgress(0);
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.isFinishing());

        MusicUnit saved = unitOf(R.id.pad_c);
        assertEquals(0, saved.getMusicCycle());
        assertEquals(0f, saved.getMusicBeat(), 0f);
        // Volume progress 8 is read back as 0.8, and channel progress 0 as 0.
        assertEquals(0.8f, saved.getMusicVolume(), 0.001f);
        assertEquals(0f, saved.getMusicChannel(), 0f);
        assertEquals("Drum", saved.getMusicName());
        assertEquals("DEEP KICK_Drums_126_01.wav", saved.getMusicPath());
        MusicUnit other = unitOf(R.id.pad_d);
        // pad_d keeps its seeded volume and channel of 0.5, which shows the save touched only the
        // selected pad.
        assertEquals(0.5f, other.getMusicVolume(), 0f);
        assertEquals(0.5f, other.getMusicChannel(), 0f);
    }

    @Test
    public void speedPanelChangesPlayingPadsAndSavesForEveryPad() {
        board.findViewById(R.id.pad_c).performClick();
        MediaPlayer playing = ReflectionHelpers.getField(board, "playerBank1");

        RecodeEditActivity editor = openEditor(R.id.icon_edit);
        TextView speed = editor.findViewById(R.id.speedText);
        assertEquals("100", speed.getText().toString());
        editor.findViewById(R.id.speedUpButton).performClick();
        editor.findViewById(R.id.pitchDownButton).performClick();
        assertEquals("110", speed.getText().toString());
        // pad_c plays at speed 1.25 on the board. One 10-point step raises it by 0.10 to 1.35, and
        // one pitch step down sets pitch 0.9, that is, 90 of 100.
        assertEquals(1.35f, playing.getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(0.9f, playing.getPlaybackParams().getPitch(), 0.001f);

        editor.findViewById(R.id.saveButton).performClick();
        // Speed and pitch are saved on every unit, not only on the one that is playing.
        for (MusicUnit unit : LitePal.findAll(MusicUnit.class)) {
            assertEquals(110, unit.getMusicSpeed());
            assertEquals(90, unit.getMusicPitch());
        }

        // the editor's own preview player, never started in this mode, is released on close
        MediaPlayer preview = ReflectionHelpers.getField(editor, "player");
        editorController.pause().stop().destroy();
        // END is the shadow state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
