/*
 * Wraps a non-cancellable Android Dialog holding an inflated layout with a circular spinner and a
 * caption that is set once at construction. show displays the dialog and then starts the spinner
 * animation; dismiss stops the animation before closing the dialog.
 */
package com.bellelio.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sukame.jungle.panda.run.R;

public final class LoadingDialog
{
  private Dialog dialog;
  private LVCircularRing spinner;

  public LoadingDialog(Context context, String text)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
    LinearLayout dialogView = view.findViewById(R.id.dialog_view);
    this.spinner = view.findViewById(R.id.lv_circularring);
    ((TextView)view.findViewById(R.id.loading_text)).setText(text);
    this.dialog = new Dialog(context, R.style.loading_dialog);
    this.dialog.setCancelable(false);
    // -1 is MATCH_PARENT for both width and height, so the content view fills the dialog window.
    this.dialog.setContentView(dialogView, new LinearLayout.LayoutParams(-1, -1));
  }

  public final void dismiss()
  {
    if (this.dialog != null)
    {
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
