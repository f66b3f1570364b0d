/*
 * Binds the component_close_button layout into an existing parent and exposes its close
 * ImageButton. inflate adds the layout's views directly to parent, then hands parent to bind. bind
 * searches parent for the button id and either returns a binding rooted at parent or throws a
 * NullPointerException that names the missing id.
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

public final class ComponentCloseButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonClose;

  private ComponentCloseButtonBinding(@NonNull View rootView, @NonNull ImageButton buttonClose) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required: inflation attaches the layout's views to it and bind then searches
    // it, so the binding's root is parent itself rather than a new view.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated views to parent, so its result is not kept
    // and parent is what bind receives.
    inflater.inflate(R.layout.component_close_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentCloseButtonBinding bind(@NonNull View rootView) {
    // A missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      return new ComponentCloseButtonBinding(rootView, buttonClose);
    }
    // Reached only after a break, so id still holds the id that failed (here button_close), and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
