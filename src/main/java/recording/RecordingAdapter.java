package recording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import res.R;

/**
 * Rows of the recordings list. A tap on a row's play icon plays it (any other row stops) or stops
 * it; a long press on a row opens its options. Both go to the Callback, which is the Context the
 * adapter is built with (the list activity).
 */
public class RecordingAdapter extends BaseAdapter {

    public interface Callback {
        void onPlayToggle(boolean play, int position);

        void onItemLongPress(int position);
    }

    private final Context context;
    private final List<ListItem> items;
    private final Callback callback;

    public RecordingAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
        this.callback = (Callback) context;
    }

    /** Every row back to not playing, with the play icon. */
    public void resetState() {
        for (ListItem item : items) {
            item.setPlaying(false);
            item.setIcon(R.drawable.ic_play);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recording, parent, false);
        }
        final ListItem item = items.get(position);
        convertView.setBackgroundResource(item.getBackground());
        ImageView icon = convertView.findViewById(R.id.recording_play);
        icon.setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.recording_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.recording_date)).setText(item.getDate());
        icon.setOnClickListener(v -> {
            boolean play = !item.isPlaying();
            resetState();
            if (play) {
                item.setPlaying(true);
                item.setIcon(R.drawable.ic_stop);
            }
            notifyDataSetChanged();
            callback.onPlayToggle(play, position);
        });
        convertView.setOnLongClickListener(v -> {
            callback.onItemLongPress(position);
            return true;
        });
        return convertView;
    }
}
