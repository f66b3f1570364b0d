/*
 * Binds the component_nerdstats layout into a given parent and exposes its single stats TextView.
 * inflate attaches the layout's views to parent and passes parent to bind, which looks for
 * text_view_stats among parent's children. If that view is absent, bind throws a
 * NullPointerException carrying the id's resource name instead of returning a binding.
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

public final class ComponentNerdstatsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textViewStats;

  private ComponentNerdstatsBinding(@NonNull View rootView, @NonNull TextView textViewStats) {
    this.rootView = rootView;
    this.textViewStats = textViewStats;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNerdstatsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the views attach to it and it becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching form: the views join parent, so the returned view is not needed.
    inflater.inflate(R.layout.component_nerdstats, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentNerdstatsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.text_view_stats;
      TextView textViewStats = ViewBindings.findChildViewById(rootView, id);
      if (textViewStats == null) {
        break missingId;
      }

      return new ComponentNerdstatsBinding(rootView, textViewStats);
    }
    // Only reached via the break, when text_view_stats was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
