/*
 * Binds the component_restart_controls layout into a given parent and exposes a restart button,
 * its text, and two DorisPlaylistItemView cards for the next and previous entries. inflate
 * attaches the layout's views to parent and then binds parent, which therefore serves as getRoot.
 * bind resolves four ids in order and builds the binding only when every one is found. The first
 * missing id ends the search and is reported in a NullPointerException.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistItemView;

public final class ComponentRestartControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonRestart;

  @NonNull
  public final DorisPlaylistItemView cardNext;

  @NonNull
  public final DorisPlaylistItemView cardPrevious;

  @NonNull
  public final TextView textRestart;

  private ComponentRestartControlsBinding(@NonNull View rootView,
      @NonNull ImageButton buttonRestart, @NonNull DorisPlaylistItemView cardNext,
      @NonNull DorisPlaylistItemView cardPrevious, @NonNull TextView textRestart) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.cardNext = cardNext;
    this.cardPrevious = cardPrevious;
    this.textRestart = textRestart;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRestartControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since it is both the attach target and the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching inflate; its return value is parent and is not needed.
    inflater.inflate(R.layout.component_restart_controls, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentRestartControlsBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // Checks run button_restart, card_next, card_previous, text_restart, and that order decides
      // which id is reported when several are missing.
      id = R.id.button_restart;
      ImageButton buttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.card_next;
      // Assigning to DorisPlaylistItemView casts the found view, so a view of another class under
      // card_next throws ClassCastException rather than the missing-id error.
      DorisPlaylistItemView cardNext = ViewBindings.findChildViewById(rootView, id);
      if (cardNext == null) {
        break missingId;
      }

      id = R.id.card_previous;
      DorisPlaylistItemView cardPrevious = ViewBindings.findChildViewById(rootView, id);
      if (cardPrevious == null) {
        break missingId;
      }

      id = R.id.text_restart;
      TextView textRestart = ViewBindings.findChildViewById(rootView, id);
      if (textRestart == null) {
        break missingId;
      }

      return new ComponentRestartControlsBinding(rootView, buttonRestart, cardNext, cardPrevious,
          textRestart);
    }
    // Example: if card_next and text_restart are both missing, only card_next is named, because it
    // is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
