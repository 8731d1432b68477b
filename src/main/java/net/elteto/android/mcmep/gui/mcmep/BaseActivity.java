/*
 * Shared base activity that shows an indeterminate "loading" progress dialog with startLoading and
 * hides it with stopLoading. Both are @UiThread, which takes effect only in the subclasses that
 * override them, such as BaseActivity_ and AccountActivity_.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import net.elteto.android.mcmep.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class BaseActivity extends AppCompatActivity
{
    protected ProgressDialog prgDialog;

    @UiThread
    protected void startLoading()
    {
        // A new dialog is created on each call and the field is pointed at it; stopLoading
        // dismisses only the one referenced here.
        prgDialog = new ProgressDialog(this);
        prgDialog.setIndeterminate(true);

        prgDialog.setMessage(getResources().getString(R.string.common_loading));
        prgDialog.show();
    }

    @UiThread
    protected void stopLoading()
    {
        // prgDialog is null before the first startLoading, so stopping first does nothing, and
        // stopping twice does nothing the second time.
        if (prgDialog != null && prgDialog.isShowing())
        {
            prgDialog.dismiss();
        }
    }

}
