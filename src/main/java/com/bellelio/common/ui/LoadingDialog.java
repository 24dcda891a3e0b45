package com.bellelio.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sukame.jungle.panda.run.R;

/**
 * Wraps a dialog that cannot be cancelled and shows a spinner above a text line. The spinner
 * animates only between show() and dismiss().
 */
public final class LoadingDialog
{
  private Dialog dialog;
  private LVCircularRing spinner;

  public LoadingDialog(Context paramContext, String paramString)
  {
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.loading_dialog_view, null);
    LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(R.id.dialog_view);
    this.spinner = ((LVCircularRing)localView.findViewById(R.id.lv_circularring));
    ((TextView)localView.findViewById(R.id.loading_text)).setText(paramString);
    this.dialog = new Dialog(paramContext, R.style.loading_dialog);
    // The back key and outside touches cannot close it; only dismiss() does.
    this.dialog.setCancelable(false);
    // -1 by -1 is MATCH_PARENT for both width and height.
    this.dialog.setContentView(localLinearLayout, new LinearLayout.LayoutParams(-1, -1));
  }

  public final void dismiss()
  {
    if (this.dialog != null)
    {
      // Stops the spinner animation together with the dialog.
      this.spinner.stopAnim();
      this.dialog.dismiss();
    }
  }

  public final void show()
  {
    this.dialog.show();
    this.spinner.startAnim();
  }
}
