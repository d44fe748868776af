// Stand-in for Baidu's game SDK: the exit callback.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
