/*
 * Reads the music list from the assets into NP's static tables, then shows two buttons that each
 * start NP with a difficulty extra, the Continue value or the easy value for a new game, so NP
 * started from either button finds the list already read.
 */
package jp.mk.puzzle.andnuri;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;

/**
 * The launcher: reads the music list, then Continue or New game starts NP.
 */
public class AndnuriActivity extends Activity {

	static int Only1 = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// A missing or unreadable asset is only printed to standard out; the buttons are still
		// built and the activity still opens.
		try {
			InputStream in = getAssets().open("musiclst.txt");
			NP.listread(in, 2);
			in.close();
		} catch (Exception e) {
			System.out.println(" Assets musiclst.txtを読めないです。");
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Continue is child 0 and New game is child 1 of the layout; Game.start and LauncherTest
		// pick the buttons by this index, so changing the order changes which button they press.
		layout.addView(startButton(R.string.continue_label, NP.DIFFICULTY_CONTINUE));
		layout.addView(startButton(R.string.new_game_label, NP.DIFFICULTY_EASY));
		setContentView(layout);
	}

	/**
	 * difficulty is final so the click listener can capture it; each press starts a fresh NP
	 * carrying that value under NP.KEY_DIFFICULTY.
	 */
	private Button startButton(int label, final int difficulty) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AndnuriActivity.this, NP.class);
				intent.putExtra(NP.KEY_DIFFICULTY, difficulty);
				startActivity(intent);
			}
		});
		return button;
	}
}
