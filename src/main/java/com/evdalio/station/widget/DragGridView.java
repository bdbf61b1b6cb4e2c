/*
 * Lets the user drag items of a grid to reorder them, or move them into a linked second grid. A
 * drag starts on ACTION_DOWN in onInterceptTouchEvent, which records the touched item, snapshots
 * it to a bitmap and shows that bitmap in its own window through startDrag. While that overlay
 * exists, onTouchEvent sends moves to onDrag, which follows the finger and tracks the hovered
 * position, and on release removes the overlay and calls onDrop. onDrop either reorders this
 * grid's adapter or moves the item into the grid given to addRelatedGridView, which must be called
 * before any drop. The first slot of the level-1 grid is kept fixed in both paths.
 */
package com.evdalio.station.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalio.common.util.WindowUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.CustomBean;
import com.evdalio.station.ui.newslistui.NewsCustomActivity;
import com.evdalio.station.ui.newslistui.NewsCustomActivity.DragGridAdapter;

/**
 * 功能：在自己GridView内，可以上下左右拖动；拖去其他GridView，一定范围内可以拖动
 */
public class DragGridView extends GridView {


    /**
     * 拖动显示的View
     */
    private ImageView dragImageView;

    /**
     * Position where the drag began; onDrop removes the item at this index from this grid's
     * adapter.
     */
    private int dragSrcPosition;

    /**
     * Target position, updated while dragging and overridden by the boundary rules in onDrop.
     */
    private int dragPosition;//拖动的position

    /**
     * Offset of the touch point inside the touched item, so the overlay keeps the grabbed point
     * under the finger.
     */
    private int dragPointX;//相对于item的坐标

    private int dragPointY;

    /**
     * Raw minus local touch coordinates, i.e. the grid's origin on screen, used to turn grid
     * coordinates into window coordinates.
     */
    private int dragOffsetX;//在屏幕中的坐标

    private int dragOffsetY;

    /**
     * A y value in grid coordinates; moving above it, or below downScrollBounce, makes onDrag call
     * setSelection.
     */
    private int upScrollBounce;//拖动时，GrideView自动向下滚动的边界值

    private int downScrollBounce;//拖动时，GrideView自动向上滚动的边界值

    private WindowManager.LayoutParams windowParams;

    private WindowManager windowManager;

    private DragGridView otherGridView;//关联的另一个GridView

    private NewsCustomActivity.DragGridAdapter otherAdapter;//关联的另一个GrideView的Adapter

    private LinearLayout otherTitleLayout;//关联的另一个GrideView的标题Layout

    /**
     * 1 or 2; onDrop reads it to keep the first slot of the level-1 grid in place.
     */
    private int gridViewLevel;//GridView的等级，是在上边第一个(1)，还是在下边第二个(2)

    /**
     * Set on every ACTION_DOWN from the touched item's bookable flag; when true the overlay stays
     * inside this grid and nothing crosses to the other grid.
     */
    private boolean isLimitInSelf = false;//its value is true when can only drag in self;

    /**
     * Last overlay position accepted by onDrag, restored when a limited drag leaves the grid.
     */
    private int oldWindowX = 0;

    private int oldWindowY = 0;

    /**
     * Subtracted from raw y before comparing with hit rectangles, which are measured in parent
     * coordinates.
     */
    private int statusBarHeight;

