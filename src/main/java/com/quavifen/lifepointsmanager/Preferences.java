/*
 * Settings screen loaded from the preferences XML. It limits six numeric text preferences to
 * digits and checks each new value before it is stored. Each listener reads its dialog's EditText
 * and returns true to accept. Otherwise it shows a toast and returns false, so the previous value
 * stays. Life points and the four token maximums accept at most 9999, the match time must be 1 to
 * 999, and leaving the screen shows a toast.
 */
package com.quavifen.lifepointsmanager;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.quavifen.R;

public class Preferences extends PreferenceActivity{
	/**
	 * Upper bounds used by the listeners below; only the match time also has a lower bound.
	 */
	private int MAX_DMG = 9999;
	private int MAX_TOKEN = 9999;
	private int MAX_TIME = 999;
	@Override
    protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		EditTextPreference etp = 
			(EditTextPreference) findPreference("lifePointsNum");
		final EditText et1 = etp.getEditText();
		// DigitsKeyListener lets only digits be typed, so a minus sign or decimal point never
		// reaches the parse.
		et1.setKeyListener(DigitsKeyListener.getInstance());
		etp.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					// Empty text is rejected. Since only digits can be typed, 0 passes, and a
					// digit string too long for int throws and ends at the toast.
					if(!et1.getText().toString().equals("")){
						int maxDmg = Integer.parseInt(et1.getText().toString());
						if(maxDmg <= MAX_DMG){
							return true;
						}
					}
				}catch(NumberFormatException nfe){
				}
				// Reached for empty, overlong or over 9999 values; returning false keeps the
				// stored value unchanged.
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onLifePointsChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
		});
		EditTextPreference etp1 = 
			(EditTextPreference) findPreference("matchTime");
		final EditText et2 = etp1.getEditText();
		et2.setKeyListener(DigitsKeyListener.getInstance());
		etp1.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					// The length check rejects four or more characters before parsing, so 0999
					// fails even though its value is 999; 0 and empty text fail as well.
					if(et2.getText().length()<4 && !et2.getText().toString().equals("")){
						int matchTime = Integer.parseInt(et2.getText().toString());
						if(matchTime > 0 && matchTime <= MAX_TIME){
							return true;
						}
					}
				}catch(NumberFormatException nfe){
				}
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onTimerChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
			
		});
		EditTextPreference etp2 = 
			(EditTextPreference) findPreference("poison_value");
		final EditText et3 = etp2.getEditText();
		et3.setKeyListener(DigitsKeyListener.getInstance());
		etp2.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			// Token maximums accept 0 to 9999. The same check repeats for yellow, blue and
			// red below.
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					if(!et3.getText().toString().equals("")){
						int maxToken = Integer.parseInt(et3.getText().toString());
						if(maxToken <= MAX_TOKEN){
							return true;
						}
					}
				}catch(Exception e){}
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onTokenChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
			
		});
		EditTextPreference etp3 = 
			(EditTextPreference) findPreference("tokenyellow_value");
		final EditText et4 = etp3.getEditText();
		et4.setKeyListener(DigitsKeyListener.getInstance());
		etp3.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					// Same rule as poison: non-empty digits parsing to at most 9999, so 0 is
					// accepted.
					if(!et4.getText().toString().equals("")){
						int maxToken = Integer.parseInt(et4.getText().toString());
						if(maxToken <= MAX_TOKEN){
							return true;
						}
					}
				}catch(NumberFormatException nfe){
				}
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onTokenChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
			
		});
		EditTextPreference etp4 = 
			(EditTextPreference) findPreference("tokenblue_value");
		final EditText et5 = etp4.getEditText();
		et5.setKeyListener(DigitsKeyListener.getInstance());
		etp4.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					// Same rule as poison and yellow, with the same toast on rejection.
					if(!et5.getText().toString().equals("")){
						int maxToken = Integer.parseInt(et5.getText().toString());
						if(maxToken <= MAX_TOKEN){
							return true;
						}
					}
				}catch(NumberFormatException nfe){
				}
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onTokenChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
			
		});
		EditTextPreference etp5 = 
			(EditTextPreference) findPreference("tokenred_value");
		final EditText et6 = etp5.getEditText();
		et6.setKeyListener(DigitsKeyListener.getInstance());
		etp5.setOnPreferenceChangeListener(
				new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				boolean accepted = false;
				try{
					// Same rule again for the red maximum; a value of 10000 or more falls through
					// to the toast.
					if(!et6.getText().toString().equals("")){
						int maxToken = Integer.parseInt(et6.getText().toString());
						if(maxToken <= MAX_TOKEN){
							return true;
						}
					}
				}catch(NumberFormatException nfe){
				}
				Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onTokenChange_toast), Toast.LENGTH_SHORT);
				toast.show();
				return accepted;
			}
			
		});
		
	}
	@Override
	protected void onDestroy(){
		// Runs each time this activity is destroyed, before the superclass teardown.
		Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.onDestroy_toast), Toast.LENGTH_SHORT);
		toast.show();
		super.onDestroy();
	}
}
