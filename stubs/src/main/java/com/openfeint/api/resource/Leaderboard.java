// Stand-in for OpenFeint's leaderboard: there is no game service here, only the board's id.
package com.openfeint.api.resource;

public class Leaderboard {
    final String id;

    public Leaderboard(String id) {
        this.id = id;
    }
}
