/*
 * Draws a grey full ring with a green progress arc over it and a centred text, all sized to the
 * view; each setter redraws at once.
 */
package com.dratelor.play2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a ring filled by progress / max with a text inside.
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int maxProgress = 100;
	private int progress;
	private String innerText = "";

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setInnerText(String innerText) {
		this.innerText = innerText;
		invalidate();
	}

	public String getInnerText() {
		return innerText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ring width and inset are a tenth of the view width: at width 100 the stroke is 10 and
		// the oval spans 10 to 90, so the stroke stays inside the view.
		float stroke = getWidth() / 10f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.GREEN);
		// The sweep starts at twelve o'clock and runs clockwise: progress 30 of 100 gives 108
		// degrees. A max of 0 or less draws no arc.
		canvas.drawArc(oval, -90, maxProgress > 0 ? 360f * progress / maxProgress : 0, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The centre is the text's baseline, so the text sits just above the middle.
		canvas.drawText(innerText, getWidth() / 2f, getHeight() / 2f, paint);
	}
}
