/*
 * Lets the user pick a sound for the MusicUnit left in currentUnit by start(). When the Sound
 * table is empty, it is first filled through LitePal from the default voice files. Four tab
 * fragments then share one container, with one shown at a time. currentFragment tracks the shown
 * tab and decides what back and OK do. Opening search remembers the tab it came from in
 * tabBeforeSearch, to return there and to scope the search. OK reads the choice from the shown
 * fragment, saves it into the unit and returns path and name as the result. SoundListAdapter keeps
 * one row list that switches between groups and sounds by mode.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.example.denghailong.bean.MusicUnit;
import com.example.denghailong.bean.Sound;
import com.example.denghailong.bean.SubSound;
import com.example.denghailong.musicpad.fragment.LoveFragment;
import com.example.denghailong.musicpad.fragment.MusicFragment;
import com.example.denghailong.musicpad.fragment.SouchFragment;
import com.example.denghailong.musicpad.fragment.SoundFragment;
import com.example.denghailong.musicpad.utils.ClearEditText;
import com.example.denghailong.musicpad.utils.FileUtils;
import com.lanvefen.lauchpad.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Chooses the sound of one pad: the sound, music, favourites and search tabs list the sounds of
 * voice/default; OK stores the chosen path (and group name) in the pad's MusicUnit. Started by
 * MusicBoardActivity through start(); views are bound by MusicEditActivity_ViewBinding.
 */
public class MusicEditActivity extends AppCompatActivity {

    TextView titleTV;
    TextView souchTitle;
    RelativeLayout musicToolBar;
    LinearLayout souchToolBar;
    ClearEditText seachBar;

    /** Like RecodeEditActivity, the unit is handed over in a static field. */
    private static MusicUnit currentUnit;

    private Unbinder unbinder;
    private SoundFragment soundFragment;
    private MusicFragment musicFragment;
    private LoveFragment loveFragment;
    private SouchFragment souchFragment;
    /**
     * The tab on screen; saveSelection and onBackPressed both branch on it, and showTab keeps it
     * current.
     */
    private Fragment currentFragment;
    /**
     * The tab shown when search opened; cancel returns to it, and a search from the favourites is
     * limited to them.
     */
    private Fragment tabBeforeSearch;

