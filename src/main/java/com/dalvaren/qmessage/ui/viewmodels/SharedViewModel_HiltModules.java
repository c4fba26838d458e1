/*
 * Registers SharedViewModel with Hilt's view model maps, both keyed lazily by the class.
 * BindsModule maps the key to the injected instance as a ViewModel, and KeyModule stores true
 * under the same key to mark the class as injectable.
 */
package com.dalvaren.qmessage.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedViewModel_HiltModules {
  private SharedViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedViewModel.class)
    public abstract ViewModel binds(SharedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
