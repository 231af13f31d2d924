/*
 * Opens the sound editor the way the board does, by tapping its track label and building the
 * editor from the intent the board started. The tests then drive the editor's lists. Picking a
 * group and a sound and confirming produces a result that the board applies to pad_c, and toggling
 * the love mark adds a sound to the favourites tab or removes it. Robolectric does not route the
 * editor's result to the board, so the test hands it over.
 */
package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.denghailong.bean.MusicUnit;
import com.example.denghailong.bean.SubSound;
import com.lanvefen.lauchpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackShadowMediaPlayer.class)
public class MusicEditActivityTest {

    private MusicBoardActivity board;
    private Intent started;
    private MusicEditActivity editor;

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        board = Robolectric.buildActivity(MusicBoardActivity.class).setup().get();
        board.findViewById(R.id.tv_music_track).performClick();
        started = shadowOf(board).getNextStartedActivity();
        // Building from the captured intent gives the editor the same extras the board sent.
        editor = Robolectric.buildActivity(MusicEditActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /** The rows of the list shown in the tab whose RecyclerView has this id. */
    private RecyclerView list(int id) {
        RecyclerView list = editor.findViewById(id);
        // A RecyclerView creates row holders only during layout, so each call measures and lays it
        // out at 480 by 4000 pixels, which is tall enough for the rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(View row) {
        return ((TextView) row.findViewById(R.id.sound_item_title)).getText().toString();
    }

    @Test
    public void soundChosenInAGroupGoesBackToTheBoardPad() {
        RecyclerView sounds = list(R.id.sound_recyclerview);
        // the groups of voice/default, one per name part after the title
        assertEquals(6, sounds.getAdapter().getItemCount());
        View group = row(sounds, 0);
        String groupTitle = title(group);
        group.performClick();
        // The group click replaces the list's content, so the list is laid out again before the
        // sound row is read.
        sounds = list(R.id.sound_recyclerview);
        View sound = row(sounds, 0);
        sound.performClick();
        SubSound chosen = LitePal.where("groupTitle = ? and soundTitle = ?", groupTitle, title(sound)).find(SubSound.class).get(0);

        editor.findViewById(R.id.music_edit_ok).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // receiveResult delivers the editor's result intent to the board as the answer to the
        // request it started.
        shadowOf(board).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        TextView pad = board.findViewById(R.id.pad_c);
        MusicUnit unit = LitePal.where("musicId = ?", "" + pad.getId()).find(MusicUnit.class).get(0);
        assertEquals(chosen.getPath(), unit.getMusicPath());
        assertEquals(groupTitle, unit.getMusicName());
        assertEquals(groupTitle, pad.getText().toString());
    }

    @Test
    public void favouritesTabListsTheLovedSoundsOnly() {
        RecyclerView sounds = list(R.id.sound_recyclerview);
        row(sounds, 1).performClick();
        sounds = list(R.id.sound_recyclerview);
        View loved = row(sounds, 0);
        loved.findViewById(R.id.sound_item_love).performClick();

        editor.findViewById(R.id.music_tab_love).performClick();
        RecyclerView favourites = list(R.id.love_recyclerview);
        // Only the one sound loved above is listed.
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals(title(loved), title(row(favourites, 0)));

        // no longer loved: it leaves the list
        row(favourites, 0).findViewById(R.id.sound_item_love).performClick();
        // The count drops on the same adapter, with no further layout.
        assertEquals(0, favourites.getAdapter().getItemCount());
    }
}
