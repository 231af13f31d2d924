/*
 * Lists sounds from the LitePal database through the shared SoundListAdapter in favorite mode, and
 * loops the chosen sound from the app's assets. The adapter's select callback stores the path,
 * builds the asset path and replaces any current player with a new one. Deselecting, the adapter's
 * stop callback and onDestroy all release the player. The host reads the chosen path and the fixed
 * category through the getters.
 */
package com.example.denghailong.musicpad.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.denghailong.bean.Sound;
import com.example.denghailong.musicpad.activity.MusicEditActivity;
import com.example.denghailong.musicpad.utils.FileUtils;
import com.lanvefen.lauchpad.R;

import java.io.IOException;

import org.litepal.LitePal;

public class LoveFragment extends Fragment {
    RecyclerView recyclerView;
    private String selectedPath;
    private MediaPlayer mediaPlayer;
    private MusicEditActivity.SoundListAdapter adapter;
    /**
     * Never reassigned here, so getCategory always returns "_love_".
     */
    private String category = "_love_";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_love, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.love_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every Sound row is loaded, and narrowing to favorites is left to applyMode below.
        adapter = new MusicEditActivity.SoundListAdapter(getContext(), LitePal.findAll(Sound.class));
        recyclerView.setAdapter(adapter);
        adapter.setOnSoundSelectListener(new MusicEditActivity.SoundListAdapter.OnSoundSelectListener() {
            @Override
            public void onSoundSelected(String soundPath, boolean isSelected) {
                // Stored before the isSelected check, so getSelectedPath returns the last touched
                // path even after a deselect.
                selectedPath = soundPath;
                if (isSelected) {
                    // Plain string joining adds no separator, so the directory value must supply
                    // its own.
                    String playPath = FileUtils.getDefaultVoiceDir() + selectedPath;
                    try {
                        // openFd throws IOException if the asset cannot be opened as a descriptor;
                        // the catch below then leaves nothing playing.
                        AssetFileDescriptor fd = getActivity().getAssets().openFd(playPath);
                        if (fd != null) {
                            // Releasing the old player first keeps only one looping sound at a
                            // time.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // Offset and length are needed because the descriptor points into the
                            // packaged archive. The descriptor can be closed once setDataSource
                            // returns.
                            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                            fd.close();
                            // prepare is synchronous and blocks the calling thread until the sound
                            // is ready.
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }

            @Override
            public void onSoundNameSelected(String soundName) {
            }
        });

        // The adapter can stop playback on its own through this callback, which also releases the
        // player.
        adapter.setOnSoundStopListener(new MusicEditActivity.SoundListAdapter.OnSoundStopListener() {
            @Override
            public void onSoundStop() {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        });
        // Applied after the listeners are set, so the filtered list already reports selections
        // here.
        adapter.applyMode(MusicEditActivity.SoundListAdapter.MODE_FAVORITE);
        recyclerView.scrollToPosition(0);
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void onDestroy() {
        // Releasing here frees the native player when the fragment goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
