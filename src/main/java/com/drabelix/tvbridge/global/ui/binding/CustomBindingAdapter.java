/*
 * Exposes a "visibility" data-binding attribute that passes the int value straight to
 * View.setVisibility.
 */
package com.drabelix.tvbridge.global.ui.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

public class CustomBindingAdapter {

  @BindingAdapter("visibility")
  public static void visibility(View view, int visibility) {
    view.setVisibility(visibility);
  }
}
