/*
 * Shows a searchable list of sounds from the LitePal database through the shared SoundListAdapter,
 * and loops a selected sound from the assets. The host drives filtering by calling search with a
 * keyword and a category. The adapter's select callback plays or releases the sound, as in the
 * other sound-list fragments. The player is released on deselect, on an empty search and in
 * onDestroy.
 */
package com.example.denghailong.musicpad.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.denghailong.bean.Sound;
import com.example.denghailong.musicpad.activity.MusicEditActivity;
import com.example.denghailong.musicpad.utils.FileUtils;
import com.lanvefen.lauchpad.R;

import java.io.IOException;

import org.litepal.LitePal;

public class SouchFragment extends Fragment {
    RecyclerView recyclerView;
    private String selectedPath;
    private MediaPlayer mediaPlayer;
    private MusicEditActivity.SoundListAdapter adapter;
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_souch, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.souch_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // All rows are loaded, and narrowing to matches is done by applySearch.
        adapter = new MusicEditActivity.SoundListAdapter(getContext(), LitePal.findAll(Sound.class));
        recyclerView.setAdapter(adapter);
        adapter.setOnSoundSelectListener(new MusicEditActivity.SoundListAdapter.OnSoundSelectListener() {
            @Override
            public void onSoundSelected(String soundPath, boolean isSelected) {
                // Kept on deselect too, so getSelectedPath gives the last item touched.
                selectedPath = soundPath;
                if (isSelected) {
                    // Joined without a separator, so the directory string must end with one.
                    String playPath = FileUtils.getDefaultVoiceDir() + selectedPath;
                    try {
                        // An unopenable asset throws IOException, which is logged below, and no
                        // new player starts.
                        AssetFileDescriptor fd = getActivity().getAssets().openFd(playPath);
                        if (fd != null) {
                            // Any earlier player is released so two loops never overlap.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // Offset and length select this asset's bytes, so the descriptor can
                            // be closed once the source is set.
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
            }
        });
        // Starts in search mode with an empty keyword and category, so the first list is whatever
        // the adapter yields for empty criteria.
        adapter.applySearch(MusicEditActivity.SoundListAdapter.MODE_SEARCH, "", "");
        recyclerView.scrollToPosition(0);
    }

    public void search(String keyword, String category) {
        // An empty or null keyword stops playback before the list is refiltered. A non-empty
        // keyword leaves any current sound playing.
        if (TextUtils.isEmpty(keyword)) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        // Filtering is delegated to the adapter with the given category on every call, including
        // empty ones.
        adapter.applySearch(MusicEditActivity.SoundListAdapter.MODE_SEARCH, keyword, category);
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onDestroy() {
        // Releases the player when the fragment is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
