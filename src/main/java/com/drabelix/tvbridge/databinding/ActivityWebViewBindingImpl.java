/*
 * Concrete binding that maps the layout's views by index and records stale parts as bits in
 * mDirtyFlags. On executeBindings it pushes the view model's URL watcher, its button click
 * listener and the url-setter visibility onto the views. setViewModel and property changes on the
 * model only set flags and request a rebind. executeBindings then reads and clears the flags under
 * the lock and reapplies only the groups whose masks overlap them.
 */
package com.drabelix.tvbridge.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.exoplayer_view, 4);
    sViewsWithIds.put(R.id.black_curtain, 5);
    sViewsWithIds.put(R.id.webview, 6);
  }
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ActivityWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the number of view slots, indices 0 to 6, all read by the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityWebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 is the number of observable local fields; slot 0 is the view model, registered in
    // setViewModel.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[5]
        , (android.widget.Button) bindings[3]
        , (com.drabelix.smartexoplayer.ui.SmartExoPlayerView) bindings[4]
        , (android.widget.EditText) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (com.drabelix.tvbridge.webview.client.BridgeWebView) bindings[6]
        );
    this.buttonGo.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.url.setTag(null);
    this.urlSetter.setTag(null);
    setRootTag(root);
    // Marks a full rebind so the first executeBindings() pass applies every binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside both the 0x7 and 0x5 masks in executeBindings(), so a full invalidation reapplies the
        // listener, watcher and visibility.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the id this binding uses for viewModel; any other id is left alone and reported as
    // false.
    if (1 == variableId) {
      setViewModel((com.drabelix.tvbridge.webview.viewmodel.WebViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable WebViewModel ViewModel) {
    // Points observer slot 0 at the new model, so its property changes arrive through
    // onFieldChange as local field 0.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners on the viewModel property id, the same 1 checked in setVariable.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.drabelix.tvbridge.webview.viewmodel.WebViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(WebViewModel ViewModel, int fieldId) {
    // fieldId 0 means every property changed, so the whole model is marked dirty; 2 is
    // urlSetterVisibility, which sets only 0x2.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int urlSetterVisibility = 0;
    android.text.TextWatcher urlWatcher = null;
    android.view.View.OnClickListener viewModelOnClickButtonListener = null;
    com.drabelix.tvbridge.webview.viewmodel.WebViewModel viewModel = mViewModel;

    // Worked case: a urlSetterVisibility change sets only 0x2, which passes the 0x7 test but fails
    // the 0x5 test. Only the visibility is recomputed, and the listener and watcher are left as
    // they were.
    if ((dirtyFlags & 0x7L) != 0) {



            // With a null model the defaults stay: visibility 0, and a null listener and watcher.
            if (viewModel != null) {
              // read viewModel.urlSetterVisibility
              urlSetterVisibility = viewModel.getUrlSetterVisibility();
            }
    }
    if ((dirtyFlags & 0x5L) != 0) {

            if (viewModel != null) {
              // read viewModel.urlWatcher
              urlWatcher = viewModel.getUrlWatcher();
              // read viewModel::onClickButtonListener
              viewModelOnClickButtonListener = viewModel.onClickButtonListener();
            }
    }
    if ((dirtyFlags & 0x5L) != 0) {

      this.buttonGo.setOnClickListener(viewModelOnClickButtonListener);
      this.url.addTextChangedListener(urlWatcher);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      com.drabelix.tvbridge.global.ui.binding.CustomBindingAdapter.visibility(this.urlSetter, urlSetterVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.urlSetterVisibility
      flag 2 (0x4L): null
    flag mapping end*/
}
