/*
 * Binds one player's model object to the views inside a given container and keeps the on-screen
 * damage, name and four token counters in step with that model. The constructor looks up the views
 * by shared ids within its container. It then calls init, which wires the name dialog and the sum
 * and diff buttons, builds the color scale and pushes the stored damage, name and tokens to the
 * screen. Damage and name changes write the model first, then the main views and, once setFlip has
 * supplied one, the flip view. getSerializableContent copies token state back into the model
 * before handing it out.
 */
package com.quavifen.lifepointsmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavifen.R;
import com.quavifen.util.LifePointsColor;

public class Player {

	/**
	 * Request codes for the two number pad launches below; they are what sets a sum result apart
	 * from a diff result.
	 */
	public static int SUM_BUTTON = 1;
	public static int DIFF_BUTTON = 2;
	/**
	 * Extra keys read by NumPadActivity for the player id and for the value that decides its 00
	 * and 000 keys.
	 */
	public static String INTENT_EXTRA_ID = "playerId";
	public static String INTENT_EXTRA_DMG = "playerInitDmg";

	/**
	 * Model object holding name, damage, initial damage and tokens; view changes are written
	 * through to it.
	 */
	private com.quavifen.config.Player serPlayer;
	private Token poisonToken;
	private Token yellowToken;
	private Token redToken;
	private Token blueToken;

	private TextView playerDmg = null;
	private LifePointsColor lifepointColor = null;
	private Button playerName = null;
	/**
	 * Optional second view that mirrors name and damage; it is null until setFlip, and it is reset
	 * to null if initFlip fails.
	 */
	View flipLayout = null;

	private float DEFAULT_DMG_SIZE = 145f;
	/**
	 * Passed as the label id for counters that have no label.
	 */
	private int NO_LABEL = 0;

	private LifePointsManagerActivityImplement lpm;
	private int container;
	private Button sum;
	private Button diff;
	private int playerId;

	public Player(LifePointsManagerActivityImplement lpm, int container, int id, com.quavifen.config.Player p) {
		this.serPlayer = p;
		View include = lpm.getActivity().findViewById(container);
		this.container = container;
		this.lpm = lpm;
		this.playerId = id;

		// Each player's layout reuses the same ids, so they are looked up inside this container
		// rather than in the whole activity.
		this.playerDmg = (TextView) include.findViewById(R.id.playerDmg1);
		this.playerName = (Button) include.findViewById(R.id.player1);
		this.sum = (Button) include.findViewById(R.id.buttonSum1);
		this.diff = (Button) include.findViewById(R.id.buttonDiff1);
		init();
	}

	/**
	 * Refreshes the model's four token entries from the live Token objects before returning it;
	 * the poison counter is stored under the green key. It needs init to have run, since the
	 * tokens are created there.
	 */
	public com.quavifen.config.Player getSerializableContent(){
		serPlayer.addToken(com.quavifen.config.Token.GREEN_TOKEN, poisonToken.getSerializableContent());
		serPlayer.addToken(com.quavifen.config.Token.YELLOW_TOKEN, yellowToken.getSerializableContent());
		serPlayer.addToken(com.quavifen.config.Token.BLUE_TOKEN, blueToken.getSerializableContent());
		serPlayer.addToken(com.quavifen.config.Token.RED_TOKEN, redToken.getSerializableContent());

		return serPlayer;
	}

	public void init() {
		// Captured once here; both number pad launches send this initial value, not the current
		// damage.
		final Integer initDmg = serPlayer.getInitDmg();
		checkDmgFontSize(initDmg);
		playerName.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());

				alert.setMessage(lpm.getActivity().getString(R.string.playerName_msg));

				// Set an EditText view to get user input
				final EditText input = new EditText(v.getContext());
				alert.setView(input);

