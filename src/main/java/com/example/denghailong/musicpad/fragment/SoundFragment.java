/*
 * Lists every Sound from the LitePal database through the shared SoundListAdapter, and loops the
 * chosen sound from the assets. The select callback records the path and swaps in a fresh player.
 * The name callback records the display name separately. The host reads both values through the
 * getters, and onDestroy releases the player.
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

public class SoundFragment extends Fragment {
    RecyclerView recyclerView;
    private String selectedPath;
    private String selectedName;
    private MediaPlayer mediaPlayer;
    private MusicEditActivity.SoundListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.sound_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No mode is applied afterwards, so the adapter keeps its default mode.
        adapter = new MusicEditActivity.SoundListAdapter(getContext(), LitePal.findAll(Sound.class));
        recyclerView.setAdapter(adapter);
        adapter.setOnSoundSelectListener(new MusicEditActivity.SoundListAdapter.OnSoundSelectListener() {
            @Override
            public void onSoundSelected(String soundPath, boolean isSelected) {
                // Updated on every callback, selected or not.
                selectedPath = soundPath;
                if (isSelected) {
                    // The directory and path are concatenated directly, so any separator must come
                    // from the directory value.
                    String playPath = FileUtils.getDefaultVoiceDir() + selectedPath;
                    try {
                        // If the asset cannot be opened, IOException skips the player setup and is
                        // only logged.
                        AssetFileDescriptor fd = getActivity().getAssets().openFd(playPath);
                        if (fd != null) {
                            // The previous player is released before replacement, so only one
                            // sound loops.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // The player is given the asset's offset and length inside the
                            // package, and afterwards the descriptor is no longer needed and is
                            // closed.
                            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                            fd.close();
                            // Synchronous preparation blocks the caller until the sound can start.
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Deselecting stops the loop by releasing the player.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }

            @Override
            public void onSoundNameSelected(String soundName) {
                // The name may arrive apart from the path, so each getter can reflect a different
                // event.
                selectedName = soundName;
            }
        });
        recyclerView.scrollToPosition(0);
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getSelectedName() {
        return selectedName;
    }

    @Override
    public void onDestroy() {
        // Frees the native player when the fragment is torn down.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
