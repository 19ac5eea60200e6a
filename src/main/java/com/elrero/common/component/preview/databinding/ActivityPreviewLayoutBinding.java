/*
 * Inflates the preview activity layout and resolves its image buttons, marquee title and
 * ViewPager2 pager into final fields, so callers avoid repeated id lookups. Both inflate overloads
 * end in bind, which checks each required id in a fixed order and then either builds the binding
 * through the private constructor or throws. The root must be a ConstraintLayout because bind
 * casts it before construction. Callers keep the returned object and read its fields, or getRoot,
 * to set the content view.
 */
package com.elrero.common.component.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.elrero.common.component.preview.R;
import com.elrero.common.component.preview.view.MarqueeTextView;

public final class ActivityPreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottom;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ImageView share;

  @NonNull
  public final MarqueeTextView title;

  @NonNull
  public final ImageView topBar;

  @NonNull
  public final ViewPager2 viewPage;

  private ActivityPreviewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bottom,
      @NonNull ImageView delete, @NonNull ImageView ivBack, @NonNull ImageView more,
      @NonNull ImageView share, @NonNull MarqueeTextView title, @NonNull ImageView topBar,
      @NonNull ViewPager2 viewPage) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.delete = delete;
    this.ivBack = ivBack;
    this.more = more;
    this.share = share;
    this.title = title;
    this.topBar = topBar;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent,
    // which bind needs; attaching is done separately with addView, and only when requested.
    View root = inflater.inflate(R.layout.activity_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this labeled block
    // leaves id naming the first view not found; for example, if bottom is present but delete is
    // absent, the exception reports delete's resource name.
    missingId: {
      id = R.id.bottom;
      ImageView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.title;
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBar;
      ImageView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager2 viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityPreviewLayoutBinding((ConstraintLayout) rootView, bottom, delete, ivBack,
          more, share, title, topBar, viewPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
