/*
 * Binds the music preview fragment layout, giving callers typed references to its artwork images,
 * Lottie animation, playback and seek buttons, seek bar, marquee title, and progress and duration
 * text views. The one-argument inflate passes null and false to the three-argument overload, which
 * inflates without attaching, optionally adds the root to the parent and hands it to bind. bind
 * resolves ten required ids in a fixed order and either calls the private constructor with all of
 * them or throws NullPointerException naming the first one not found. The root must be a
 * ConstraintLayout because bind casts it.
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

import com.airbnb.lottie.LottieAnimationView;
import com.elrero.common.component.preview.R;
import com.elrero.common.component.preview.view.MarqueeTextView;

public final class FragmentMusicPreLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgFilm;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final ImageView nextSeek;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView preSeek;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final MarqueeTextView title;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvProgress;

  /**
   * Only bind calls this constructor, and only after every argument was found, so each public
   * field is non-null for the life of the binding.
   */
  private FragmentMusicPreLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
      @NonNull ImageView imgFilm, @NonNull LottieAnimationView lottie, @NonNull ImageView nextSeek,
      @NonNull ImageView play, @NonNull ImageView preSeek, @NonNull AppCompatSeekBar seekbar,
      @NonNull MarqueeTextView title, @NonNull TextView tvDuration, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.img = img;
    this.imgFilm = imgFilm;
    this.lottie = lottie;
    this.nextSeek = nextSeek;
    this.play = play;
    this.preSeek = preSeek;
    this.seekbar = seekbar;
    this.title = title;
    this.tvDuration = tvDuration;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicPreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicPreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching with addView afterwards keeps the return value the layout root
    // rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_music_pre_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicPreLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call; because id is updated before
    // each lookup, it holds the id that failed, e.g. if every view up to seekbar resolves but
    // title does not, id is R.id.title.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_film;
      ImageView imgFilm = ViewBindings.findChildViewById(rootView, id);
      if (imgFilm == null) {
        break missingId;
      }

      id = R.id.lottie;
      LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.next_seek;
      ImageView nextSeek = ViewBindings.findChildViewById(rootView, id);
      if (nextSeek == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.pre_seek;
      ImageView preSeek = ViewBindings.findChildViewById(rootView, id);
      if (preSeek == null) {
        break missingId;
      }

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.title;
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new FragmentMusicPreLayoutBinding((ConstraintLayout) rootView, img, imgFilm, lottie,
          nextSeek, play, preSeek, seekbar, title, tvDuration, tvProgress);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