    private int scaledTouchSlop;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The status bar height is read once, here in the two-argument constructor used when
        // inflating from layout.
        statusBarHeight = WindowUtil.getStatusBarHeight(context);
    }

    /**
     * 关联另一个GridView的Adapter
     */
    public void addRelatedGridView(int gridViewLevel, DragGridView otherGridView, LinearLayout otherTitleLayout,
                                   NewsCustomActivity.DragGridAdapter otherAdapter) {
        // onDrop dereferences the other grid, its title layout and its adapter without checks.
        this.otherGridView = otherGridView;
        this.otherAdapter = otherAdapter;
        this.otherTitleLayout = otherTitleLayout;
        this.gridViewLevel = gridViewLevel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Both start equal, so a drop in the same cell changes nothing in the reorder path.
            dragSrcPosition = dragPosition = pointToPosition(x, y);

            // A touch on a gap between cells starts no drag and gets default handling.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            // getChildAt indexes visible children only, so the first visible position is
            // subtracted; position 12 with first visible 8 gives child 4.
            ViewGroup itemView = (ViewGroup) (getChildAt(dragPosition - getFirstVisiblePosition()));
            dragPointX = x - itemView.getLeft();
            dragPointY = y - itemView.getTop();
            // For example rawX 340 and x 40 give an offset of 300, the grid's left edge on screen.
            dragOffsetX = (int) (ev.getRawX() - x);
            dragOffsetY = (int) (ev.getRawY() - y);

            View dragger = itemView.findViewById(R.id.RlItem);
            NewsCustomActivity.DragGridAdapter adapter = (NewsCustomActivity.DragGridAdapter) getAdapter();
            CustomBean bean = (CustomBean) adapter.getItemBean(dragPosition);
            // An item whose class name equals this fixed string can never be dragged.
            if (!bean.getNewsclassname().equals("焦点")) {
                // A bookable flag of "0" confines the drag to this grid.
                if (bean.getIsbookable().equals("0")) {
                    isLimitInSelf = true;
                } else {
                    isLimitInSelf = false;
                }
                TextView v = (TextView) dragger.findViewById(R.id.tvItemText);

                // A drag only starts when the grab point is within the item's RlItem area, with 20
                // pixels of slack below its bottom.
                if (dragger != null && dragPointX > dragger.getLeft() && dragPointX < dragger.getRight() && dragPointY > dragger.getTop() && dragPointY < dragger.getBottom() + 20) {
                    // With height 800, touch y 300 and slop 10, upScrollBounce = min(290, 200) =
                    // 200 and downScrollBounce = max(310, 600) = 600, so only the outer quarters
                    // scroll.
                    upScrollBounce = Math.min(y - scaledTouchSlop, getHeight() / 4);
                    downScrollBounce = Math.max(y + scaledTouchSlop, getHeight() * 3 / 4);
                    // Destroying the cache first makes the snapshot show the item as it is drawn
                    // now rather than an older cached image.
                    itemView.destroyDrawingCache();
                    itemView.setDrawingCacheEnabled(true);

                    Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                    startDrag(bm, x, y);
                }
            }

            // The down event is not intercepted; an existing overlay is what onTouchEvent checks
            // to know a drag is under way.
            b = false;
        } else {
            b = super.onInterceptTouchEvent(ev);
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = true;
        // During a drag every event is consumed here; otherwise default GridView handling runs.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
            int action = ev.getAction();

            switch (action) {
                case MotionEvent.ACTION_UP:
                    int upX = (int) ev.getX();
                    int upY = (int) ev.getY();
                    int upRX = (int) ev.getRawX();
                    int upRY = (int) ev.getRawY();

                    // The overlay is removed before the drop changes the adapters.
                    stopDrag();
                    onDrop(upX, upY, upRX, upRY);

                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) ev.getX();
                    int moveY = (int) ev.getY();

                    int moveRX = (int) ev.getRawX();
                    int moveRY = (int) ev.getRawY();
                    onDrag(moveX, moveY, moveRX, moveRY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag drops nothing, but its overlay must go.
                    stopDrag();
                    break;
                default:
                    break;
            }
        } else {
            b = super.onTouchEvent(ev);
        }
        return b;
    }

    public void startDrag(Bitmap bm, int x, int y) {
        // Removes any overlay left from an earlier drag so only one is ever shown.
        stopDrag();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Top-left gravity makes x and y screen offsets; touch minus grab offset plus grid origin
        // puts the overlay where the item sits.
        windowParams.x = x - dragPointX + dragOffsetX;
        windowParams.y = y - dragPointY + dragOffsetY;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches pass through the overlay to this grid, which keeps receiving
        // the move and up events.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        // Kept for updateViewLayout in onDrag and removeView in stopDrag.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);

        dragImageView = imageView;
    }

    public void onDrag(int x, int y, int rX, int rY) {
        if (dragImageView != null) {
            // Alpha is only lowered on the first move, so the overlay starts fully opaque.
            windowParams.alpha = 0.8f;
            windowParams.x = x - dragPointX + dragOffsetX;
            windowParams.y = y - dragPointY + dragOffsetY;

            if (isLimitInSelf) {
                //当于自己GrideView内部上下左右拖动时，拖拽时的图片只准在GrideView内部拖动
                Rect rect = new Rect();
                getHitRect(rect);
                // Raw y minus the status bar height is compared with the grid's hit rectangle;
                // outside it the previous position is put back.
                if (!rect.contains(rX, rY - statusBarHeight)) {//如果拖动时不在GridView内，restore back拖动图片的位置
                    windowParams.x = oldWindowX;
                    windowParams.y = oldWindowY;
                }
            }
            // Saved after any restore, so an out-of-bounds move leaves the overlay at the last
            // position inside the grid.
            oldWindowX = windowParams.x;
            oldWindowY = windowParams.y;

            windowManager.updateViewLayout(dragImageView, windowParams);
        }

        // Only valid positions are kept, so hovering over a gap keeps the last hovered cell.
        int tempPosition = pointToPosition(x, y);
        if (tempPosition != INVALID_POSITION) {
            dragPosition = tempPosition;
        }
        // scroll the Grid.....
        if (y < upScrollBounce || y > downScrollBounce) {
            // Selecting the hovered position scrolls the grid to it, which gives auto-scroll near
            // the top and bottom edges.
            setSelection(dragPosition);
        }
    }

    public void onDrop(int x, int y, int xRaw, int yRaw) {
        Rect rect = new Rect();
        otherGridView.getHitRect(rect);

        // A drop point inside the other grid's hit rectangle takes the cross-grid path; anything
        // else is a reorder within this grid.
        if (rect.contains(xRaw, yRaw - statusBarHeight)) {
            // A confined item dropped over the other grid is not moved; both grids are only
            // redrawn.
            if (isLimitInSelf) {
                DragGridAdapter srcAdapter = (DragGridAdapter) getAdapter();
                srcAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            } else {
                //拖动到其他GridView内部
                int p = 0;
                // Negative y means the other grid lies above. With this grid 600 high, title 40
                // and y -100, p = 600 - 100 + 40 = 540; below, y 700 gives p = 700 - 600 - 40 =
                // 60.
                if (y < 0) {
                    p = getHeight() + y + otherTitleLayout.getHeight();//拖到上方的GridView时
                } else {
                    p = y - getHeight() - otherTitleLayout.getHeight();
                }
                int tempPosition = otherGridView.pointToPosition(x, p);
                if (tempPosition != INVALID_POSITION) {
                    dragPosition = tempPosition;
                }
                // Above the first item, or into an empty grid, inserts at 0; past the last item's
                // bottom, or right of it in its row, appends at the other adapter's count.
                if (otherGridView.getChildAt(0) == null || p < otherGridView.getChildAt(0).getTop()) {
                    //拖到首个item上方时
                    dragPosition = 0;//直接放在最上面
                } else if (p > otherGridView.getChildAt(otherGridView.getChildCount() - 1).getBottom()
                        || (p > otherGridView.getChildAt(otherGridView.getChildCount() - 1).getTop()
                        && x > otherGridView.getChildAt(otherGridView.getChildCount() - 1).getRight())) {//拖到最后一个item之后时
                    dragPosition = otherAdapter.getCount();
                }

                // Dropping from the second grid at or before the first item of the other grid
                // inserts at 1, so that grid's first slot stays first.
                if (gridViewLevel == 2 && (otherGridView.getChildAt(0) == null || p < otherGridView.getChildAt(0).getTop()
                        || (x < otherGridView.getChildAt(0).getRight() && p < otherGridView.getChildAt(0).getBottom()))) {
                    dragPosition = 1;//从第二个位置开始，松开后不能跳过第一个
                }

                // The bound is count + 1 because appending at count is allowed; into an empty grid
                // set to 1, 1 < 1 fails and nothing moves.
                if (dragPosition > -1 && dragPosition < otherAdapter.getCount() + 1) {//in area
                    DragGridAdapter srcAdapter = (DragGridAdapter) getAdapter();
                    // The bean is read before removal because remove shifts later indices.
                    BaseBean item = srcAdapter.getItemBean(dragSrcPosition);
                    srcAdapter.remove(dragSrcPosition);
                    otherAdapter.insert(item, dragPosition);
                    srcAdapter.notifyDataSetChanged();
                    otherAdapter.notifyDataSetChanged();
                }
            }
        } else {
            int tempPosition = pointToPosition(x, y);
            if (tempPosition != INVALID_POSITION) {
                dragPosition = tempPosition;
            }
            // Above the first visible child means position 0; below the last, or right of it in
            // its row, means the last position.
            if (y < getChildAt(0).getTop()) {
                // 超过上边界
                dragPosition = 0;
            } else if (y > getChildAt(getChildCount() - 1).getBottom()
                    || (y > getChildAt(getChildCount() - 1).getTop() && x > getChildAt(
                    getChildCount() - 1).getRight())) {
                // 超过下边界
                dragPosition = getAdapter().getCount() - 1;
            }
            // Level 1 keeps its first item fixed: any drop at or before that item becomes position
            // 1.
            if (gridViewLevel == 1 && (getChildAt(0) == null || y < getChildAt(0).getTop()
                    || (x < getChildAt(0).getRight() && y < getChildAt(0).getBottom()))) {
                dragPosition = 1;//跳过第一个条目
            }
            // 位置有变化时才移动
            if (dragPosition != dragSrcPosition && dragPosition > -1 && dragPosition < this.getAdapter().getCount()) {
                DragGridAdapter srcAdapter = (DragGridAdapter) getAdapter();
                BaseBean item = srcAdapter.getItemBean(dragSrcPosition);
                // Remove then insert: moving index 2 to 5 in a list of 8 leaves the item at index
                // 5.
                srcAdapter.remove(dragSrcPosition);
                srcAdapter.insert(item, dragPosition);

                srcAdapter.notifyDataSetChanged();
                // Only a reorder within this grid marks the hosting Activity's result as
                // RESULT_OK.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.setResult(Activity.RESULT_OK);

                }
            }
        }


    }

    public void stopDrag() {
        // The null check makes repeated calls do nothing after the first.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
}
