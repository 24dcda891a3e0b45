/*
 * Draws a loading ring: a light grey full circle with an orange quarter arc on top, whose start
 * angle comes from a ValueAnimator. The animator runs from 0 to 360 degrees every second, forever
 * and at constant speed, and each update stores the angle and invalidates the view so onDraw
 * paints the arc at its new place.
 */
package com.bellelio.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A grey ring with a coloured arc that turns round it between startAnim() and stopAnim().
 */
public class LVCircularRing extends View
{
  /**
   * Its animated value is the arc's start angle in degrees.
   */
  final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF ring = new RectF();
  private float startAngle;

  public LVCircularRing(Context context)
  {
    this(context, null);
  }

  public LVCircularRing(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.paint.setStyle(Paint.Style.STROKE);
    this.animator.setDuration(1000L);
    this.animator.setRepeatCount(ValueAnimator.INFINITE);
    this.animator.setInterpolator(new LinearInterpolator());
    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public void onAnimationUpdate(ValueAnimator animation)
      {
        // The stored angle is read by onDraw; invalidate asks for that redraw on every animation
        // frame.
        LVCircularRing.this.startAngle = (Float)animation.getAnimatedValue();
        LVCircularRing.this.invalidate();
      }
    });
  }

  protected void onDraw(Canvas canvas)
  {
    // The ring is a square centred in the view, the stroke a tenth of its side.
    float side = Math.min(getWidth(), getHeight());
    float stroke = side / 10f;
    // Half the stroke is inset on each side because a stroke is centred on the oval's edge; a 200
    // by 100 view gives side 100, stroke 10, left 55, top 5 and an oval from (55,5) to (145,95).
    float left = (getWidth() - side + stroke) / 2f;
    float top = (getHeight() - side + stroke) / 2f;
    this.ring.set(left, top, left + side - stroke, top + side - stroke);
    this.paint.setStrokeWidth(stroke);
    this.paint.setColor(Color.LTGRAY);
    // The full grey track is drawn first so that the 90-degree orange arc covers it.
    canvas.drawArc(this.ring, 0f, 360f, false, this.paint);
    this.paint.setColor(Color.rgb(255, 152, 0));
    canvas.drawArc(this.ring, this.startAngle, 90f, false, this.paint);
  }

  public void startAnim()
  {
    this.animator.start();
  }

  public void stopAnim()
  {
    // Cancelling leaves startAngle unchanged, so the arc stays drawn where it stopped.
    this.animator.cancel();
  }
}
