/*
 * Builds a dialog with one button per digit from 1 to 9 that tiles does not contain (with tiles
 * {2, 5} it shows 1, 3, 4, 6, 7, 8, 9), and a press hands its digit to the Space and closes the
 * dialog.
 */
package jp.mk.puzzle.andnuri;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Digit dialog: a button for each digit 1 to 9 that is not in tiles. A press enters the digit
 * through the Space's setCurrent and closes the dialog.
 */
public class Keypad extends Dialog {

	public Keypad(Context context, int[] tiles, final Space space) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		// The label lets the inner loop jump to the next digit as soon as it finds d among the
		// tiles; an empty tiles array keeps all nine buttons.
		digits:
		for (int d = 1; d <= 9; d++) {
			for (int t : tiles) {
				if (t == d) continue digits;
			}
			// A final copy of d for the listener to capture, since d itself keeps changing.
			final int digit = d;
			Button button = new Button(context);
			button.setText("" + digit);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					space.setCurrent(digit);
					dismiss();
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}
}
