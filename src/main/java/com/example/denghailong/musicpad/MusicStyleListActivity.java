/*
 * Lets the user pick one of six fixed music styles, remembers the choice in the music_style
 * preferences and returns it to the caller. onCreate reads the saved choice, builds the six
 * entries and installs MusicStyleAdapter. Its rows show a badge chosen by position and a check
 * icon only on the saved row. Tapping a row saves it, sets result 1001 with the zero-based index
 * and finishes, while backAction finishes without a result.
 */
package com.example.denghailong.musicpad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;

import app.rating.RateAppActivity;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;

public class MusicStyleListActivity extends RateAppActivity {
    private ListView styleList;
    private LinearLayout hintLayout;
    /**
     * Zero-based row of the saved style; with no saved value onCreate computes -1 - 1 = -2, which
     * matches no row, so no check icon is shown.
     */
    int selectedIndex;
    /**
     * The order is fixed by onCreate and must stay in step with the position-to-badge mapping in
     * getView.
     */
    private ArrayList<MusicStyle> styleItems = new ArrayList();

    class MusicStyle {
        private Drawable icon;
        private String name;

        public Drawable getIcon() {
            return this.icon;
        }

        public String getName() {
            return this.name;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    class MusicStyleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MusicStyleListActivity.this.styleItems.size();
        }

        @Override
        public Object getItem(int position) {
            return MusicStyleListActivity.this.styleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(MusicStyleListActivity.this).inflate(LayoutRes.item_music_style, null);
            StyleViewHolder holder = new StyleViewHolder();
            holder.icon = (ImageView) v.findViewById(IdRes.style_item_icon);
            holder.name = (TextView) v.findViewById(IdRes.style_item_name);
            holder.badge = (ImageView) v.findViewById(IdRes.style_item_badge);
            v.setTag(holder);
            Drawable icon = MusicStyleListActivity.this.styleItems.get(position).getIcon();
            String name = MusicStyleListActivity.this.styleItems.get(position).getName();
            holder.icon.setImageDrawable(icon);
            // Badges are chosen by position, not by the item, so positions 0 to 5 must match the
            // order in which onCreate adds the items; a row beyond 5 gets no badge set here.
            if (position == 0) {
                holder.badge.setImageResource(DrawableRes.style_bass);
            }
            if (position == 1) {
                holder.badge.setImageResource(DrawableRes.style_lead);
            }
            if (position == 2) {
                holder.badge.setImageResource(DrawableRes.style_loop);
            }
            if (position == 3) {
                holder.badge.setImageResource(DrawableRes.style_bass_lead);
            }
            if (position == 4) {
                holder.badge.setImageResource(DrawableRes.style_drum_loop);
            }
            if (position == 5) {
                holder.badge.setImageResource(DrawableRes.style_bass_lead_drum);
            }
            // INVISIBLE hides the check icon but keeps its space, so the names stay aligned
            // whether or not a row is selected.
            if (position == MusicStyleListActivity.this.selectedIndex) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            holder.name.setText(name);
            return v;
        }
    }

    class StyleViewHolder {
        ImageView badge;
        ImageView icon;
        TextView name;
    }

    private void onStyleSelected(AdapterView parent, View view, int index, long id) {
        // Stores index + 1, so a tap on row 2 (Loop) saves 3 and onCreate later reads 3 - 1 = 2;
        // commit writes synchronously, so the value is stored before finish.
        SharedPreferences pref = getSharedPreferences("music_style", Context.MODE_PRIVATE);
        pref.edit().putInt("index", index + 1).commit();
        this.selectedIndex = index;
        // A new adapter is set so the list redraws with the check on the tapped row.
        MusicStyleAdapter adapter = new MusicStyleAdapter();
        this.styleList.setAdapter(adapter);
        Intent data = new Intent();
        // The result carries the zero-based row, unlike the one-based value kept in preferences.
        data.putExtra("currentIndex", index);
        setResult(1001, data);
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with the default cancelled result.
     */
    public void backAction(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(LayoutRes.activity_music_style_list);
        // Stored index is one-based; -1 when nothing has been chosen yet
        this.selectedIndex = getSharedPreferences("music_style", Context.MODE_PRIVATE).getInt("index", -1) - 1;
        // All six entries use the same check drawable as their icon; getView shows it only on the
        // selected row, so it serves as the selection mark.
        Resources resources = getResources();
        this.styleList = (ListView) findViewById(IdRes.style_list);
        this.styleList.setOnItemClickListener((parent, view, position, id) -> MusicStyleListActivity.this.onStyleSelected(parent, view, position, id));
        MusicStyle item0 = new MusicStyle();
        item0.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item0.setName("Bass");
        this.styleItems.add(item0);
        MusicStyle item1 = new MusicStyle();
        item1.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item1.setName("Lead");
        this.styleItems.add(item1);
        MusicStyle item2 = new MusicStyle();
        item2.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item2.setName("Loop");
        this.styleItems.add(item2);
        MusicStyle item3 = new MusicStyle();
        item3.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item3.setName("Bass&Lead");
        this.styleItems.add(item3);
        MusicStyle item4 = new MusicStyle();
        item4.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item4.setName("Drum&Loop");
        this.styleItems.add(item4);
        MusicStyle item5 = new MusicStyle();
        item5.setIcon(resources.getDrawable(DrawableRes.ic_style_check));
        item5.setName("Bass&Lead&Drum");
        this.styleItems.add(item5);
        // The adapter is installed only after all six items are in styleItems, since getCount
        // reads the list directly.
        MusicStyleAdapter adapter = new MusicStyleAdapter();
        this.styleList.setAdapter(adapter);
        this.hintLayout = (LinearLayout) findViewById(IdRes.style_hint_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveModeHelper.enableImmersiveMode(this);
        // hintLayout is found at the end of onCreate, so it is set by the time onResume runs; the
        // hint is hidden again on every resume.
        this.hintLayout.setVisibility(View.GONE);
    }
}
