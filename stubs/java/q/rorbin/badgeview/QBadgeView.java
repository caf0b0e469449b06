// Stand-in for qstumn BadgeView's QBadgeView: draws a number badge over a target view (in its overlay).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge, View.OnLayoutChangeListener {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup target;
    private int number;
    private int gravity = Gravity.TOP | Gravity.END;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    public Badge bindTarget(View view) {
        hide(false);
        // Only a ViewGroup target works here, and any other view throws ClassCastException; the
        // library accepts any View by wrapping it in a container of its own.
        target = (ViewGroup) view;
        target.setWillNotDraw(false);
        target.getOverlay().add(this);
        target.addOnLayoutChangeListener(this);
        layout(0, 0, target.getWidth(), target.getHeight());
        return this;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        layout(0, 0, r - l, b - t);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge is always detached at once; the library can
        // animate the hide.
        if (target == null) {
            return;
        }
        target.removeOnLayoutChangeListener(this);
        target.getOverlay().remove(this);
        target.invalidate();
        target = null;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSp) {
        text.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        text.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        String label = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics fm = text.getFontMetrics();
        float h = number < 0 ? text.getTextSize() / 2 : fm.descent - fm.ascent + text.getTextSize() / 3;
        float w = Math.max(h, text.measureText(label) + h / 2);
        float margin = text.getTextSize() / 4;
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int hg = g & Gravity.HORIZONTAL_GRAVITY_MASK, vg = g & Gravity.VERTICAL_GRAVITY_MASK;
        float left = hg == Gravity.LEFT ? margin : hg == Gravity.RIGHT ? getWidth() - w - margin : (getWidth() - w) / 2;
        float top = vg == Gravity.TOP ? margin : vg == Gravity.BOTTOM ? getHeight() - h - margin : (getHeight() - h) / 2;
        RectF rect = new RectF(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, background);
        canvas.drawText(label, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, text);
    }
}
