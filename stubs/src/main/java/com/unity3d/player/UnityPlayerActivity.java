// Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt here): it sets
// UnityPlayer.currentActivity and shows a plain solid view where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        View game = new View(this);
        game.setBackgroundColor(Color.rgb(24, 48, 96));
        setContentView(game);
    }
}
