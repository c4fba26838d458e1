/*
 * Keeps the fragment_home views in step with two view models: the shared view model's Jitsi
 * meeting state, and the home view model's user profile, status and internet flag. Each of these
 * is exposed as a StateFlow. Setting a view model, or a new value on an observed flow, sets a bit
 * in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits,
 * re-reads only the flows their masks select, re-registers observers on them and writes the
 * affected views. Bits 0x1 to 0x8 mark flow changes for local fields 0 to 3, 0x10 and 0x20 mark
 * new shared and home view models, and 0x40 marks a full refresh.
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

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout declares no included layouts, so there is no include table.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array built by mapBindings. Slots 5 to 22
        // are filled by id; slots 0 to 4 are not listed and hold the root and the four views that
        // executeBindings writes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_bottom_layout, 5);
        sViewsWithIds.put(R.id.user_iv, 6);
        sViewsWithIds.put(R.id.shop_iv, 7);
        sViewsWithIds.put(R.id.notification_info_layout, 8);
        sViewsWithIds.put(R.id.titleText, 9);
        sViewsWithIds.put(R.id.home_icon_ic_request, 10);
        sViewsWithIds.put(R.id.messageText, 11);
        sViewsWithIds.put(R.id.btn1Layout, 12);
        sViewsWithIds.put(R.id.btn1Iv, 13);
        sViewsWithIds.put(R.id.btn1, 14);
        sViewsWithIds.put(R.id.btn2Layout, 15);
        sViewsWithIds.put(R.id.btn2Iv, 16);
        sViewsWithIds.put(R.id.btn2, 17);
        sViewsWithIds.put(R.id.no_action_info_layout, 18);
        sViewsWithIds.put(R.id.no_actionTitleText, 19);
        sViewsWithIds.put(R.id.no_action_home_icon_ic_request, 20);
        sViewsWithIds.put(R.id.no_action_messageText, 21);
        sViewsWithIds.put(R.id.recordButton, 22);
    }
    /**
     * Root ConstraintLayout from slot 0; FragmentHomeBinding has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the size of the bindings array, one slot for each index from 0 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed fields, matching local field ids 0 to 3 in onFieldChange.
        // Each cast picks the slot for the matching base constructor parameter, so slot numbers
        // and parameter order must change together.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[8]
            , (com.dalvaren.qmessage.ui.view.SwipeToCancelButtonLayout) bindings[22]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the views in slots 0 to 4 now that mapping no longer needs them.
        this.conferenceBtn.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shopNumberTxt.setTag(null);
        this.statusText.setTag(null);
        this.userNameTxt.setTag(null);
        // setRootTag attaches this binding to the root view, so a later bind on the same view can
        // find it.
        setRootTag(root);
        // Overwrites the all-ones initial value of mDirtyFlags with 0x40 and schedules the first
        // pass, so every view is written once even before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so this bit alone forces
                // every group of views to be recomputed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, a full refresh included, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Lets callers set a view model by its BR id. Any id this layout does not declare returns
        // false and changes nothing, while a value of the wrong type for a known id fails the
        // cast.
        boolean variableSet = true;
        // variable id of sharedViewModel
        if (BR.sharedViewModel == variableId) {
            setSharedViewModel((com.dalvaren.qmessage.ui.viewmodels.SharedViewModel) variable);
        }
        // variable id of homeViewModel
        else if (BR.homeViewModel == variableId) {
            setHomeViewModel((com.dalvaren.qmessage.ui.viewmodels.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedViewModel(@Nullable com.dalvaren.qmessage.ui.viewmodels.SharedViewModel SharedViewModel) {
        // Only bit 0x10 is set, so the pass rewrites the conference button's alpha, enabled state
        // and tint (masks 0x79 and 0x51) but no text view. requestRebind schedules executeBindings
        // rather than running it here, and the pass then reads the field stored above.
        this.mSharedViewModel = SharedViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.sharedViewModel);
        super.requestRebind();
    }
    @Override
    public void setHomeViewModel(@Nullable com.dalvaren.qmessage.ui.viewmodels.HomeViewModel HomeViewModel) {
        // Bit 0x20 is in the conference button mask 0x79, the name mask 0x62 and the status mask
        // 0x64, because all three read flows of the home view model.
        this.mHomeViewModel = HomeViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.homeViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateStateFlowRegistration: 0
        // meeting state, 1 user profile, 2 status state, 3 internet flag. Returning true tells the
        // base class a rebind is needed; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSharedViewModelJitsiMeetState((kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.states.JitsiMeetState>) object, fieldId);
            case 1 :
                return onChangeHomeViewModelUserProfile((kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.model.user.UserProfile>) object, fieldId);
            case 2 :
                return onChangeHomeViewModelStatusState((kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.fragments.HomeFragment.UiStatusState>) object, fieldId);
            case 3 :
                return onChangeHomeViewModelInternetAvailable((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 stands for a change of the whole value
    private boolean onChangeSharedViewModelJitsiMeetState(kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.states.JitsiMeetState> SharedViewModelJitsiMeetState, int fieldId) {
        // Only a change of the whole value counts; any other fieldId returns false, so no rebind
        // follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x1 is in masks 0x79 and 0x51 only, so a new meeting state refreshes just
                    // the conference button.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeViewModelUserProfile(kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.model.user.UserProfile> HomeViewModelUserProfile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x2 is in masks 0x66 and 0x62, so only the shop and user name texts are
                    // rewritten.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeViewModelStatusState(kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.fragments.HomeFragment.UiStatusState> HomeViewModelStatusState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x4 is in masks 0x66 and 0x64, so only the status text, its color and its
                    // animation are refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeViewModelInternetAvailable(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> HomeViewModelInternetAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x8 is only in mask 0x79, so a new internet value also re-reads the meeting
                    // state, because the button's enabled state combines both.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock before any work. A change that arrives
        // during the pass then sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalvaren.qmessage.model.user.UserProfile homeViewModelGetValue = null;
        kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.states.JitsiMeetState> sharedViewModelJitsiMeetState = null;
        boolean sharedViewModelJitsiMeetStateStarted = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHomeViewModelInternetAvailableGetValue = false;
        boolean sharedViewModelJitsiMeetStateMuted = false;
        java.lang.Boolean homeViewModelInternetAvailableGetValue = null;
        com.dalvaren.qmessage.model.user.Shop homeViewModelUserProfileShop = null;
        com.dalvaren.qmessage.model.user.User homeViewModelUserProfileUser = null;
        com.dalvaren.qmessage.ui.states.JitsiMeetState sharedViewModelJitsiMeetStateGetValue = null;
        boolean sharedViewModelJitsiMeetStateMuted1 = false;
        kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.model.user.UserProfile> homeViewModelUserProfile = null;
        kotlinx.coroutines.flow.StateFlow<com.dalvaren.qmessage.ui.fragments.HomeFragment.UiStatusState> homeViewModelStatusState = null;
        java.lang.String homeViewModelUserProfileShopGetValueShopGetName = null;
        boolean sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalse = false;
        float sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalseFloat1fFloat04f = 0;
        int sharedViewModelJitsiMeetStateMutedConferenceBtnAndroidColorRedConferenceBtnAndroidColorDalvarenBlue = 0;
        com.dalvaren.qmessage.ui.fragments.HomeFragment.UiStatusState homeViewModelStatusStateGetValue = null;
        boolean homeViewModelStatusStateDisconnected = false;
        java.lang.String homeViewModelStatusStateHomeFragmentGetStatusTextContextHomeViewModelStatusState = null;
        int homeViewModelStatusStateDisconnectedStatusTextAndroidColorRedStatusTextAndroidColorGray5 = 0;
        java.lang.String homeViewModelUserProfileUserProfileUserGetName = null;
        // Each view model is read once into a local, so all reads in one pass use the same pair of
        // models.
        com.dalvaren.qmessage.ui.viewmodels.SharedViewModel sharedViewModel = mSharedViewModel;
        com.dalvaren.qmessage.ui.viewmodels.HomeViewModel homeViewModel = mHomeViewModel;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> homeViewModelInternetAvailable = null;

        // 0x79 covers a new meeting state, a new internet value, either view model and a full
        // refresh, which are all the inputs of the conference button.
        if ((dirtyFlags & 0x79L) != 0) {

            if (sharedViewModel != null) {
                // read sharedViewModel.jitsiMeetState
                sharedViewModelJitsiMeetState = sharedViewModel.getJitsiMeetState();
            }
            // Points observer slot 0 at the current flow before its value is read, so later values
            // reach onFieldChange. With no shared view model the flow is null and the slot stops
            // observing.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, sharedViewModelJitsiMeetState);

            if (sharedViewModelJitsiMeetState != null) {
                // read sharedViewModel.jitsiMeetState.getValue()
                sharedViewModelJitsiMeetStateGetValue = sharedViewModelJitsiMeetState.getValue();
            }
            // Tint inputs: a null meeting state leaves muted false. Muted false gives red and
            // muted true gives dalvaren_blue, each resolved from the button's context.
            if ((dirtyFlags & 0x51L) != 0) {
                if (sharedViewModelJitsiMeetStateGetValue != null) {
                    // read sharedViewModel.jitsiMeetState.getValue().muted
                    sharedViewModelJitsiMeetStateMuted = sharedViewModelJitsiMeetStateGetValue.getMuted();
                }
                // read !sharedViewModel.jitsiMeetState.getValue().muted
                sharedViewModelJitsiMeetStateMuted1 = !sharedViewModelJitsiMeetStateMuted;
            if((dirtyFlags & 0x51L) != 0) {
                if(sharedViewModelJitsiMeetStateMuted1) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read !sharedViewModel.jitsiMeetState.getValue().muted ? @color/red : @color/dalvaren_blue
                sharedViewModelJitsiMeetStateMutedConferenceBtnAndroidColorRedConferenceBtnAndroidColorDalvarenBlue = ((sharedViewModelJitsiMeetStateMuted1) ? (getColorFromResource(conferenceBtn, R.color.red)) : (getColorFromResource(conferenceBtn, R.color.dalvaren_blue)));
            }
            if (sharedViewModelJitsiMeetStateGetValue != null) {
                // read sharedViewModel.jitsiMeetState.getValue().started
                sharedViewModelJitsiMeetStateStarted = sharedViewModelJitsiMeetStateGetValue.getStarted();
            }
            // Bit 0x100 records started == true for this pass only; it decides whether the
            // internet flag is read below.
            if ((dirtyFlags & 0x79L) != 0) {
                if (sharedViewModelJitsiMeetStateStarted) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // 0x66 is the union of the name mask 0x62 and the status mask 0x64.
        if ((dirtyFlags & 0x66L) != 0) {

            if ((dirtyFlags & 0x62L) != 0) {

                if (homeViewModel != null) {
                        // read homeViewModel.userProfile
                        homeViewModelUserProfile = homeViewModel.getUserProfile();
                }

                // Points slot 1 at the profile flow before reading it. If the profile, shop or
                // user is null, the matching name stays null and that null goes to the text view.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, homeViewModelUserProfile);

                if (homeViewModelUserProfile != null) {
                    // read homeViewModel.userProfile.getValue()
                    homeViewModelGetValue = homeViewModelUserProfile.getValue();
                }
                if (homeViewModelGetValue != null) {
                    // read homeViewModel.userProfile.getValue().shop
                    homeViewModelUserProfileShop = homeViewModelGetValue.getShop();
                    // read homeViewModel.userProfile.getValue().user
                    homeViewModelUserProfileUser = homeViewModelGetValue.getUser();
                }
                if (homeViewModelUserProfileShop != null) {
                    // read homeViewModel.userProfile.getValue().shop.getName()
                    homeViewModelUserProfileShopGetValueShopGetName = homeViewModelUserProfileShop.getName();
                }
                if (homeViewModelUserProfileUser != null) {
                    // read homeViewModel.userProfile.getValue().user.getName()
                    homeViewModelUserProfileUserProfileUserGetName = homeViewModelUserProfileUser.getName();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                if (homeViewModel != null) {
                        // read homeViewModel.statusState
                        homeViewModelStatusState = homeViewModel.getStatusState();
                }

                // Points slot 2 at the status flow; with no home view model the flow is null and
                // the slot stops observing.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, homeViewModelStatusState);

                if (homeViewModelStatusState != null) {
                    // read homeViewModel.statusState.getValue()
                    homeViewModelStatusStateGetValue = homeViewModelStatusState.getValue();
                }
                // A null status leaves disconnected false, which gives gray_5. The null status is
                // still passed to HomeFragment.getStatusText along with the root's context.
                if (homeViewModelStatusStateGetValue != null) {
                    // read homeViewModel.statusState.getValue().disconnected
                    homeViewModelStatusStateDisconnected = homeViewModelStatusStateGetValue.getDisconnected();
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    if(homeViewModelStatusStateDisconnected) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                    // read HomeFragment.getStatusText(getRoot().getContext(), homeViewModel.statusState.getValue())
                    homeViewModelStatusStateHomeFragmentGetStatusTextContextHomeViewModelStatusState = com.dalvaren.qmessage.ui.fragments.HomeFragment.getStatusText(getRoot().getContext(), homeViewModelStatusStateGetValue);

                    // read homeViewModel.statusState.getValue().disconnected ? @color/red : @color/gray_5
                    homeViewModelStatusStateDisconnectedStatusTextAndroidColorRedStatusTextAndroidColorGray5 = ((homeViewModelStatusStateDisconnected) ? (getColorFromResource(statusText, R.color.red)) : (getColorFromResource(statusText, R.color.gray_5)));
            }
        }

        // The internet flag is read, and slot 3 re-registered, only when the meeting has started,
        // since otherwise the enabled result is false whatever the flag is.
        if ((dirtyFlags & 0x100L) != 0) {

                if (homeViewModel != null) {
                    // read homeViewModel.internetAvailable
                    homeViewModelInternetAvailable = homeViewModel.getInternetAvailable();
                }

                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, homeViewModelInternetAvailable);

                // safeUnbox turns a null flow or a null value into false.
                if (homeViewModelInternetAvailable != null) {
                    // read homeViewModel.internetAvailable.getValue()
                    homeViewModelInternetAvailableGetValue = homeViewModelInternetAvailable.getValue();
                }

                // read safeUnbox(homeViewModel.internetAvailable.getValue())
                androidxDatabindingViewDataBindingSafeUnboxHomeViewModelInternetAvailableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(homeViewModelInternetAvailableGetValue);
        }
        // Started true with internet true gives enabled and alpha 1.0. Started true with internet
        // false or null, or started false, gives disabled and alpha 0.4.
        if ((dirtyFlags & 0x79L) != 0) {

                // read sharedViewModel.jitsiMeetState.value.started ? safeUnbox(homeViewModel.internetAvailable.value) : false
                sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalse = ((sharedViewModelJitsiMeetStateStarted) ? (androidxDatabindingViewDataBindingSafeUnboxHomeViewModelInternetAvailableGetValue) : (false));
            if((dirtyFlags & 0x79L) != 0) {
                if(sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalse) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // read sharedViewModel.jitsiMeetState.value.started ? safeUnbox(homeViewModel.internetAvailable.value) : false ? 1f : 0.4f
                sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalseFloat1fFloat04f = ((sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalse) ? (1.0f) : (0.4f));
        }
        if ((dirtyFlags & 0x79L) != 0) {

            // View.setAlpha exists from API 11, so alpha is applied only on builds at or above it;
            // setEnabled runs on every build.
            if (getBuildSdkInt() >= 11) {

                this.conferenceBtn.setAlpha(sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalseFloat1fFloat04f);
            }
            this.conferenceBtn.setEnabled(sharedViewModelJitsiMeetStateStartedHomeViewModelInternetAvailableBooleanFalse);
        }
        // The tint is applied only for 0x51 changes, so a new internet value alone leaves it as it
        // was.
        if ((dirtyFlags & 0x51L) != 0) {

            com.dalvaren.qmessage.utils.BindingAdaptersKt.setMaterialButtonBackgroundTint(this.conferenceBtn, sharedViewModelJitsiMeetStateMutedConferenceBtnAndroidColorRedConferenceBtnAndroidColorDalvarenBlue);
        }
        // Both names are written together because a single profile value supplies both.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shopNumberTxt, homeViewModelUserProfileShopGetValueShopGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameTxt, homeViewModelUserProfileUserProfileUserGetName);
        }
        // The text color is red when disconnected and gray_5 otherwise. A freshly loaded fade
        // animation is passed to loadAnimation together with the disconnected flag.
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, homeViewModelStatusStateHomeFragmentGetStatusTextContextHomeViewModelStatusState);
            this.statusText.setTextColor(homeViewModelStatusStateDisconnectedStatusTextAndroidColorRedStatusTextAndroidColorGray5);
            com.dalvaren.qmessage.utils.BindingAdaptersKt.loadAnimation(this.statusText, android.view.animation.AnimationUtils.loadAnimation(this.getRoot().getContext(), R.anim.anim_fade_it_fade_out), homeViewModelStatusStateDisconnected);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x40
     * before any pass. Every later read and write of it is guarded by this.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
