/*
 * Drives the editor screen through its layout, border and background pickers and checks the
 * resulting cell views against the shape data in Glob.configs. Each cell's layout params are
 * expected to be the unit's fractions of IConstant.WIDTH_SCREEN, cast to int, so the assertions
 * recompute them from the config instead of hard-coding pixels. A layout change is a click on
 * ll_layout and then on an item of rv_list, and the border width comes from the sb_outer slider.
 * One test rewrites the shared shape units in place and sets Glob.configs back to null afterwards.
 */
package com.weltarel.videocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.custom.CVideoView;
import com.weltarel.videocollage.iother.IConstant;
import com.weltarel.videocollage.model.Shape;
import com.weltarel.videocollage.model.UnitBeta;
import com.weltarel.videocollage.utils.Glob;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class EditorActivityTest extends AppTest {

    private static void assertPlaced(gigantic_EditorActivity editor, int config, int shape) {
        int side = IConstant.WIDTH_SCREEN;
        // Cell i is matched to unit i, so the editor must add its cells in the same order as the
        // shape lists its units.
        List<UnitBeta> units = Glob.configs.get(config).getShapes().get(shape).getUnits();
        for (int i = 0; i < units.size(); i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell(editor, i).getLayoutParams();
            UnitBeta unit = units.get(i);
            assertEquals((int) (side * unit.getX()), params.leftMargin);
            assertEquals((int) (side * unit.getY()), params.topMargin);
            assertEquals((int) (side * unit.getWidth()), params.width);
            assertEquals((int) (side * unit.getHeight()), params.height);
        }
    }

    @Test
    public void laysOutEachCountByItsFirstShapeAndRelaysOnAnother() {
        // Counts 2 to 4 map to configs 0 to 2, which matches StartTest's check that config i holds
        // number i + 2.
        for (int count = 2; count <= 4; count++) {
            emptyPhone();
            gigantic_EditorActivity editor = openEditor(count);
            assertPlaced(editor, count - 2, 0);
            // Opening the layout panel and clicking position 1 of rv_list selects the config's
            // second shape, which the next check expects.
            editor.findViewById(R.id.ll_layout).performClick();
            item(editor, R.id.rv_list, 1).performClick();
            assertPlaced(editor, count - 2, 1);
        }
    }

    @Test
    public void coversEachCellWithItsClipCroppedAroundTheCentre() {
        gigantic_EditorActivity editor = openEditor(2);
        // Two columns of 136 x 288: the 160 x 120 clip is wider than its cell, so its height fits.
        CVideoView wide = cell(editor, 0);
        assertEquals(384, wide.getmVideoWidth());
        assertEquals(288, wide.getmVideoHeight());
        assertEquals(124, wide.getVideoX());
        assertEquals(0, wide.getVideoY());
        // Two rows of 288 x 136: now the clip is taller than its cell, so its width fits.
        editor.findViewById(R.id.ll_layout).performClick();
        item(editor, R.id.rv_list, 1).performClick();
        // wide is the view fetched before the switch, so the new size and offset must be written
        // onto that same cell view.
        assertEquals(288, wide.getmVideoWidth());
        assertEquals(216, wide.getmVideoHeight());
        assertEquals(0, wide.getVideoX());
        assertEquals(40, wide.getVideoY());
    }

    @Test
    public void borderSliderMovesOnlyTheFlaggedEdges() {
        gigantic_EditorActivity editor = openEditor(2);
        // The params objects are kept across the slider change, so the asserts pass only if the
        // border is applied to these same objects.
        RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) cell(editor, 0).getLayoutParams();
        RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) cell(editor, 1).getLayoutParams();
        // Inner edges are recorded before the slider moves, and they must end up unchanged because
        // only the edges flagged on each unit may move.
        int innerLeft = left.leftMargin + left.width;
        int innerRight = right.leftMargin;
        editor.findViewById(R.id.ll_border).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_outer)).setProgress(100);
        int side = IConstant.WIDTH_SCREEN;
        // At progress 100 the outer edges are expected flush with the frame: the left cell at 0,0
        // with the full side as its height, and the right cell ending at the side.
        assertEquals(0, left.leftMargin);
        assertEquals(0, left.topMargin);
        assertEquals(side, left.height);
        assertEquals(innerLeft, left.leftMargin + left.width);
        assertEquals(innerRight, right.leftMargin);
        assertEquals(side, right.leftMargin + right.width);
    }

    /**
     * Switches to a shape, sets the border, and flattens the first two cells into "left,top
     * widthxheight;" entries, so that two states can be compared as one string.
     */
    private static String borderedAt(gigantic_EditorActivity editor, int shape, int progress) {
        editor.findViewById(R.id.ll_layout).performClick();
        item(editor, R.id.rv_list, shape).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_outer)).setProgress(progress);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell(editor, i).getLayoutParams();
            cells.append(params.leftMargin).append(',').append(params.topMargin).append(' ')
                    .append(params.width).append('x').append(params.height).append(';');
        }
        return cells.toString();
    }

    @Test
    public void borderOnAShapeIsTheSameAfterAnotherShapeWasBordered() {
        gigantic_EditorActivity editor = openEditor(2);
        // A thinner border than the slider's middle, so the middle is itself a border change.
        for (Shape shape : Glob.configs.get(0).getShapes()) {
            List<UnitBeta> units = shape.getUnits();
            for (int i = 0; i < units.size(); i++) {
                UnitBeta unit = units.get(i);
                units.set(i, new UnitBeta(0.02f, unit.isLeft(), unit.isTop(), unit.isRight(), unit.isBottom(),
                        unit.getX(), unit.getY(), unit.getWidth(), unit.getHeight()));
            }
        }
        // Shape 1 at 90, then shape 0 at 30, then shape 1 at 90 again must give the same geometry,
        // so a border set on one shape cannot carry over into the next.
        String first = borderedAt(editor, 1, 90);
        borderedAt(editor, 0, 30);
        assertEquals(first, borderedAt(editor, 1, 90));
        // The next launch waits for the shipped shapes again.
        Glob.configs = null;
    }

    @Test
    public void backgroundTakesAColourThenAnImage() {
        gigantic_EditorActivity editor = openEditor(2);
        ImageView background = editor.findViewById(R.id.iv_background);
        // Before any choice the background is opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) background.getBackground()).getColor());
        editor.findViewById(R.id.ll_background).performClick();
        editor.findViewById(R.id.ll_color).performClick();
        // Position 3 of the colour list is expected to be 0xFF4CAF50, and MakerTest exports with
        // the same position.
        item(editor, R.id.rv_color, 3).performClick();
        assertEquals(0xFF4CAF50, ((ColorDrawable) background.getBackground()).getColor());

        editor.findViewById(R.id.ll_background).performClick();
        // The second entry of rv_background, then its first image; the bitmap arrives
        // asynchronously, hence the wait for a BitmapDrawable.
        item(editor, R.id.rv_background, 1).performClick();
        item(editor, R.id.rv_image, 0).performClick();
        waitFor(() -> background.getBackground() instanceof BitmapDrawable);
        // Glide 3 decodes to RGB_565, so each channel is compared within a step of it.
        int pixel = ((BitmapDrawable) background.getBackground()).getBitmap().getPixel(5, 5);
        // Shifts 0, 8 and 16 pick the blue, green and red bytes, and each is compared within 8.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(0x43A047 >> shift & 0xFF, pixel >> shift & 0xFF, 8);
        }
    }
}
