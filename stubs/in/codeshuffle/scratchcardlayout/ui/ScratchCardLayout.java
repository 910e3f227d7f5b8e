/*
 * Stand-in for the ScratchCardLayout library, which no registry here serves. A working
 * replacement: an opaque cover is drawn over the children and cleared where it is touched; the
 * listener hears when a card's scratching starts, the share of the cover cleared so far, and,
 * once setRevealFullAtPercent's share is cleared, that it is complete, and the children then show
 * fully.
 */
package in.codeshuffle.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import in.codeshuffle.scratchcardlayout.listener.ScratchListener;

public class ScratchCardLayout extends FrameLayout {
    /** The cover is measured in GRID x GRID cells; a cell is cleared once a touch covers its centre. */
    private static final int GRID = 20;
    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Path scratched = new Path();
    private final float brushRadius;
    private ScratchListener listener;
    private int revealFullAtPercent = 100;
    private boolean scratchEnabled = true;
    private boolean started;
    private boolean complete;
    private boolean stopped;

    public ScratchCardLayout(Context context) {
        this(context, null);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Unlike the library, which reads its cover drawable and brush width from XML attributes,
        // this stub ignores attrs: the brush is always 20 dp and the cover plain gray.
        brushRadius = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setRevealFullAtPercent(int percent) {
        revealFullAtPercent = percent;
    }

    public void setScratchEnabled(boolean enabled) {
        scratchEnabled = enabled;
    }

    /** Lays the whole cover again for the next card. */
    public void resetScratch() {
        java.util.Arrays.fill(cleared, false);
        scratched.reset();
        started = false;
        complete = false;
        stopped = true;
        invalidate();
    }

    /** Ignores the rest of the touch that is under way. */
    public void stopScratching() {
        stopped = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopped = false;
        }
        if (!scratchEnabled || stopped || complete || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onScratchStarted();
            }
            if (!scratchEnabled || stopped) {
                return true;
            }
        }
        clearAt(event.getX(), event.getY());
        int percent = clearedPercent();
        if (listener != null) {
            listener.onScratchProgress(this, percent);
        }
        if (percent >= revealFullAtPercent && !complete && scratchEnabled && !stopped) {
            complete = true;
            invalidate();
            if (listener != null) {
                listener.onScratchComplete();
            }
        }
        return true;
    }

    private void clearAt(float x, float y) {
        scratched.addCircle(x, y, brushRadius, Path.Direction.CW);
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float dx = (col + 0.5f) * cellW - x;
                float dy = (row + 0.5f) * cellH - y;
                if (dx * dx + dy * dy <= brushRadius * brushRadius) {
                    cleared[row * GRID + col] = true;
                }
            }
        }
        invalidate();
    }

    private int clearedPercent() {
        int count = 0;
        for (boolean cell : cleared) {
            if (cell) {
                count++;
            }
        }
        return count * 100 / cleared.length;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!complete) {
            canvas.save();
            canvas.clipPath(scratched, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.GRAY);
            canvas.restore();
        }
    }
}
