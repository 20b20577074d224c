/*
 * Shows the signed-in player's nickname on the game's main screen. It lays out the screen,
 * attaches the SDK's drawer menu, then requests the profile asynchronously and writes a nickname
 * into the text view once the reply arrives.
 */
package com.selravan.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selravan.game.api.base.SelravanRequestApi;
import com.selravan.game.api.base.SelravanRequestEventListener;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.people.SelravanPeopleResponse;

/** The example game's main activity (the config's mainActivity): shows the player's nickname. */
public class ExampleMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_main);
        SelravanSdk.initalizeSelravanDrawerMenu(this);

        // The view is final so that the anonymous listener below can capture it.
        final TextView nickname = (TextView) findViewById(R.id.nickname);
        new SelravanRequestApi().requestProfile().executeAsync(new SelravanRequestEventListener<SelravanPeopleResponse>() {
            @Override
            public void onSuccess(final SelravanPeopleResponse response) {
                // Views may only be changed on the UI thread, so the update is posted there
                // whatever thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The profile reply comes as a list of persons, and only the first entry's
                        // nickname is shown.
                        nickname.setText(response.getPersons().get(0).getNickname());
                    }
                });
            }
        });
    }
}
