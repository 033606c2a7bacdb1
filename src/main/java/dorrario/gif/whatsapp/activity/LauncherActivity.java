/*
 * Has no layout of its own: it starts MudgalGifStickersScreen with type "stickers" and finishes at
 * once, so Back from the menu does not return here.
 */
package dorrario.gif.whatsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's start: opens the sticker category menu, which needs the "type" extra that a
 * launcher intent lacks.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MudgalGifStickersScreen.class).putExtra("type", "stickers"));
        finish();
    }
}
