/*
 * Binds the component_watch_from layout into a given parent and exposes an icon ImageView and a
 * label TextView. inflate attaches the layout's views to parent and binds parent, which becomes
 * getRoot. bind looks up watch_from_icon, then watch_from_label, and builds the binding only when
 * both exist. Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.R;

public final class ComponentWatchFromBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView watchFromIcon;

  @NonNull
  public final TextView watchFromLabel;

  private ComponentWatchFromBinding(@NonNull View rootView, @NonNull ImageView watchFromIcon,
      @NonNull TextView watchFromLabel) {
    this.rootView = rootView;
    this.watchFromIcon = watchFromIcon;
    this.watchFromLabel = watchFromLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWatchFromBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because parent is both the attach target and the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching form; its return value is parent and is not needed.
    inflater.inflate(R.layout.component_watch_from, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentWatchFromBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.watch_from_icon;
      ImageView watchFromIcon = ViewBindings.findChildViewById(rootView, id);
      if (watchFromIcon == null) {
        break missingId;
      }

      // Reached only after watch_from_icon was found, so a failure here reports watch_from_label.
      id = R.id.watch_from_label;
      TextView watchFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (watchFromLabel == null) {
        break missingId;
      }

      return new ComponentWatchFromBinding(rootView, watchFromIcon, watchFromLabel);
    }
    // id holds whichever lookup failed; its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
