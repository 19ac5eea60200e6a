/*
 * Inflates the image preview fragment layout and exposes its single ImageView as a final field.
 * The inflate overloads delegate to bind, which looks up that one required id under the root and
 * either returns a binding or throws NullPointerException naming the absent id. The root must be a
 * ConstraintLayout because bind casts it.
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

import com.elrero.common.component.preview.R;

public final class FragmentImagePreLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPreviewContent;

  private FragmentImagePreLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgPreviewContent) {
    this.rootView = rootView;
    this.imgPreviewContent = imgPreviewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the inflated layout itself; addView
    // attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_image_pre_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePreLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_preview_content;
      ImageView imgPreviewContent = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewContent == null) {
        break missingId;
      }

      return new FragmentImagePreLayoutBinding((ConstraintLayout) rootView, imgPreviewContent);
    }
    // id can only hold img_preview_content here, the sole lookup, so the message always names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
