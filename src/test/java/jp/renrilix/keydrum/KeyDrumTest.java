/*
 * Robolectric tests drive MyView through synthetic touch events and check which drum sounds it
 * plays and what it draws. Before each test, start builds MainActivity and runs the main looper so
 * the view is laid out and sized. touch builds a MotionEvent for pointers placed at column centres
 * from x, and dispatches it to the view. plays then reads, per column, how many times the shadowed
 * static MyView.soundPool played that column's resource. Every expected array assumes those counts
 * start at zero in each test.
 */
package jp.renrilix.keydrum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class KeyDrumTest {
    // 左から右への列の順
    private static final int[] DRUMS = { R.raw.snare_drum, R.raw.open_hi_hat, R.raw.closed_hi_hat,
            R.raw.crash_cymbal, R.raw.low_tom, R.raw.high_tom, R.raw.floor_tom, R.raw.bass_drum };
    private ViewGroup content;
    private MyView view;

    @Before
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running pending main-thread work lets layout finish, so the width checks and column
        // maths see a real size.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        content = activity.findViewById(android.R.id.content);
        view = (MyView) content.getChildAt(0);
    }

    @Test
    public void startShowsMyViewFillingTheScreenWithEightColumns() {
        assertEquals(1, content.getChildCount());
        assertTrue(view.getWidth() > 0);
        assertEquals(content.getWidth(), view.getWidth());
        assertEquals(content.getHeight(), view.getHeight());
        // Integer division, so with width 480 the seven lines are expected at 60, 120, …, 420.
        int step = view.getWidth() / 8;
        int[] lines = { view.xLine1, view.xLine2, view.xLine3, view.xLine4, view.xLine5, view.xLine6, view.xLine7 };
        assertArrayEquals(new int[] { step, 2 * step, 3 * step, 4 * step, 5 * step, 6 * step, 7 * step }, lines);
    }

    @Test
    public void tapPlaysEachColumnsDrumLeftToRight() {
        for (int column = 0; column < 8; column++) {
            touch(MotionEvent.ACTION_DOWN, 0, x(column));
            touch(MotionEvent.ACTION_UP, 0, x(column));
            int[] expected = new int[8];
            // The counts add up over the loop, so after column 2 the expected array is
            // {1,1,1,0,0,0,0,0}.
            for (int i = 0; i <= column; i++) expected[i] = 1;
            assertArrayEquals("after column " + column, expected, plays());
        }
    }

    @Test
    public void slidePlaysOncePerColumnAndAgainAfterLift() {
        touch(MotionEvent.ACTION_DOWN, 0, x(2));
        // Moves of ±3 px stay inside column 2, so the view must not play it again.
        touch(MotionEvent.ACTION_MOVE, 0, x(2) + 3);
        touch(MotionEvent.ACTION_MOVE, 0, x(2) - 3);
        assertArrayEquals(new int[] { 0, 0, 1, 0, 0, 0, 0, 0 }, plays());
        touch(MotionEvent.ACTION_MOVE, 0, x(3));
        assertArrayEquals(new int[] { 0, 0, 1, 1, 0, 0, 0, 0 }, plays());
        touch(MotionEvent.ACTION_UP, 0, x(3));
        touch(MotionEvent.ACTION_DOWN, 0, x(3));
        assertArrayEquals(new int[] { 0, 0, 1, 2, 0, 0, 0, 0 }, plays());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoFingersPlayAndShadeTheirColumns() {
        touch(MotionEvent.ACTION_DOWN, 0, x(1));
        // Pointer 0 stays on column 1 while pointer 1 lands on column 5; only the new pointer
        // should play.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, x(1), x(5));
        assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 1, 0, 0 }, plays());

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The bitmap is sampled at half height, not at the touch y of 100, so the shading must
        // cover the column rather than the touch point.
        int y = view.getHeight() / 2;
        int free = Color.red(bitmap.getPixel(x(3), y));
        assertTrue(Color.red(bitmap.getPixel(x(1), y)) < free);
        assertTrue(Color.red(bitmap.getPixel(x(5), y)) < free);

        touch(MotionEvent.ACTION_POINTER_UP, 1, x(1), x(5));
        // Lifting pointer 1 and pressing it again replays column 5, the same as the single-finger
        // re-tap.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, x(1), x(5));
        assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 2, 0, 0 }, plays());

        // 二本目の指だけが隣の列へ滑る
        touch(MotionEvent.ACTION_MOVE, 0, x(1), x(6));
        assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 2, 1, 0 }, plays());
    }

    // 列の真ん中のx座標
    private int x(int column) {
        // Width 480 gives 60 * column + 30, for example 150 for column 2.
        return view.getWidth() / 8 * column + view.getWidth() / 16;
    }

    // ポインタID 0..n-1 が xs の位置にあるイベントを MyView に渡す
    private void touch(int action, int pointerIndex, int... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            // All pointers share y = 100, so only x decides the column.
            coords[i].y = 100;
        }
        // ACTION_POINTER_DOWN (5) with index 1 becomes 5 | (1 << 8) = 0x105; ACTION_DOWN with
        // index 0 stays unchanged.
        int indexed = action | (pointerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(0, 0, indexed, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatchTouchEvent returns, so the view has finished
        // reading it.
        event.recycle();
    }

    private int[] plays() {
        int[] counts = new int[DRUMS.length];
        for (int i = 0; i < DRUMS.length; i++) {
            // Counts come from playbacks recorded per raw resource id, which is why DRUMS keeps
            // the column order.
            counts[i] = Shadows.shadowOf(MyView.soundPool).getResourcePlaybacks(DRUMS[i]).size();
        }
        return counts;
    }
}
