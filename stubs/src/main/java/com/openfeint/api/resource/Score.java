// Stand-in for OpenFeint's score: there is no game service here, so each board's best score is
// kept in memory for the life of the process.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Score {
    public interface SubmitToCB {
        void onSuccess(boolean newHighScore);
        void onFailure(String exceptionMessage);
    }

    private static final Map<String, Long> best = new HashMap<String, Long>();
    private final long score;

    public Score(long score, String displayText) {
        this.score = score;
    }

    public void submitTo(Leaderboard board, SubmitToCB cb) {
        Log.d("OpenFeintStandIn", "submit " + score + " to " + board.id);
        Long old = best.get(board.id);
        boolean newHigh = old == null || score > old;
        if (newHigh) best.put(board.id, score);
        cb.onSuccess(newHigh);
    }
}
