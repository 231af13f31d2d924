/*
 * Connects MusicEditActivity to its layout in the same way: required views are looked up by id
 * into activity fields. Five clickable views get debouncing listeners that all call onButtonClick
 * with the clicked view. unbind may run once; it nulls those fields, detaches the listeners and
 * drops the stored views.
 */
package com.example.denghailong.musicpad.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.denghailong.musicpad.utils.ClearEditText;
import com.lanvefen.lauchpad.R;

public class MusicEditActivity_ViewBinding implements Unbinder {
  private MusicEditActivity target;

  /**
   * Kept for unbind; music_edit_back, music_edit_ok, music_souch_cancel and music_souch_ok have no
   * field on the activity, so these are the only references to them.
   */
  private View souchBarView;

  private View editBackView;

  private View editOkView;

  private View souchCancelView;

  private View souchOkView;

  public MusicEditActivity_ViewBinding(MusicEditActivity target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.music_edit_title, "field 'titleTV'", TextView.class);
    View view;
    // music_souch_bar is both stored as souchTitle and made clickable; a missing id, or a view
    // that is not a TextView, throws during binding.
    view = Utils.findRequiredView(source, R.id.music_souch_bar, "field 'souchTitle' and method 'onButtonClick'");
    target.souchTitle = Utils.castView(view, R.id.music_souch_bar, "field 'souchTitle'", TextView.class);
    souchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view routes to the single onButtonClick, which receives the view and can
        // therefore branch on its id.
        target.onButtonClick(p0);
      }
    });
    target.musicToolBar = Utils.findRequiredViewAsType(source, R.id.music_edit_toolbar, "field 'musicToolBar'", RelativeLayout.class);
    target.souchToolBar = Utils.findRequiredViewAsType(source, R.id.music_souch_toolbar, "field 'souchToolBar'", LinearLayout.class);
    // seachBar must be a ClearEditText in the layout, or castView fails.
    target.seachBar = Utils.findRequiredViewAsType(source, R.id.music_souch, "field 'seachBar'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.music_edit_back, "method 'onButtonClick'");
    editBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_edit_ok, "method 'onButtonClick'");
    editOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_souch_cancel, "method 'onButtonClick'");
    souchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_souch_ok, "method 'onButtonClick'");
    souchOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicEditActivity target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.souchTitle = null;
    target.musicToolBar = null;
    target.souchToolBar = null;
    target.seachBar = null;

    // The listeners capture the activity, so they are cleared before the view references are
    // dropped.
    souchBarView.setOnClickListener(null);
    souchBarView = null;
    editBackView.setOnClickListener(null);
    editBackView = null;
    editOkView.setOnClickListener(null);
    editOkView = null;
    souchCancelView.setOnClickListener(null);
    souchCancelView = null;
    souchOkView.setOnClickListener(null);
    souchOkView = null;
  }
}
