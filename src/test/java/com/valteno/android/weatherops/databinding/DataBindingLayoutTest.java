package com.valteno.android.weatherops.databinding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import com.valteno.android.weatherops.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A processed data-binding layout and its generated Impl agree: the runtime's mapBindings finds the root by its
 * layout tag and every view by its id. (DataBindingUtil itself needs the app's DataBinderMapperImpl, which waits on
 * the custom views that other bindings name.)
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutTest {
    @Test
    public void overlaySettingsDialogBindsItsViews() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        View root = inflater.inflate(R.layout.dialog_overlaysettings, null, false);
        DialogOverlaysettingsBinding binding = new DialogOverlaysettingsBindingImpl(null, root);
        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(R.id.weatherLayerSpinner), binding.weatherLayerSpinner);
        assertSame(root.findViewById(R.id.baseMapSpinner), binding.baseMapSpinner);
        assertSame(root.findViewById(R.id.opacity), binding.opacity);
        assertSame(root.findViewById(R.id.checkboxLightning), binding.checkboxLightning);
        assertSame(root.findViewById(R.id.checkboxStormReports), binding.checkboxStormReports);
        assertSame(root.findViewById(R.id.dismissButton), binding.dismissButton);
        // the layout tag is consumed; the binding now hangs on the root
        assertNull(root.getTag());
        assertSame(binding, root.getTag(androidx.databinding.library.R.id.dataBinding));
        binding.executePendingBindings();
    }
}
