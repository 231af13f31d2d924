/*
 * Lists every Sound from the LitePal database through the shared SoundListAdapter, and loops a
 * chosen sound from the assets while it stays selected. The select callback stores the path; the
 * name callback separately stores the display name. The host reads both through the getters.
 * handleBack lets the host's back action first leave selected mode, and it finishes the activity
 * only when the list is already in normal mode.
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

public class MusicFragment extends Fragment {
    RecyclerView recyclerView;
    private String selectedPath;
    private String selectedName;
    private MediaPlayer mediaPlayer;
    private MusicEditActivity.SoundListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.music_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicEditActivity.SoundListAdapter(getContext(), LitePal.findAll(Sound.class));
        recyclerView.setAdapter(adapter);
        adapter.setOnSoundSelectListener(new MusicEditActivity.SoundListAdapter.OnSoundSelectListener() {
            @Override
            public void onSoundSelected(String soundPath, boolean isSelected) {
                // Set on both select and deselect, so the getter reflects the last touched item.
                selectedPath = soundPath;
                if (isSelected) {
                    // No separator is inserted, so the directory value must end with one.
                    String playPath = FileUtils.getDefaultVoiceDir() + selectedPath;
                    try {
                        // A missing or unopenable asset throws IOException, which is only logged,
                        // so the selection stays without sound.
                        AssetFileDescriptor fd = getActivity().getAssets().openFd(playPath);
                        if (fd != null) {
                            // Only one player is kept, so the previous one is released before a
                            // new one is made.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // The descriptor may be closed right after setDataSource because the
                            // player does not depend on it afterwards.
                            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                            fd.close();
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
                // The name arrives through its own callback, so selectedName and selectedPath are
                // updated independently.
                selectedName = soundName;
            }
        });
        recyclerView.scrollToPosition(0);
    }

    public void handleBack() {
        // The first back press in selected mode returns to normal mode, stops the sound and
        // scrolls to the top. A press in any other mode finishes the host activity.
        if (adapter.getMode() == MusicEditActivity.SoundListAdapter.MODE_SELECTED) {
            adapter.setMode(MusicEditActivity.SoundListAdapter.MODE_NORMAL);
            // setMode alone does not redraw rows, so a full refresh is forced.
            adapter.notifyDataSetChanged();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            recyclerView.scrollToPosition(0);
        } else {
            getActivity().finish();
        }

    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getSelectedName() {
        return selectedName;
    }

    @Override
    public void onDestroy() {
        // Frees the native player when the fragment is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
