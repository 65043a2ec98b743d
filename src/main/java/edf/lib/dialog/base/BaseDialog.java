package edf.lib.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import edf.lib.R;

/**
 * Base of the app's overlay dialogs (framework DialogFragment, shown with the activity's
 * getFragmentManager()). The window has no title, covers the screen and is transparent, so each
 * subclass's layout draws the whole dialog. mActivity is the host, set while attached.
 */
public class BaseDialog extends DialogFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
