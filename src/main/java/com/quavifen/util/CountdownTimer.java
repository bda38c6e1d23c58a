package com.quavifen.util;

import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import com.quavifen.R;
import com.quavifen.lifepointsmanager.LifePointsManagerActivityImplement;

/**
 * This is the class that manage the MatchTimer view behavior
 * 
 *
 */
public class CountdownTimer {
	private LifePointsManagerActivityImplement lpm=null;
	private TextView timerLabel=null;
	private FloatingActionButton timerStart=null;
	private FloatingActionButton timerPause=null;
	private FloatingActionButton timerRestart=null;
	/**
	 * Milliseconds currently shown. Play starts counting from here, so a pause resumes where it
	 * stopped.
	 */
	long lastTime;
	private myCountDownTimer timer=null;
	private MediaPlayer bip=null;
	private MediaPlayer timeEnd=null;
	private boolean open=false;
	private long defaultMaxTime;

	public CountdownTimer(LifePointsManagerActivityImplement _lpm, long _defaultMaxTime) {
		lpm=_lpm;
		timerLabel=(TextView)lpm.getActivity().findViewById(R.id.clock_maybe);
		timerStart=(FloatingActionButton)lpm.getActivity().findViewById(R.id.timer_play);
		timerPause=(FloatingActionButton)lpm.getActivity().findViewById(R.id.timer_pause);
		timerRestart=(FloatingActionButton)lpm.getActivity().findViewById(R.id.timer_restart);
		// Minutes to milliseconds: 40 becomes 2,400,000.
		defaultMaxTime=_defaultMaxTime*60*1000;
		setMaxTime(defaultMaxTime);
		bip = new MediaPlayer(lpm.getActivity().getApplicationContext(),R.raw.beep22);
		timeEnd = new MediaPlayer(lpm.getActivity().getApplicationContext(),R.raw.timeend);
		
		// A long press on play slides pause and restart in or out.
		timerStart.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showOrHide();
				return true;
	 	  	}
	    });
		
		timerStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// Only one timer runs at a time. A press while it runs does nothing.
	 			if(timer==null) {
	 				timer = new myCountDownTimer(lastTime);
	 				timer.start();
	 			}
	 	  	}
	    });
		
		timerPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			if(timer!=null) {
					cancel();
				}
	 			showOrHide();
 	  		}
 	  	});
		
		timerRestart.setOnClickListener(new View.OnClickListener() {
	  	  	public void onClick(View v) {
	  	  		if(timer!=null) {
	 				cancel();
	 			}
				// Restart only resets the label and lastTime. Counting starts on the next play.
				setMaxTime(defaultMaxTime);
				showOrHide();
	 	  	}
		});
	}
	
	/**
	 * Callers must check that timer is not null first.
	 */
	private void cancel() {
		timer.cancel();
		timer=null;
	}
	
	/**
	 * This is the method that set the max time of the timer.
	 */
	public void setMaxTime(long defaultMaxTime) {
		setTimerLabel(defaultMaxTime);
	}
	
	/**
	 * Slides the pause and restart buttons out, or back in when they are already shown.
	 */
	private void showOrHide() {
		if(!open) {
			timerRestart.animate().translationY(-lpm.getActivity().getResources().getDimension(R.dimen.standard_95));
			timerPause.animate().translationY(-lpm.getActivity().getResources().getDimension(R.dimen.standard_155));
			open=true;
		}
		else {
			timerRestart.animate().translationY(0);
			timerPause.animate().translationY(0);
			open=false;
		}
	}
	
	/**
	 * This method is used both by setMaxTime and the onTick funcion of 
	 * the timer itself. It manage the beep on the last 20 seconds of the match 
	 * and the buzzer on the last second.
	 * 
	 * @param value
	 *            the time remaining to the end of the match in millis
	 */
	private void setTimerLabel(long value) {
		lastTime=value;
		// Example: 125,000 ms gives 2 minutes and 5 seconds, shown as "02:05".
		int seconds = (int) (value / 1000) % 60 ;
		int minutes = (int) ((value / (1000*60)));
		// Within the last minute: a beep at 20 and 15 seconds, every even second from 10 to 6,
		// each second from 5 down to 2 and at 0, and the end sound at 1.
		if(minutes==0) {
			if(seconds==1) {
				timeEnd.run();
			}
			else if(seconds<=5) {
				bip.run();
			}
			else if(seconds<=10)  {if (seconds%2==0) bip.run();}
			else if(seconds<=20) {if (seconds%5==0) bip.run();}
			
		}	
		timerLabel.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds));
	}
	
	/**
	 * This class represent the countdowntimer itself.
	 * It extends the Android class CountDownTimer.
	 */
	private class myCountDownTimer extends CountDownTimer {
		public myCountDownTimer(long millisInFuture) {
			// Ticks every 1000 ms.
			super(millisInFuture, 1000);
		}
		
		@Override
		public void onFinish() {
			timerLabel.setText("00:00");
			lpm.menu_endBattle("Tempo scaduto! Cominciare una nuova partita?",true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			setTimerLabel(millisUntilFinished);
			
		}
	}
	
	/**
	 * This method stops the countdown and releases the mediaPlayers.
	 */
	public void onDestroy() {
		if(timer!=null) {
			cancel();
		}
		// Releases both sounds. A later run builds the player again.
		bip.onDestroy();
		timeEnd.onDestroy();
	}

}
