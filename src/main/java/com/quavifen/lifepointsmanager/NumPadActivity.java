/*
 * Collects a positive amount of at most 9999 from digit buttons and returns it to the calling
 * activity. The caller sends a player id and a damage value in the intent, and that damage value
 * decides whether the 00 and 000 keys are enabled. Digit keys append to the display text and undo
 * drops its last character. OK returns the parsed amount under the raiseDmg extra with the same id
 * and RESULT_OK, or RESULT_CANCELED when nothing positive was entered.
 */
package com.quavifen.lifepointsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavifen.R;

public class NumPadActivity extends Activity {
	/**
	 * Action string set on the result intent that OK builds.
	 */
	protected final static String NUMPAD_ACTIVITY = "NUMPAD_ACTIVITY";
	public static String INTENT_EXTRA_RAISEDMG = "raiseDmg";
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numpad);
		// Both extras default to 0 when absent, so a missing damage value disables both the 00 and
		// the 000 key below.
		final int id = getIntent().getIntExtra(Player.INTENT_EXTRA_ID,0);
		int maxDmg = getIntent().getIntExtra(Player.INTENT_EXTRA_DMG,0);
		// A key that would multiply by 1000 or 100 is turned off when the caller's value is below
		// that; with 800, 000 is off but 00 stays on.
		if(maxDmg<1000){
			Button button000 = (Button) findViewById(R.id.button000);
			button000.setEnabled(false);
		}
		if(maxDmg < 100){
			Button button00 = (Button) findViewById(R.id.button00);
			button00.setEnabled(false);
		}
		OnClickListener numListener = new OnClickListener(){
			public void onClick(View v){
				TextView dmg_picker = (TextView) findViewById(R.id.newdmg);
				Button button = (Button) v;
				// The key's label is appended to the current text and parsed. For example 12 then
				// 00 gives 1200, which is shown; 9999 then 0 gives 99990, which is rejected with a
				// toast while the display stays 9999.
				int newDmg = parseInt(dmg_picker.getText().toString() + button.getText().toString());
				if(newDmg>0 && newDmg<= 9999){
					dmg_picker.setText(""+newDmg);
				} else if(newDmg>9999) {
					Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.tenthousandDamage_toast), Toast.LENGTH_SHORT);
					toast.show();
				} else{
					Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.zeroDamage_toast), Toast.LENGTH_SHORT);
					toast.show();
				}
					
			}
		};
		Button ok = (Button) findViewById(R.id.numpad_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				TextView dmg_picker = (TextView) findViewById(R.id.newdmg);

				Intent intent = new Intent();
				intent.setAction(NUMPAD_ACTIVITY);
				// Empty, unparsable or zero text all end in RESULT_CANCELED; only a positive
				// amount is returned, together with the id received in onCreate.
				String value = ""+dmg_picker.getText();
				value = value.trim();
				if(!value.equals("")){
					int parsed = parseInt(value);
					if(parsed > 0) {
						intent.putExtra(INTENT_EXTRA_RAISEDMG, parsed);
						intent.putExtra(Player.INTENT_EXTRA_ID, id);
						setResult(RESULT_OK,intent);
					} else {
						setResult(RESULT_CANCELED);
					}
				} else {
					setResult(RESULT_CANCELED);
				}
				// finish runs on every path, so the screen closes after OK whether or not a value
				// was returned.
				finish();
			}
		});
		Button cancel = (Button) findViewById(R.id.numpad_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		ImageButton undo = (ImageButton) findViewById(R.id.numpad_undo);
		undo.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				TextView dmg_picker = (TextView) findViewById(R.id.newdmg);
				String thisDmg = dmg_picker.getText().toString();
				// An empty display is left as it is.
				if(thisDmg.length() > 0){
					dmg_picker.setText(thisDmg.subSequence(0, thisDmg.length()-1));
				}
			}
		});
		Button key1 = (Button) findViewById(R.id.button1);
		key1.setOnClickListener(numListener);
		Button key2 = (Button) findViewById(R.id.button2);
		key2.setOnClickListener(numListener);
		Button key3 = (Button) findViewById(R.id.button3);
		key3.setOnClickListener(numListener);
		Button key4 = (Button) findViewById(R.id.button4);
		key4.setOnClickListener(numListener);
		Button key5 = (Button) findViewById(R.id.button5);
		key5.setOnClickListener(numListener);
		Button key6 = (Button) findViewById(R.id.button6);
		key6.setOnClickListener(numListener);
		Button key7 = (Button) findViewById(R.id.button7);
		key7.setOnClickListener(numListener);
		Button key8 = (Button) findViewById(R.id.button8);
		key8.setOnClickListener(numListener);
		Button key9 = (Button) findViewById(R.id.button9);
		key9.setOnClickListener(numListener);
		Button key0 = (Button) findViewById(R.id.button0);
		key0.setOnClickListener(numListener);			
		Button key00 = (Button) findViewById(R.id.button00);
		key00.setOnClickListener(numListener);
		Button key000 = (Button) findViewById(R.id.button000);
		key000.setOnClickListener(numListener);
	}
	
	
	/**
	 * Returns 0 instead of throwing on empty or malformed text or a value outside int range; both
	 * callers treat 0 as no valid input.
	 */
	public int parseInt(final String integer){
		int i = 0;
		try {
			i = Integer.parseInt(integer);
		} catch(NumberFormatException ex){}
		return i;
	}

}
