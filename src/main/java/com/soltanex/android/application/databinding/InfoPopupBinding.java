/*
 * Wraps one inflated info_popup layout: a RelativeLayout root holding an indeterminate progress
 * bar and a text view, exposed as final fields. Either inflate overload builds the view tree and
 * hands it to bind, which looks up both children by id before creating the object, and bind also
 * works on an already inflated view. rootView and rootLayout refer to the same view.
 */
package com.soltanex.android.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltanex.android.application.R;

public final class InfoPopupBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ProgressBar indeterminateProgressBar;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Parameter order differs from field order, and bind passes the progress bar first, then the
     * root twice (as rootView and rootLayout), then the text.
     */
    public InfoPopupBinding(
            @NonNull ProgressBar indeterminateProgressBar,
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rootLayout,
            @NonNull TextView infoText
    ) {
        this.rootView = rootView;
        this.indeterminateProgressBar = indeterminateProgressBar;
        this.infoText = infoText;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static InfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoPopupBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent while attachToParent is false lets the inflater build layout params
        // suited to that parent without adding the view; attachment happens on the next line, so
        // parent must be non-null then.
        View root = inflater.inflate(R.layout.info_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static InfoPopupBinding bind(@NonNull View rootView) {
        int id;

        // id always holds the last id looked up, so when a check fails the exception below names
        // the first missing view, checked as progress bar, then text.
        id = R.id.indeterminateProgressBar;
        ProgressBar indeterminateProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (indeterminateProgressBar != null) {
            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText != null) {
                RelativeLayout rootLayout = (RelativeLayout) rootView;

                return new InfoPopupBinding(
                        indeterminateProgressBar,
                        (RelativeLayout) rootView,
                        rootLayout,
                        infoText
                );
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)
        ));
    }
}
