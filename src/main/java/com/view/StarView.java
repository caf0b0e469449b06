/*
 * Draws star particles that fall down the view and spin, wrapping to the top after they pass the
 * bottom. An endlessly repeating ValueAnimator serves only as a frame tick: each update advances
 * every particle by real elapsed time and requests a redraw. onDraw then positions each bitmap
 * with a matrix. A size change empties the list, so callers add stars with addStars after layout.
 */
package com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.dalmetec.R;

import java.util.ArrayList;

public class StarView extends View {
    private ArrayList<StarParticle> stars = new ArrayList<StarParticle>();
    private int starCount = 0;
    private Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private long startTime;
    private long lastFrameTime;
    private Context context;

    private int[] starDrawables = new int[] {R.drawable.q4, R.drawable.q5, R.drawable.q6, R.drawable.q7, R.drawable.q8,
            R.drawable.q9, R.drawable.qa, R.drawable.qb, R.drawable.qc, R.drawable.qd, R.drawable.qe,
            R.drawable.qf, R.drawable.qg, R.drawable.qh, R.drawable.qi, R.drawable.qj, R.drawable.qk,
            R.drawable.ql, R.drawable.qm, R.drawable.qn, R.drawable.qo, R.drawable.qp};
    public StarView(Context context) {
        super(context);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Elapsed time in seconds by wall clock; a 16 ms frame gives 0.016, which moves a
                // 200 px/s star 3.2 px.
                float dt = (now - lastFrameTime) / 1000f;
                lastFrameTime = now;

                for (int i = 0; i < starCount; i++) {
                    StarParticle p = stars.get(i);
                    if (!p.frozen) {
                        p.y += p.speed * dt;
                        if (p.y > getHeight()) {
                            // Placing it one bitmap height above the top lets it slide back into
                            // view.
                            p.y = -p.height;
                        }
                    }
                    // Frozen stars stop falling but keep spinning.
                    p.rotation += p.rotationSpeed * dt;
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        stars.clear();
        starCount = 0;
        // addStars(0) adds nothing, so the view stays empty until a caller adds stars.
        addStars(0);
        animator.cancel();
        startTime = System.currentTimeMillis();
        // Resetting lastFrameTime makes the first frame's dt count from now instead of from an old
        // timestamp.
        lastFrameTime = startTime;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            for (int i = 0; i < starCount; i++) {
                StarParticle p = stars.get(i);
                // Moving the bitmap centre to the origin before rotating spins it about its own
                // centre; the last translate puts its top-left at x, y.
                matrix.setTranslate(-p.width / 2, -p.height / 2);
                matrix.postRotate(p.rotation);
                matrix.postTranslate(p.width / 2 + p.x, p.height / 2 + p.y);

                canvas.drawBitmap(p.bitmap, matrix, null);
            }
        }catch (Throwable e){
        }
    }

    public void addStars(int add) {
        // The cap is checked only before the loop, so a call made at 100 stars with add 50 ends at
        // 150.
        if (starCount > 100)
            return;
        for (int i = 0; i < add; i++) {
            try {
                // This uses the current width, so stars added before layout start at or left of x
                // 0.
                stars.add(StarParticle.create(getWidth(), starDrawables[i % starDrawables.length], context));
            } catch (Throwable e) {
            }
        }
        // starCount counts the stars created; one whose creation threw is not in the list.
        starCount = stars.size();
    }

    public void stop() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
        // Resets the frame clock so particles do not jump by the time spent stopped.
        lastFrameTime = startTime;
        if (!animator.isRunning())
            animator.start();
    }

    public void release() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.removeAllUpdateListeners();
        // After release, start, stop and onSizeChanged use the animator without a null check; only
        // isAnimating handles null.
        animator = null;
    }

    public boolean isAnimating(){
        return animator != null && animator.isRunning();
    }


    public int getStarNums(){
        return starCount;
    }

}
