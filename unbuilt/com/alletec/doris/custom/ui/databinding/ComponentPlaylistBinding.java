/*
 * Binds the component_playlist layout into a given parent and exposes its RecyclerView. inflate
 * attaches the layout's views to parent and passes parent on to bind, so the binding's root is the
 * caller's parent rather than a freshly inflated view. bind requires recycler_view_playlist to be
 * present and otherwise throws a NullPointerException naming it.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.R;

public final class ComponentPlaylistBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerViewPlaylist;

  private ComponentPlaylistBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerViewPlaylist) {
    this.rootView = rootView;
    this.recyclerViewPlaylist = recyclerViewPlaylist;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first so a null parent fails with a message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument call attaches into parent; bind then searches parent for the inflated
    // views.
    inflater.inflate(R.layout.component_playlist, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentPlaylistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.recycler_view_playlist;
      // findChildViewById searches below rootView and yields null when no view there carries the
      // id.
      RecyclerView recyclerViewPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPlaylist == null) {
        break missingId;
      }

      return new ComponentPlaylistBinding(rootView, recyclerViewPlaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
