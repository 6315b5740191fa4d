package com.example.fz_video_player_plugin

/** The player types Flutter asks for, by their index in `playerType`. */
enum class FzPlayerType {
    /**
     * Flutter sends the ordinal, so reordering or inserting entries changes what each int means.
     */
    NORMAL, VIDEO, LIST_VIDEO, FULLSCREEN_VIDEO, FLOAT, LIVE, LIVE_PLAYBACK, TV;

    companion object {
        /** An int that names no type gives NORMAL. */
        fun getFzPlayerType(type: Int): FzPlayerType = entries.getOrElse(type) { NORMAL }
    }
}
