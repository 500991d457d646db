package jp.co.telmevik.guideapp.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSingleLineTextView extends TextView {

    // Minimum text size for this text view
    private static final float MIN_TEXT_SIZE = 10;
    // Max text size for this text view
    private static final float MAX_TEXT_SIZE = 20;
    private final Paint paint;

    public AutoSingleLineTextView(Context context) {
        super(context);
        paint = new Paint();
    }

    public AutoSingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    // You have to override this method to detect changes to your textview
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }

    // You have to override this method for setText(text) to take effect
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        resize();
    }

    private void resize() {
        int width = getWidth();
        if (width > 0) {
            float textSize;
            textSize = MAX_TEXT_SIZE;
            paint.setTextSize(textSize);
            float measureWidth = paint.measureText(getText().toString());
            while (width < measureWidth) {
                if (MIN_TEXT_SIZE >= textSize) {
                    textSize = MIN_TEXT_SIZE;
                    break;
                }
                textSize = textSize - 0.5f;
                paint.setTextSize(textSize);
                measureWidth = paint.measureText(getText().toString());
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


}
