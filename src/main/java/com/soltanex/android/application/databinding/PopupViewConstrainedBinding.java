/*
 * Holds direct references to every view in the popup_view_constrained layout: a ConstraintLayout
 * root with two progress bars, a dismiss button, three text views and a LinearLayout title. The
 * inflate overloads create the tree and route it through bind, which checks each required child in
 * a fixed order and only then builds the object; calling bind on an existing view works the same
 * way. The popup field is the root itself, cast, not a separate child.
 */
package com.soltanex.android.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltanex.android.application.R;

public final class PopupViewConstrainedBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar determinateProgressBar;

    @NonNull
    public final Button dismissButton;

    @NonNull
    public final ProgressBar indeterminateProgressBar;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView integerComplete;

    @NonNull
    public final TextView percentComplete;

    @NonNull
    public final ConstraintLayout popup;

    @NonNull
    public final LinearLayout title;

    /**
     * Arguments must follow this order, and bind passes the root as both the first and the eighth
     * argument.
     */
    public PopupViewConstrainedBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBar determinateProgressBar,
            @NonNull Button dismissButton,
            @NonNull ProgressBar indeterminateProgressBar,
            @NonNull TextView infoText,
            @NonNull TextView integerComplete,
            @NonNull TextView percentComplete,
            @NonNull ConstraintLayout popup,
            @NonNull LinearLayout title
    ) {
        this.rootView = rootView;
        this.determinateProgressBar = determinateProgressBar;
        this.dismissButton = dismissButton;
        this.indeterminateProgressBar = indeterminateProgressBar;
        this.infoText = infoText;
        this.integerComplete = integerComplete;
        this.percentComplete = percentComplete;
        this.popup = popup;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PopupViewConstrainedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupViewConstrainedBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Inflation never attaches by itself here; parent only supplies matching layout params.
        // With attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.popup_view_constrained, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static PopupViewConstrainedBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so at the throw it still holds the id of the first
        // child that came back null. For example, if both dismissButton and infoText are absent,
        // the search stops at dismissButton and the message reports its name, never reaching the
        // later checks.
        int id;

        id = R.id.determinateProgressBar;
        // findChildViewById searches the descendants of rootView and returns null when no view
        // carries the id, which drives each nested check.
        ProgressBar determinateProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (determinateProgressBar != null) {
            id = R.id.dismissButton;
            Button dismissButton = ViewBindings.findChildViewById(rootView, id);
            if (dismissButton != null) {
                id = R.id.indeterminateProgressBar;
                ProgressBar indeterminateProgressBar = ViewBindings.findChildViewById(rootView, id);
                if (indeterminateProgressBar != null) {
                    id = R.id.infoText;
                    TextView infoText = ViewBindings.findChildViewById(rootView, id);
                    if (infoText != null) {
                        id = R.id.integerComplete;
                        TextView integerComplete = ViewBindings.findChildViewById(rootView, id);
                        if (integerComplete != null) {
                            id = R.id.percentComplete;
                            TextView percentComplete = ViewBindings.findChildViewById(rootView, id);
                            if (percentComplete != null) {
                                // This cast runs before the title lookup, so a root that is not a
                                // ConstraintLayout throws ClassCastException here rather than the
                                // missing-view exception.
                                ConstraintLayout popup = (ConstraintLayout) rootView;
                                id = R.id.title;
                                LinearLayout title = ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    return new PopupViewConstrainedBinding(
                                            (ConstraintLayout) rootView,
                                            determinateProgressBar,
                                            dismissButton,
                                            indeterminateProgressBar,
                                            infoText,
                                            integerComplete,
                                            percentComplete,
                                            popup,
                                            title
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)
        ));
    }
}
