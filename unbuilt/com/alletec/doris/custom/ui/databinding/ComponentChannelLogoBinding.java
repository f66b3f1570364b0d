/*
 * Wraps the component_channel_logo layout, whose root view is itself the image view, in a
 * ViewBinding. The one-argument inflate passes a null parent and no attaching to the
 * three-argument form. That form inflates the layout, adds it to parent if asked, and passes the
 * root to bind. bind casts the root and stores the same object as both the root and
 * channelLogoImageView.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentChannelLogoBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView channelLogoImageView;

  private ComponentChannelLogoBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView channelLogoImageView) {
    this.rootView = rootView;
    this.channelLogoImageView = channelLogoImageView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChannelLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChannelLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, so parent only
    // supplies layout parameters and the root can still be bound; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.component_channel_logo, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChannelLogoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not an AppCompatImageView; both fields
    // then reference this one object.
    AppCompatImageView channelLogoImageView = (AppCompatImageView) rootView;

    return new ComponentChannelLogoBinding((AppCompatImageView) rootView, channelLogoImageView);
  }
}
