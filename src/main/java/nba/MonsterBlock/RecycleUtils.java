package nba.MonsterBlock;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets a closed screen's views go of their drawables. No Bitmap is recycled: drawables loaded from
 * Resources share their bitmaps with later loads, and the game can be opened again in the same
 * process.
 */
public class RecycleUtils {

    static void recursiveRecycle(View root){
        if (root == null) return;

        Drawable bg = root.getBackground();
        if (bg != null){
            bg.setCallback(null);
            root.setBackgroundDrawable(null);
        }
        if (root instanceof ImageView){
            ((ImageView) root).setImageDrawable(null);
        }
        if (root instanceof ViewGroup){
            ViewGroup group = (ViewGroup) root;
            for (int i=0; i<group.getChildCount(); i++){
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView does not allow removeAllViews.
            if (!(root instanceof AdapterView)){
                group.removeAllViews();
            }
        }
    }
}
