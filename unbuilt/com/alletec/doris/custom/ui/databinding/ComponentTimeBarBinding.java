/*
 * Binds the component_time_bar layout into a given parent and exposes the seek bar with its
 * preview image and the position, duration and live text views. inflate attaches the layout's
 * views to parent and binds parent, so getRoot returns the caller's container. bind resolves five
 * ids in a fixed order and constructs the binding only when all are present. The first absent id
 * ends the search and is named in a NullPointerException. The timeBar and previewImageView fields
 * are typed DorisTimeBar and PreviewImageView, so the views under those ids are cast to these
 * classes.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBar;
import com.alletec.doris.custom.ui.view.components.bottombar.PreviewImageView;

public final class ComponentTimeBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PreviewImageView previewImageView;

  @NonNull
  public final TextView textLive;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewPosition;

  @NonNull
  public final DorisTimeBar timeBar;

  private ComponentTimeBarBinding(@NonNull View rootView,
      @NonNull PreviewImageView previewImageView, @NonNull TextView textLive,
      @NonNull TextView textViewDuration, @NonNull TextView textViewPosition,
      @NonNull DorisTimeBar timeBar) {
    this.rootView = rootView;
    this.previewImageView = previewImageView;
    this.textLive = textLive;
    this.textViewDuration = textViewDuration;
    this.textViewPosition = textViewPosition;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTimeBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected because it is both the attach target and the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Return value ignored; with a parent given it is that parent.
    inflater.inflate(R.layout.component_time_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentTimeBarBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // Check order is preview_image_view, text_live, text_view_duration, text_view_position,
      // time_bar; changing it changes which id a layout with several missing views reports.
      id = R.id.preview_image_view;
      PreviewImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.text_live;
      TextView textLive = ViewBindings.findChildViewById(rootView, id);
      if (textLive == null) {
        break missingId;
      }

      id = R.id.text_view_duration;
      TextView textViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (textViewDuration == null) {
        break missingId;
      }

      id = R.id.text_view_position;
      TextView textViewPosition = ViewBindings.findChildViewById(rootView, id);
      if (textViewPosition == null) {
        break missingId;
      }

      id = R.id.time_bar;
      // A view under time_bar that is not a DorisTimeBar throws ClassCastException here rather
      // than the missing-id error.
      DorisTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      return new ComponentTimeBarBinding(rootView, previewImageView, textLive, textViewDuration,
          textViewPosition, timeBar);
    }
    // Example: with text_live present but text_view_duration missing, id was last set to
    // text_view_duration and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
