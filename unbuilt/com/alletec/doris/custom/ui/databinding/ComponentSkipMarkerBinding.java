/*
 * Wraps the component_skip_marker layout, whose root view is itself a TextView used as skipButton.
 * The short inflate forwards a null parent and no attaching to the full form. The full form
 * inflates unattached, adds the root to parent on request, and passes it to bind. bind casts the
 * root and stores the same object as both root and skipButton.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentSkipMarkerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView skipButton;

  private ComponentSkipMarkerBinding(@NonNull TextView rootView, @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSkipMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSkipMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the TextView root, not parent, is returned for binding.
    View root = inflater.inflate(R.layout.component_skip_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSkipMarkerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView skipButton = (TextView) rootView;

    return new ComponentSkipMarkerBinding((TextView) rootView, skipButton);
  }
}
