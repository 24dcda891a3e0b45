/*
 * Robolectric test of LoadingDialog's life cycle: showing it creates a dialog with the given text
 * and a ring animation that keeps running across frames. The back key leaves the dialog up, and
 * dismissing it stops the animation and hides the dialog.
 */
package com.bellelio.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sukame.jungle.panda.run.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest
{
  @Test
  public void showsTurningRingUntilDismissed()
  {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LoadingDialog loading = new LoadingDialog(activity, "Loading...");
    loading.show();

    // ShadowDialog remembers the last dialog shown, which is how the test reaches the views
    // LoadingDialog built.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Loading...", ((TextView)dialog.findViewById(R.id.loading_text)).getText().toString());
    LVCircularRing ring = (LVCircularRing)dialog.findViewById(R.id.lv_circularring);
    assertTrue(ring.animator.isRunning());
    // A few frames later the arc has turned and keeps turning.
    for (int i = 0; i < 5; i++)
    {
      // Each call runs one queued main-looper task, which is how animator frames advance here.
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertTrue((Float)ring.animator.getAnimatedValue() > 0f);
    assertTrue(ring.animator.isRunning());

    dialog.onBackPressed();
    assertTrue(dialog.isShowing());

    loading.dismiss();
    // Dismissal must stop the animator itself, not only hide its view.
    assertFalse(ring.animator.isRunning());
    assertFalse(dialog.isShowing());
  }
}
