/*
 * Provides the shared setup for activities whose subclasses supply a layout id and, optionally, a
 * view model. In onCreate the view model is fetched first, because bindContentView uses it to
 * choose between plain inflation and data binding. ButterKnife binding follows, and onDestroy
 * releases it before calling super. The Dagger activity component is built lazily from the
 * application component on first request and then cached.
 */
package com.drabelix.tvbridge.global.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.di.ActivityComponent;
import com.drabelix.tvbridge.global.di.ActivityModule;
import com.drabelix.tvbridge.global.di.ApplicationComponent;
import com.drabelix.tvbridge.global.di.DaggerActivityComponent;
import com.drabelix.tvbridge.webview.view.Mainview;

public abstract class BaseActivity extends AppCompatActivity {

  private Unbinder unbinder;
  private ViewDataBinding binding;
  private BaseObservable viewModel;
  private ActivityComponent component;

  /**
   * The default of null makes bindContentView use plain setContentView, so getBinding then returns
   * null; subclasses return a view model to switch on data binding.
   */
  protected BaseObservable getViewModel() {
    return null;
  }

  protected abstract int getLayoutId();

  @SuppressWarnings("unchecked")
  protected <T extends ViewDataBinding> T getBinding() {
    return (T) binding;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = getViewModel();
    bindContentView();
    // Must follow bindContentView, since ButterKnife can only find views once the content view is
    // in place.
    unbinder = ButterKnife.bind(this);
  }

  @Override protected void onDestroy() {
    unbinder.unbind();
    super.onDestroy();
  }

  protected void bindContentView() {
    int layout = getLayoutId();
    if (viewModel == null) {
      setContentView(layout);
    } else {
      binding = DataBindingUtil.setContentView(this, layout);
      binding.setVariable(1, viewModel);
    }
  }

  protected ApplicationComponent getApplicationComponent() {
    return ((BaseApplication) getApplication()).getComponent();
  }

  public ActivityComponent getComponent(Mainview mainview) {
    // Built once and cached, so the Mainview passed on later calls is not used.
    if (component == null) {
      component = DaggerActivityComponent.builder()
          .applicationComponent(getApplicationComponent())
          .activityModule(new ActivityModule(this, mainview))
          .build();
    }
    return component;
  }

}
