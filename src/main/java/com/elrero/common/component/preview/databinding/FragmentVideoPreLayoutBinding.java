/*
 * Binds the video preview fragment layout, exposing its cover image, lock image and media3
 * PlayerView as final fields. Both inflate overloads end in bind, which resolves the three
 * required ids in order and either constructs the binding or throws NullPointerException naming
 * the first one missing. The root view must be a ConstraintLayout because bind casts it.
 */
package com.elrero.common.component.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrero.common.component.preview.R;

public final class FragmentVideoPreLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final PlayerView playerView;

  private FragmentVideoPreLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull ImageView ivLock, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.cover = cover;
    this.ivLock = ivLock;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the inflated layout itself; addView
    // attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_video_pre_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block with id still set to the view being looked
    // up, so if cover and iv_lock resolve but player_view does not, the message names player_view.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new FragmentVideoPreLayoutBinding((ConstraintLayout) rootView, cover, ivLock,
          playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
