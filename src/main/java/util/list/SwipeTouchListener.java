package util.list;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a row to the left slides its foreground aside and shows its background options; a tap on
 * a shown option reports the option's id and the row's position.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnOptionClickListener {
        void onOptionClicked(int viewId, int position);
    }

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private Integer[] optionViews = new Integer[0];
    private int foregroundId;
    private int backgroundId;
    private OnOptionClickListener listener;
    private float downX;
    private float downY;
    private View touchedRow;
    private boolean swiping;
    private View openRow;

    public SwipeTouchListener(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setOptionViews(Integer[] optionViews) {
        this.optionViews = optionViews;
    }

    public void setSwipeable(int foregroundId, int backgroundId, OnOptionClickListener listener) {
        this.foregroundId = foregroundId;
        this.backgroundId = backgroundId;
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                touchedRow = rv.findChildViewUnder(downX, downY);
                if (openRow != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (touchedRow != null && dx < -touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        if (swiping && touchedRow != null) {
            View foreground = touchedRow.findViewById(foregroundId);
            float width = optionsWidth(touchedRow);
            float dx = Math.max(-width, Math.min(0, e.getX() - downX));
            if (action == MotionEvent.ACTION_MOVE) {
                foreground.setTranslationX(dx);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                boolean open = dx < -width / 2;
                foreground.setTranslationX(open ? -width : 0);
                openRow = open ? touchedRow : null;
                swiping = false;
            }
            return;
        }
        if (openRow != null && action == MotionEvent.ACTION_UP) {
            View row = openRow;
            close();
            if (row == touchedRow) {
                for (Integer id : optionViews) {
                    View option = row.findViewById(id);
                    if (option != null && hit(option, e)) {
                        listener.onOptionClicked(id, recyclerView.getChildAdapterPosition(row));
                    }
                }
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void close() {
        openRow.findViewById(foregroundId).setTranslationX(0);
        openRow = null;
    }

    private float optionsWidth(View row) {
        float width = 0;
        for (Integer id : optionViews) {
            View option = row.findViewById(id);
            if (option != null) {
                width += option.getWidth();
            }
        }
        return width > 0 ? width : row.findViewById(backgroundId).getWidth() / 3f;
    }

    private boolean hit(View view, MotionEvent e) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] origin = new int[2];
        recyclerView.getLocationOnScreen(origin);
        return rect.contains((int) e.getX() + origin[0], (int) e.getY() + origin[1]);
    }
}
