/*
 * Binds the component_screen_controls layout into a given parent and exposes its fullscreen
 * ImageButton. inflate attaches the layout's views to parent and hands parent to bind, which makes
 * parent the binding's root. bind finds button_fullscreen beneath that root. If that button is
 * absent, bind throws a NullPointerException naming the id rather than returning a binding with a
 * null field.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.R;

public final class ComponentScreenControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonFullscreen;

  private ComponentScreenControlsBinding(@NonNull View rootView,
      @NonNull ImageButton buttonFullscreen) {
    this.rootView = rootView;
    this.buttonFullscreen = buttonFullscreen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentScreenControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the views are attached to it and it becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Return value unused, since it is parent when attaching.
    inflater.inflate(R.layout.component_screen_controls, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentScreenControlsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_fullscreen;
      ImageButton buttonFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      return new ComponentScreenControlsBinding(rootView, buttonFullscreen);
    }
    // Reached only when button_fullscreen was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
