package com.example.denghailong.musicpad.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvefen.lauchpad.R;

/**
 * Connects MusicBoardActivity to its layout. The constructor looks up each required view by id and
 * stores it in the matching activity field. It attaches debouncing click listeners that forward to
 * onTextviewClick, or to back for main_back. Views given listeners are also kept here so that
 * unbind can detach them. unbind may run once per binding; it clears the activity's fields and the
 * listeners, and it throws if called again.
 */
public class MusicBoardActivity_ViewBinding implements Unbinder {
  private MusicBoardActivity target;

  /**
   * Each View field here holds a clickable view so unbind can later remove its listener.
   */
  private View recodeStopView;

  private View recodeEditView;

  private View recodeSpeedView;

  private View musicEditBeatView;

  private View musicEditYinyueView;

  /**
   * shuoming and main_back have no field on the activity, so these two references are the only
   * handles to them.
   */
  private View shuomingView;

  private View mainBackView;

  public MusicBoardActivity_ViewBinding(MusicBoardActivity target, View source) {
    this.target = target;

    // A required lookup throws an IllegalStateException naming the quoted field or method when the
    // id is absent from source, so a layout missing any of these ids fails at bind time.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_contianer, "field 'banner'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recode_stop, "field 'recodeStop' and method 'onTextviewClick'");
    // castView checks the found view against the field's type, so binding fails if recode_stop is
    // not an ImageView in the layout.
    target.recodeStop = Utils.castView(view, R.id.recode_stop, "field 'recodeStop'", ImageView.class);
    recodeStopView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has been
    // released, so a rapid double tap reaches onTextviewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one handler can serve all five tool views and shuoming
        // by branching on the id.
        target.onTextviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recode_edit, "field 'recodeEdit' and method 'onTextviewClick'");
    target.recodeEdit = Utils.castView(view, R.id.recode_edit, "field 'recodeEdit'", ImageView.class);
    recodeEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recode_speed, "field 'recodeSpeed' and method 'onTextviewClick'");
    target.recodeSpeed = Utils.castView(view, R.id.recode_speed, "field 'recodeSpeed'", ImageView.class);
    recodeSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_edit_beat, "field 'musicEditBeat' and method 'onTextviewClick'");
    target.musicEditBeat = Utils.castView(view, R.id.music_edit_beat, "field 'musicEditBeat'", TextView.class);
    musicEditBeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_edit_yinyue, "field 'musicEditYinyue' and method 'onTextviewClick'");
    target.musicEditYinyue = Utils.castView(view, R.id.music_edit_yinyue, "field 'musicEditYinyue'", TextView.class);
    musicEditYinyueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    // toopRight and musicEdit are bound without any click handling.
    target.toopRight = Utils.findRequiredViewAsType(source, R.id.main_right, "field 'toopRight'", LinearLayout.class);
    target.musicEdit = Utils.findRequiredViewAsType(source, R.id.music_edit_contianer_select, "field 'musicEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.shuoming, "method 'onTextviewClick'");
    shuomingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_back, "method 'back'");
    mainBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // main_back calls back() with no argument, unlike the other listeners.
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    MusicBoardActivity target = this.target;
    // A second unbind throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.recodeStop = null;
    target.recodeEdit = null;
    target.recodeSpeed = null;
    target.musicEditBeat = null;
    target.musicEditYinyue = null;
    target.toopRight = null;
    target.musicEdit = null;

    // Each listener captures the activity, so it is detached before its view reference is dropped.
    recodeStopView.setOnClickListener(null);
    recodeStopView = null;
    recodeEditView.setOnClickListener(null);
    recodeEditView = null;
    recodeSpeedView.setOnClickListener(null);
    recodeSpeedView = null;
    musicEditBeatView.setOnClickListener(null);
    musicEditBeatView = null;
    musicEditYinyueView.setOnClickListener(null);
    musicEditYinyueView = null;
    shuomingView.setOnClickListener(null);
    shuomingView = null;
    mainBackView.setOnClickListener(null);
    mainBackView = null;
  }
}
