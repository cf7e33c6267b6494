/*
 * Base class for bottom sheets. onCreateView inflates the subclass's layout into rootView and then
 * calls initView, so subclasses find their views through rootView.
 */
package com.welranex.health.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet whose content is the subclass's layout, set up by its initView.
 */
public abstract class BaseBottomSheetFrag extends BottomSheetDialogFragment {

    protected View rootView;

    public abstract int getLayoutResId();

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // initView runs after rootView is set but before the view is returned, so getView() is
        // still null here and subclasses must use rootView.
        initView();
        return rootView;
    }
}
