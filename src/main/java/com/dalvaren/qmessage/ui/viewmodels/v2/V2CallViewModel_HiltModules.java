/*
 * Declares two Dagger modules keyed by V2CallViewModel's class. BindsModule puts the view model
 * into a map of ViewModel bindings. KeyModule puts true into a Boolean map under the same class
 * key, so both maps carry an entry for this class.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class V2CallViewModel_HiltModules {
  private V2CallViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(V2CallViewModel.class)
    public abstract ViewModel binds(V2CallViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(V2CallViewModel.class)
    public static boolean provide() {
      // The value is a constant true, so this entry has no data beyond its key.
      return true;
    }
  }
}
