package nba.MonsterBlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the game on the 6 x 8 board that the frame_6_8 frame is made for.
 */
public class Launcher extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = new Intent(this, BlockPuzzle.class);
        it.putExtra("row_num", 6);
        it.putExtra("column_num", 8);
        startActivity(it);
        finish();
    }
}
