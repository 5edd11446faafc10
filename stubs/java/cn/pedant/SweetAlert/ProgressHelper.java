/* Stand-in for SweetAlert's ProgressHelper (see SweetAlertDialog): colours the dialog's spinning progress bar. */
package cn.pedant.SweetAlert;

import android.graphics.PorterDuff;
import android.widget.ProgressBar;

public class ProgressHelper {
    private final ProgressBar progressBar;

    ProgressHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setBarColor(int barColor) {
        progressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
    }
}