    /**
     * Must be used to open this screen, since saveSelection writes only into the unit stored here;
     * a null unit means OK saves nothing.
     */
    public static void start(Activity activity, MusicUnit unit, int requestCode) {
        currentUnit = unit;
        activity.startActivityForResult(new Intent(activity, MusicEditActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_edit);
        // Needs the content view set just above, as the bound views are looked up in the decor
        // view.
        unbinder = new MusicEditActivity_ViewBinding(this, getWindow().getDecorView());
        // Runs before the fragments are built, so the sound rows exist when the tabs first read
        // them.
        seedSounds();

        soundFragment = new SoundFragment();
        musicFragment = new MusicFragment();
        loveFragment = new LoveFragment();
        souchFragment = new SouchFragment();
        // All four tabs are added at once and three are hidden. commitNow applies this before any
        // tab click can hide or show one.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.music_edit_container, soundFragment)
                .add(R.id.music_edit_container, musicFragment).hide(musicFragment)
                .add(R.id.music_edit_container, loveFragment).hide(loveFragment)
                .add(R.id.music_edit_container, souchFragment).hide(souchFragment)
                .commitNow();
        currentFragment = soundFragment;

        findViewById(R.id.music_tab_sound).setOnClickListener(v -> showTab(soundFragment));
        findViewById(R.id.music_tab_music).setOnClickListener(v -> showTab(musicFragment));
        findViewById(R.id.music_tab_love).setOnClickListener(v -> showTab(loveFragment));
        // The sound tab starts selected to match the fragment shown; the search fragment has no
        // tab button.
        findViewById(R.id.music_tab_sound).setSelected(true);
    }

    /**
     * The sound lists read Sound/SubSound rows; the first time, they are filled from the files in
     * voice/default, whose names read "title_Group_...": "DEEP KICK_Drums_126_01.wav" is the sound
     * "DEEP KICK" of the group "Drums".
     */
    private void seedSounds() {
        // Seeding runs only while the Sound table is empty, so it happens once per database.
        if (!LitePal.findAll(Sound.class).isEmpty()) return;
        List<String> groups = new ArrayList<>();
        for (String fileName : FileUtils.listDefaultVoices()) {
            // "DEEP KICK_Drums_126_01.wav" splits into "DEEP KICK", "Drums", "126" and "01.wav". A
            // name without "_" is used whole as both title and group. The stored path is the bare
            // file name.
            String[] parts = fileName.split("_");
            String group = parts.length > 1 ? parts[1] : parts[0];
            SubSound subSound = new SubSound();
            subSound.setGroupTitle(group);
            subSound.setSoundTitle(parts[0]);
            subSound.setPath(fileName);
            subSound.save();
            // The groups list keeps a single Sound row per group title, however many files share
            // it.
            if (!groups.contains(group)) {
                groups.add(group);
                Sound sound = new Sound();
                sound.setGroupTitle(group);
                sound.save();
            }
        }
    }

    private void showTab(Fragment fragment) {
        if (fragment == loveFragment) {
            // The favourites are read again each time the tab opens: another tab may have marked some.
            getSupportFragmentManager().beginTransaction().detach(loveFragment).commitNow();
            getSupportFragmentManager().beginTransaction().attach(loveFragment).commitNow();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old tab is hidden and the new one shown in one transaction; showing the tab already
        // on screen just hides and shows it again.
        if (currentFragment != null) transaction.hide(currentFragment);
        transaction.show(fragment).commitNow();
        currentFragment = fragment;
        // On the search tab none of the three tab buttons is selected.
        findViewById(R.id.music_tab_sound).setSelected(fragment == soundFragment);
        findViewById(R.id.music_tab_music).setSelected(fragment == musicFragment);
        findViewById(R.id.music_tab_love).setSelected(fragment == loveFragment);
    }

    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.music_souch_bar) {
            tabBeforeSearch = currentFragment;
            musicToolBar.setVisibility(View.GONE);
            souchTitle.setVisibility(View.GONE);
            souchToolBar.setVisibility(View.VISIBLE);
            showTab(souchFragment);
            seachBar.focusAndShowKeyboard(this);
        } else if (id == R.id.music_souch_cancel) {
            seachBar.setText("");
            // An empty keyword and category clear the search, so it opens empty next time.
            souchFragment.search("", "");
            souchToolBar.setVisibility(View.GONE);
            musicToolBar.setVisibility(View.VISIBLE);
            souchTitle.setVisibility(View.VISIBLE);
            // Falls back to the sound tab when no tab was remembered.
            showTab(tabBeforeSearch != null ? tabBeforeSearch : soundFragment);
        } else if (id == R.id.music_souch_ok) {
            // Searching from the favourites tab searches the favourites only.
            String category = tabBeforeSearch == loveFragment ? loveFragment.getCategory() : "";
            // The keyword is trimmed; the adapter matches it case-insensitively against sound
            // titles.
            souchFragment.search(seachBar.getText().toString().trim(), category);
        } else if (id == R.id.music_edit_back) {
            onBackPressed();
        } else if (id == R.id.music_edit_ok) {
            saveSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in the music tab is handed to that fragment and never closes the screen from here.
        if (currentFragment == musicFragment) {
            musicFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Stores the sound chosen in the shown tab in the unit; nothing chosen keeps the unit as it is. */
    private void saveSelection() {
        // Only the sound and music tabs supply a name. From the favourites or search tab the unit
        // keeps its old music name.
        String path = null;
        String name = null;
        if (currentFragment == soundFragment) {
            path = soundFragment.getSelectedPath();
            name = soundFragment.getSelectedName();
        } else if (currentFragment == musicFragment) {
            path = musicFragment.getSelectedPath();
            name = musicFragment.getSelectedName();
        } else if (currentFragment == loveFragment) {
            path = loveFragment.getSelectedPath();
        } else if (currentFragment == souchFragment) {
            path = souchFragment.getSelectedPath();
        }
        // Without a path or a unit, no result is set, so the caller gets RESULT_CANCELED when the
        // screen finishes.
        if (!TextUtils.isEmpty(path) && currentUnit != null) {
            currentUnit.setMusicPath(path);
            if (!TextUtils.isEmpty(name)) currentUnit.setMusicName(name);
            currentUnit.save();
            Intent data = new Intent();
            data.putExtra("musicPath", path);
            // Read back from the unit, so the result carries the old name when the chosen tab gave
            // none.
            data.putExtra("musicName", currentUnit.getMusicName());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    /**
     * The rows of the sound tabs. MODE_NORMAL lists the groups (Sound); a tap opens the group
     * (MODE_SELECTED) and reports its title; MODE_FAVORITE lists the loved sounds; MODE_SEARCH the
     * sounds whose title holds the keyword, within a category (a group title, or "_love_" for the
     * loved ones; empty: all). A tap on a sound chooses it, a second tap lets it go; the heart
     * marks it loved.
     */
    public static class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.Holder> {

        public static final int MODE_NORMAL = 0;
        public static final int MODE_SELECTED = 1;
        public static final int MODE_SEARCH = 2;
        public static final int MODE_FAVORITE = 3;

        static final String CATEGORY_LOVE = "_love_";

        public interface OnSoundSelectListener {
            void onSoundSelected(String soundPath, boolean isSelected);

            void onSoundNameSelected(String soundName);
        }

        public interface OnSoundStopListener {
            void onSoundStop();
        }

        private final Context context;
        private final List<Sound> sounds;
        /**
         * Holds Sound rows (groups) or SubSound rows (sounds); onBindViewHolder picks the layout
         * by the row's type.
         */
        private final List<Object> rows = new ArrayList<>();
        private int mode = MODE_NORMAL;
        /**
         * The one chosen sound, or null. It is matched by path, so a row built from another list
         * with the same path shows as chosen.
         */
        private SubSound selected;
        private OnSoundSelectListener onSoundSelectListener;
        private OnSoundStopListener onSoundStopListener;

        public SoundListAdapter(Context context, List<Sound> sounds) {
            this.context = context;
            this.sounds = sounds;
            rows.addAll(sounds);
        }

        public void setOnSoundSelectListener(OnSoundSelectListener listener) {
            this.onSoundSelectListener = listener;
        }

        public void setOnSoundStopListener(OnSoundStopListener listener) {
            this.onSoundStopListener = listener;
        }

        public int getMode() {
            return mode;
        }

        /** Sets the mode; back to MODE_NORMAL the rows are the groups again (shown on the next notify). */
        public void setMode(int mode) {
            // Only MODE_NORMAL and MODE_FAVORITE rebuild the rows. The other modes keep the
            // current rows, and only MODE_NORMAL drops the choice.
            this.mode = mode;
            if (mode == MODE_NORMAL) {
                selected = null;
                rows.clear();
                rows.addAll(sounds);
            } else if (mode == MODE_FAVORITE) {
                rows.clear();
                for (SubSound subSound : allSubSounds()) {
                    if (subSound.isLove()) rows.add(subSound);
                }
            }
        }

        public void applyMode(int mode) {
            setMode(mode);
            notifyDataSetChanged();
        }

        /**
         * The mode is set directly and the choice kept. Keyword "Kick" with category "Drums"
         * becomes "kick" and matches "DEEP KICK" of group Drums. Category "_love_" tests the loved
         * flag instead of the group. An empty keyword matches every title.
         */
        public void applySearch(int mode, String keyword, String category) {
            this.mode = mode;
            rows.clear();
            String key = keyword == null ? "" : keyword.toLowerCase();
            for (SubSound subSound : allSubSounds()) {
                boolean inCategory = TextUtils.isEmpty(category)
                        || (CATEGORY_LOVE.equals(category) ? subSound.isLove() : category.equals(subSound.getGroupTitle()));
                String title = subSound.getSoundTitle() == null ? "" : subSound.getSoundTitle().toLowerCase();
                if (inCategory && title.contains(key)) rows.add(subSound);
            }
            notifyDataSetChanged();
        }

        /**
         * Concatenates every group's sounds in group order, read again from each Sound on each
         * call.
         */
        private List<SubSound> allSubSounds() {
            List<SubSound> list = new ArrayList<>();
            for (Sound sound : sounds) list.addAll(sound.getSoundList());
            return list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof Sound) {
                Sound sound = (Sound) row;
                holder.title.setText(sound.getGroupTitle());
                holder.love.setVisibility(View.GONE);
                holder.itemView.setSelected(false);
                // Listeners are set on every bind, since a holder may be reused for a row of the
                // other type.
                holder.itemView.setOnClickListener(v -> openGroup(sound));
            } else {
                SubSound subSound = (SubSound) row;
                holder.title.setText(subSound.getSoundTitle());
                holder.love.setVisibility(View.VISIBLE);
                holder.love.setSelected(subSound.isLove());
                holder.itemView.setSelected(isSelected(subSound));
                holder.itemView.setOnClickListener(v -> toggleSound(subSound));
                holder.love.setOnClickListener(v -> toggleLove(subSound));
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        private boolean isSelected(SubSound subSound) {
            return selected != null && TextUtils.equals(selected.getPath(), subSound.getPath());
        }

        /**
         * Entering a group drops the choice and tells the listener the group's title before the
         * list redraws.
         */
        private void openGroup(Sound sound) {
            mode = MODE_SELECTED;
            selected = null;
            rows.clear();
            rows.addAll(sound.getSoundList());
            if (onSoundSelectListener != null) onSoundSelectListener.onSoundNameSelected(sound.getGroupTitle());
            notifyDataSetChanged();
        }

        private void toggleSound(SubSound subSound) {
            // A tap on the chosen sound sets selected to null and reports its path with false; a
            // tap on any other sound makes it the only choice.
            boolean select = !isSelected(subSound);
            selected = select ? subSound : null;
            if (onSoundSelectListener != null) onSoundSelectListener.onSoundSelected(subSound.getPath(), select);
            notifyDataSetChanged();
        }

        /** In the favourites, a sound no longer loved leaves the list (and stops if it was playing). */
        private void toggleLove(SubSound subSound) {
            subSound.setLove(!subSound.isLove());
            // The loved flag is saved at once, so other tabs read it from the database.
            subSound.save();
            if (mode == MODE_FAVORITE && !subSound.isLove()) {
                rows.remove(subSound);
                if (isSelected(subSound)) {
                    selected = null;
                    // The stop listener fires only when the sound that left the list was the
                    // chosen one.
                    if (onSoundStopListener != null) onSoundStopListener.onSoundStop();
                }
            }
            notifyDataSetChanged();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView love;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.sound_item_title);
                love = itemView.findViewById(R.id.sound_item_love);
            }
        }
    }
}