				alert.setPositiveButton(lpm.getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// An empty name is ignored and the old one stays.
						if(!value.equals(""))
							setPlayerName(value);
					}
				});

				alert.setNegativeButton(lpm.getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

				AlertDialog dialog = alert.show();
				// The dialog's message view is looked up only after show, so the centering has to
				// come after it.
				TextView pName = (TextView) dialog.findViewById(android.R.id.message);
				pName.setGravity(Gravity.CENTER);
			}

		});
		sum.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent numPad = new Intent(lpm.getActivity(),NumPadActivity.class);
				numPad.putExtra(INTENT_EXTRA_ID,playerId);
				numPad.putExtra(INTENT_EXTRA_DMG, initDmg);
				// Started from the activity, so the result goes to that activity's result callback
				// with requestCode SUM_BUTTON.
				lpm.getActivity().startActivityForResult(numPad, SUM_BUTTON);
			}
		});

		diff.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent numPad = new Intent(lpm.getActivity(),NumPadActivity.class);

				numPad.putExtra(INTENT_EXTRA_ID,playerId);
				numPad.putExtra(INTENT_EXTRA_DMG, initDmg);
				lpm.getActivity().startActivityForResult(numPad, DIFF_BUTTON);
			}
		});


		// Created only once, from the initial damage, so calling init again keeps the existing
		// color scale.
		if(lifepointColor == null){
			lifepointColor = new LifePointsColor(serPlayer.getInitDmg());
		}

		// updateDmg reads lifepointColor, so this call must stay after the block above.
		updateDmg(serPlayer.getPlayerDmg());

		setPlayerName(serPlayer.getPlayerName());

		// Each call replaces the matching Token field with a new Token built from the stored
		// token.
		enablePoisonCounter(serPlayer.getToken(com.quavifen.config.Token.GREEN_TOKEN));
		enableYellowCounter(serPlayer.getToken(com.quavifen.config.Token.YELLOW_TOKEN));
		enableRedCounter(serPlayer.getToken(com.quavifen.config.Token.RED_TOKEN));
		enableBlueCounter(serPlayer.getToken(com.quavifen.config.Token.BLUE_TOKEN));

	}

	/**
	 * Shows this container's flip control and makes its button advance the given ViewFlipper with
	 * a leftward slide; nothing happens if the container has no flip control.
	 */
	public void enableFlipRight(final int flipper){
		View f = lpm.getActivity().findViewById(container).findViewById(R.id.flipPlayer);
		if(f!= null){
			f.setVisibility(View.VISIBLE);
			Button fa = (Button) f.findViewById(R.id.flipStart);
			View i = f.findViewById(R.id.indicatorRight);
			i.setVisibility(View.VISIBLE);
			fa.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewFlipper viewFlipper = (ViewFlipper) lpm.getActivity().findViewById(flipper);
					viewFlipper.setOutAnimation(lpm.getActivity().getApplicationContext(), R.anim.slide_left_out);
					viewFlipper.setInAnimation(lpm.getActivity().getApplicationContext(), R.anim.slide_left_in);
					viewFlipper.showNext();
				}
			});
		}
	}

	public void enableFlipLeft(final int flipper) {
		View f = lpm.getActivity().findViewById(container).findViewById(R.id.flipPlayer);
		if(f!= null){
			f.setVisibility(View.VISIBLE);
			// Casts the flip control's layout params to FrameLayout's, then sets left gravity so
			// the control sits at the left edge.
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) f.getLayoutParams();
			p.gravity = Gravity.LEFT;
			f.setLayoutParams(p);
			View i = f.findViewById(R.id.indicatorLeft);
			i.setVisibility(View.VISIBLE);
			Button fa = (Button) f.findViewById(R.id.flipStart);
			fa.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewFlipper viewFlipper = (ViewFlipper) lpm.getActivity().findViewById(flipper);
					viewFlipper.setOutAnimation(lpm.getActivity().getApplicationContext(), R.anim.slide_right_out);
					viewFlipper.setInAnimation(lpm.getActivity().getApplicationContext(), R.anim.slide_right_in);
					// Same showNext as enableFlipRight; only the animations differ, so the
					// direction is purely visual.
					viewFlipper.showNext();
				}
			});
		}
	}

	/**
	 * Fills the flip view from the current state and hides the yellow, blue and red lines whose
	 * Token field is null. It then hides the flip view itself.
	 */
	public void initFlip(){
		try {
			TextView flipName = (TextView) flipLayout.findViewById(R.id.flipPlayer);
			flipName.setText(this.getPlayerName());

			TextView flipDmg = (TextView) flipLayout.findViewById(R.id.flipPlayerDmg);
			// Shows the initial damage; the next setDmg call overwrites it with the current value.
			flipDmg.setText(""+serPlayer.getInitDmg());

			TextView flipPoison = (TextView) flipLayout.findViewById(R.id.flipPoison);

			TextView flipYellow = (TextView) flipLayout.findViewById(R.id.flipYellow);
			if(yellowToken == null)
				flipYellow.setVisibility(View.GONE);
			else
				flipYellow.setVisibility(View.VISIBLE);

			TextView flipBlue = (TextView) flipLayout.findViewById(R.id.flipBlue);
			if(blueToken == null)
				flipBlue.setVisibility(View.GONE);
			else
				flipBlue.setVisibility(View.VISIBLE);

			TextView flipRed = (TextView) flipLayout.findViewById(R.id.flipRed);
			if(redToken == null)
				flipRed.setVisibility(View.GONE);
			else
				flipRed.setVisibility(View.VISIBLE);

			flipLayout.setVisibility(View.GONE);
		} catch (NullPointerException npe) {
			flipLayout = null;
		}
	}

	public View getFlip(){
		return lpm.getActivity().findViewById(container).findViewById(R.id.flipPlayer);
	}

	/**
	 * initFlip may set flipLayout back to null, so the view passed in is not guaranteed to stay
	 * attached.
	 */
	public void setFlip(View flip) {
		flipLayout = flip;
		initFlip();
	}

	/**
	 * Picks a text size from the absolute value: over 9999 gives 97sp, and 1000 to 9999 gives
	 * 107sp. Below 99 it resets to 145sp, but only when the initial damage is also below 99.
	 * Values from 99 to 999, or small values with a larger start, leave the size unchanged; with a
	 * start of 8000, falling to 50 keeps 107sp.
	 */
	public void checkDmgFontSize(int dmg){
		// Integer.MIN_VALUE stays negative after negation and so only reaches the last branch.
		if(Integer.signum(dmg)==-1) //if is negative
			dmg = -dmg;
		float thisSize = DEFAULT_DMG_SIZE;
		if(dmg > 9999){
			thisSize = 97f; //if over 9999 damage, fontsize down to 97
			playerDmg.setTextSize(TypedValue.COMPLEX_UNIT_SP,thisSize);
		} else if(dmg > 999) {
			thisSize = 107f; //if over 999 damage, fontsize down to 107
			playerDmg.setTextSize(TypedValue.COMPLEX_UNIT_SP,thisSize);
		} else if (dmg < 99 && (serPlayer.getInitDmg() < 99))
			playerDmg.setTextSize(TypedValue.COMPLEX_UNIT_SP,DEFAULT_DMG_SIZE);
	}

	public void updateDmg(int newDmg) {
		checkDmgFontSize(newDmg);
		setDmg(newDmg);
		// The color comes from the scale built from the initial damage and is applied to the flip
		// text as well.
		int color = lifepointColor.getIntColor(newDmg);
		playerDmg.setTextColor(color);
		if(flipLayout != null){
			//dmg in flip text
			TextView flipDmg = (TextView) flipLayout.findViewById(R.id.flipPlayerDmg);
			flipDmg.setTextColor(color);
		}
	}

	/**
	 * Both accessors delegate to the color scale, which exists only after init.
	 */
	public int getMaxDmg() {
		return lifepointColor.getMaxDmg();
	}

	public void setMaxDmg(int max) {
		lifepointColor.setMaxDmg(max);
	}

	/**
	 * Writes the model first, then the main text and, when a flip view is attached, the flip text.
	 */
	private void setDmg(int dmg){
		serPlayer.setPlayerDmg(dmg);
		playerDmg.setText(""+dmg);
		if(flipLayout != null){
			//dmg in flip text
			TextView flipDmg = (TextView) flipLayout.findViewById(R.id.flipPlayerDmg);
			flipDmg.setText(""+dmg);
		}
	}

	/**
	 * Reads the model rather than the TextView.
	 */
	public int getDmg(){
		return serPlayer.getPlayerDmg();
	}

	/**
	 * Reads the button text, which setPlayerName keeps equal to the model's name.
	 */
	public String getPlayerName() {
		return playerName.getText().toString();
	}

	public void setPlayerName(String name){
		serPlayer.setPlayerName(name);
		playerName.setText(name);
		if(flipLayout != null){
			//Player name in flip text
			TextView flipName = (TextView) flipLayout.findViewById(R.id.flipPlayer);
			flipName.setText(name);
		}
	}

	/**
	 * The poison counter passes its own label id and -1 as frame; the colored counters pass
	 * NO_LABEL and a frame id.
	 */
	public void enablePoisonCounter(com.quavifen.config.Token t){
		poisonToken = setCounter(
				t,
				R.id.poisondDiff,
				R.id.poisionSum,
				R.id.poisonToken,
				R.id.poisonTokenLabel, 
				R.id.flipPoison,
				-1);
	}

	public void enableYellowCounter(com.quavifen.config.Token t){
		yellowToken = setCounter(
				t,
				R.id.tokenDiff1_1,
				R.id.tokenSum1_1,
				R.id.token1_1,
				NO_LABEL,
				R.id.flipYellow,
				R.id.frameToken1_1);
	}

	public void enableBlueCounter(com.quavifen.config.Token t){
		blueToken = setCounter(
				t,
				R.id.tokenDiff2_1,
				R.id.tokenSum2_1,
				R.id.token2_1,
				NO_LABEL,
				R.id.flipBlue,
				R.id.frameToken2_1);
	}


	public void enableRedCounter(com.quavifen.config.Token t){
		redToken = setCounter(
				t,
				R.id.tokenDiff3_1,
				R.id.tokenSum3_1,
				R.id.token3_1,
				NO_LABEL, 
				R.id.flipRed,
				R.id.frameToken3_1);
	}

	/**
	 * Looks up the flip TextView when a flip view exists. With flipLayout null, the
	 * NullPointerException is swallowed and the Token gets a null flip view; during construction
	 * flipLayout is still null, so that is always the case then.
	 */
	private Token setCounter(com.quavifen.config.Token t, int diff, int sum, int token, int tokenLabel, int flipId, int frame) {
		TextView flip = null;
		try {
			flip = (TextView) flipLayout.findViewById(flipId);
		} catch (NullPointerException npe){
		}
		Token _token = new Token(lpm, container, playerId,sum,diff,token,tokenLabel,flip, t, frame);
		// Shows the token's line on the flip view only when one is attached.
		if(flipLayout != null){
			flip.setVisibility(View.VISIBLE);
		}
		return _token;
	}

	public void enable() {
		// Makes this player's whole container visible.
		lpm.getActivity().findViewById(container).setVisibility(View.VISIBLE);
	}
}
