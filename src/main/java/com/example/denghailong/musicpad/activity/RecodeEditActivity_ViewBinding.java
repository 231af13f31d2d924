/*
 * Connects views of the RecodeEditActivity layout to that activity's fields, and sends clicks from
 * eight views to its single onTextviewClick method. The constructor looks up each view by id and
 * assigns it to the activity. It also keeps its own reference to every clickable view, because
 * only those references let unbind detach the listeners later. unbind clears the activity's fields
 * and the listeners, and it can run only once per binding.
 */
package com.example.denghailong.musicpad.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvefen.lauchpad.R;

public class RecodeEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the binding as already cleared.
   */
  private RecodeEditActivity target;

  /**
   * These view references exist only so unbind can remove the click listeners; the activity fields
   * alone would not reach the top view, which has none.
   */
  private View viewBeat0;

  private View viewBeat1;

  private View viewBeat2;

  private View viewBeat3;

  private View viewBeat4;

  private View viewTop;

  private View viewCycle0;

  private View viewCycle2;

  public RecodeEditActivity_ViewBinding(final RecodeEditActivity target, View source) {
    this.target = target;

    View view;
    // Fails at once with the quoted description if the id is absent from the layout or the view is
    // not a LinearLayout, so layout changes surface here rather than as a null later.
    target.speedContainer = Utils.findRequiredViewAsType(source, R.id.music_speed_container, "field 'speedContainer'", LinearLayout.class);
    target.beatContainer = Utils.findRequiredViewAsType(source, R.id.music_beat_container, "field 'beatContainer'", LinearLayout.class);
    // The lookup and the cast are separate so the same View can be stored in the activity field,
    // kept locally and given a listener.
    view = Utils.findRequiredView(source, R.id.music_beat_0, "field 'beat0' and method 'onTextviewClick'");
    target.beat0 = Utils.castView(view, R.id.music_beat_0, "field 'beat0'", TextView.class);
    viewBeat0 = view;
    // Every clickable view forwards to the same onTextviewClick, so the activity must tell them
    // apart by the id of v; the debouncing listener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_1, "field 'beat1' and method 'onTextviewClick'");
    target.beat1 = Utils.castView(view, R.id.music_beat_1, "field 'beat1'", TextView.class);
    viewBeat1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_2, "field 'beat2' and method 'onTextviewClick'");
    target.beat2 = Utils.castView(view, R.id.music_beat_2, "field 'beat2'", TextView.class);
    viewBeat2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_3, "field 'beat3' and method 'onTextviewClick'");
    target.beat3 = Utils.castView(view, R.id.music_beat_3, "field 'beat3'", TextView.class);
    viewBeat3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_4, "field 'beat4' and method 'onTextviewClick'");
    target.beat4 = Utils.castView(view, R.id.music_beat_4, "field 'beat4'", TextView.class);
    viewBeat4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_cycle_0, "field 'cycle0' and method 'onTextviewClick'");
    target.cycle0 = Utils.castView(view, R.id.music_beat_cycle_0, "field 'cycle0'", TextView.class);
    viewCycle0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_beat_cycle_2, "field 'cycle2' and method 'onTextviewClick'");
    target.cycle2 = Utils.castView(view, R.id.music_beat_cycle_2, "field 'cycle2'", TextView.class);
    viewCycle2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    // The seek bars are only bound here, and no listener is attached to them in this class.
    target.volimeSeekBar = Utils.findRequiredViewAsType(source, R.id.music_beat_volume, "field 'volimeSeekBar'", SeekBar.class);
    target.channelSeekBar = Utils.findRequiredViewAsType(source, R.id.music_beat_channel, "field 'channelSeekBar'", SeekBar.class);
    // The top view gets a click handler but no activity field, so viewTop is its only reference.
    view = Utils.findRequiredView(source, R.id.music_beat_top, "method 'onTextviewClick'");
    viewTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecodeEditActivity target = this.target;
    // A second unbind throws instead of silently running again, because target is cleared just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding detached views after unbind.
    target.speedContainer = null;
    target.beatContainer = null;
    target.beat0 = null;
    target.beat1 = null;
    target.beat2 = null;
    target.beat3 = null;
    target.beat4 = null;
    target.cycle0 = null;
    target.cycle2 = null;
    target.volimeSeekBar = null;
    target.channelSeekBar = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from holding
    // it after unbind.
    viewBeat0.setOnClickListener(null);
    viewBeat0 = null;
    viewBeat1.setOnClickListener(null);
    viewBeat1 = null;
    viewBeat2.setOnClickListener(null);
    viewBeat2 = null;
    viewBeat3.setOnClickListener(null);
    viewBeat3 = null;
    viewBeat4.setOnClickListener(null);
    viewBeat4 = null;
    viewCycle0.setOnClickListener(null);
    viewCycle0 = null;
    viewCycle2.setOnClickListener(null);
    viewCycle2 = null;
    viewTop.setOnClickListener(null);
    viewTop = null;
  }
}
