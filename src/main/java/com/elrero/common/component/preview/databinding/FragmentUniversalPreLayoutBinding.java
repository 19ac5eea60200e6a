/*
 * Binds the universal preview fragment layout, which holds a background view, an icon image, a
 * tips container with its text, an open action, a marquee title, and four label and value text
 * pairs for path, size, time and type. Callers get a binding from either inflate overload or from
 * bind on an already inflated view; both inflate paths end in bind. bind checks fourteen required
 * ids in a fixed order and either passes them all to the private constructor or throws
 * NullPointerException naming the first one not found. The layout root must be a ConstraintLayout
 * because bind casts it.
 */
package com.elrero.common.component.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrero.common.component.preview.R;
import com.elrero.common.component.preview.view.MarqueeTextView;

public final class FragmentUniversalPreLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bg is typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final TextView open;

  @NonNull
  public final TextView path;

  @NonNull
  public final TextView pathContent;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView sizeContent;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeContent;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final MarqueeTextView title;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeContent;

  /**
   * Fields are assigned once here and are final, so a binding always refers to the same view
   * instances that bind found.
   */
  private FragmentUniversalPreLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ImageView img, @NonNull LinearLayout llTips, @NonNull TextView open,
      @NonNull TextView path, @NonNull TextView pathContent, @NonNull TextView size,
      @NonNull TextView sizeContent, @NonNull TextView time, @NonNull TextView timeContent,
      @NonNull TextView tipText, @NonNull MarqueeTextView title, @NonNull TextView type,
      @NonNull TextView typeContent) {
    this.rootView = rootView;
    this.bg = bg;
    this.img = img;
    this.llTips = llTips;
    this.open = open;
    this.path = path;
    this.pathContent = pathContent;
    this.size = size;
    this.sizeContent = sizeContent;
    this.time = time;
    this.timeContent = timeContent;
    this.tipText = tipText;
    this.title = title;
    this.type = type;
    this.typeContent = typeContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUniversalPreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUniversalPreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself; the optional
    // addView below attaches it, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_universal_pre_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUniversalPreLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a null result breaks out of this block, id
    // identifies the failing view; for instance, a layout that has bg through path but lacks
    // path_content yields a message with path_content's name.
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.open;
      TextView open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.path_content;
      TextView pathContent = ViewBindings.findChildViewById(rootView, id);
      if (pathContent == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_content;
      TextView sizeContent = ViewBindings.findChildViewById(rootView, id);
      if (sizeContent == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_content;
      TextView timeContent = ViewBindings.findChildViewById(rootView, id);
      if (timeContent == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.title;
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_content;
      TextView typeContent = ViewBindings.findChildViewById(rootView, id);
      if (typeContent == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new FragmentUniversalPreLayoutBinding((ConstraintLayout) rootView, bg, img, llTips,
          open, path, pathContent, size, sizeContent, time, timeContent, tipText, title, type,
          typeContent);
    }
    // The message uses the resource name of the last id tried, which is the first missing one in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
