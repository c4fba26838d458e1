/*
 * Connects the login layout's views to a LoginViewModel. Construction maps the views into a
 * ten-slot array, passes them to ActivityLoginBinding in its field order and calls invalidateAll,
 * which schedules the first executeBindings. setViewModel and changes of the observed processing
 * StateFlow each set bits in mDirtyFlags and lead to a rebind. executeBindings takes and clears
 * those bits under the lock, moves the flow observer to the current flow and passes the flow's
 * value to the progress bar. Every read or write of mDirtyFlags is synchronized on the binding.
 */
package com.dalvaren.qmessage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.dalvaren.qmessage.BR;
import com.dalvaren.qmessage.R;

/**
 * Binds progressBar's visibility to viewModel.processing. The bits in mDirtyFlags are 0x1
 * processing, 0x2 viewModel set and 0x4 full rebind.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root and slot 1 the progress bar, found by its binding_1 tag. The views
        // below are found by id; group_nav_selector is the root of the included layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.change_language, 2);
        sViewsWithIds.put(R.id.logoImageView, 3);
        sViewsWithIds.put(R.id.companySpinner, 4);
        sViewsWithIds.put(R.id.shopSpinner, 5);
        sViewsWithIds.put(R.id.group_nav_selector, 6);
        sViewsWithIds.put(R.id.pinEditText, 7);
        sViewsWithIds.put(R.id.rememberMeCheckBox, 8);
        sViewsWithIds.put(R.id.loginButton, 9);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root, the progress bar and the eight views in slots 2 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings index matches a slot number above; slot 6, the included layout's root, is
     * wrapped by LayoutNavGroupSelectorBinding.bind, or null when that view is absent.
     */
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The one local field is the processing StateFlow, id 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Spinner) bindings[4]
            , (bindings[6] != null) ? com.dalvaren.qmessage.databinding.LayoutNavGroupSelectorBinding.bind((android.view.View) bindings[6]) : null
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.Spinner) bindings[5]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Once the views are mapped, the tags used to find them are cleared; setRootTag then
        // stores this binding on the root view.
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings set the progress bar even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone is enough, because executeBindings tests 0x7 and any set bit
                // leads to the same full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id, such as BR.homeViewModel (1), leaves variableSet false, telling the caller
        // this layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalvaren.qmessage.ui.viewmodels.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalvaren.qmessage.ui.viewmodels.LoginViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the rebind it triggers reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Informs observers of this binding's viewModel property, then schedules the rebind that
        // applies the change.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The object is the flow registered under local field 0 in executeBindings.
                return onChangeViewModelProcessing((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 stands for a change of the whole value
    private boolean onChangeViewModelProcessing(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelProcessing, int fieldId) {
        // Returning true makes the base class schedule a rebind; any other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change arriving while this method runs sets
        // a fresh bit and gets its own rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelProcessing = null;
        java.lang.Boolean viewModelProcessingGetValue = null;
        com.dalvaren.qmessage.ui.viewmodels.LoginViewModel viewModel = mViewModel;

        // The one expression depends on all three bits, so any of them leads to the same reads.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.processing
                    viewModelProcessing = viewModel.getProcessing();
                }
                // Called with null too, so a replaced model drops the observer on the old flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelProcessing);

                // A StateFlow always holds a current value, so this reads the latest state without
                // suspending.
                if (viewModelProcessing != null) {
                    // read viewModel.processing.getValue()
                    viewModelProcessingGetValue = viewModelProcessing.getValue();
                }
        }
        // With no model, or no value yet, visible() gets null and hides the progress bar.
        if ((dirtyFlags & 0x7L) != 0) {

            // The value read above is passed unchanged; the adapter decides the visibility.
            com.dalvaren.qmessage.utils.BindingAdaptersKt.visible(this.progressBar, viewModelProcessingGetValue);
        }
    }
    /**
     * Field initializers run after the super constructor, so this all-ones value is in place until
     * invalidateAll replaces it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
