/*
 * Holds direct references to the views of the play control layout, so callers can reach its time
 * labels, transport and fullscreen buttons, seek bar and title without repeated lookups. Instances
 * come only from bind. It is called either on an already inflated view or through the inflate
 * overloads, which inflate the layout and then delegate to bind. bind resolves every required
 * child once and fails at once if any is absent, so a constructed binding never holds a null view.
 */
package com.elrero.common.component.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrero.common.component.preview.R;

/**
 * All fields are final and set once by the private constructor, which only bind calls, so a
 * binding never changes after it is built.
 */
public final class LayoutPlayControlBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed as ConstraintLayout because bind casts the given root to that
   * type, so binding a view whose root is another class throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoFfwd;

  @NonNull
  public final ImageView exoMinimalFullscreen;

  @NonNull
  public final ImageView exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageView exoRew;

  @NonNull
  public final ImageView exoSettings;

  @NonNull
  public final ImageView full;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final TextView tvTitle;

  private LayoutPlayControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView exoDuration, @NonNull ImageView exoFfwd,
      @NonNull ImageView exoMinimalFullscreen, @NonNull ImageView exoPlayPause,
      @NonNull TextView exoPosition, @NonNull ImageView exoRew, @NonNull ImageView exoSettings,
      @NonNull ImageView full, @NonNull AppCompatSeekBar seekbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoMinimalFullscreen = exoMinimalFullscreen;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoRew = exoRew;
    this.exoSettings = exoSettings;
    this.full = full;
    this.seekbar = seekbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's XML layout attributes into
    // LayoutParams, so the caller must size the view when it adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent lets the inflater build
    // LayoutParams for the root from its XML attributes. The view is then added by hand only when
    // asked; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_play_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayControlBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a break it names the first
    // missing view for the error message.
    int id;
    missingId: {
      // Lookups search the descendants of rootView in the same fixed order as the fields; only the
      // first absent view is reported, even if several are missing.
      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageView exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_minimal_fullscreen;
      ImageView exoMinimalFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoMinimalFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageView exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_rew;
      ImageView exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageView exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.full;
      ImageView full = ViewBindings.findChildViewById(rootView, id);
      if (full == null) {
        break missingId;
      }

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; the cast assumes the layout's root is a
      // ConstraintLayout.
      return new LayoutPlayControlBinding((ConstraintLayout) rootView, exoDuration, exoFfwd,
          exoMinimalFullscreen, exoPlayPause, exoPosition, exoRew, exoSettings, full, seekbar,
          tvTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception names
    // the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
