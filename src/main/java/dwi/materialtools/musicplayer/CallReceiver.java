/*
 * Reacts to phone call state broadcasts so that playback pauses during a call. When a call starts
 * ringing while StreamService's player is playing, it records this in the static callRinging flag,
 * sets the activity's shared status and sends the pause command to StreamService. When the phone
 * returns to idle after such a pause, the flag is cleared so the next ring starts fresh; the
 * off-hook state changes nothing.
 */
package dwi.materialtools.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class CallReceiver extends  BroadcastReceiver
{
	Context context;
	TelephonyManager telManager;
 /**
  * Static so the value carries over between broadcasts, since each broadcast may be handled by a
  * new receiver instance.
  */
 static boolean callRinging=false;
 
	@Override
	public void onReceive(Context context, Intent intent){
		this.context=context;
		telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String call_state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		System.out.println("Call state "+call_state);
		Bundle bundle=intent.getExtras();
		if(bundle!=null)
		{
			System.out.println("Incomming Number :...."+bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER));
		}
		// EXTRA_STATE is read without a null check, so every intent delivered here must carry it.
		if(call_state.equals(TelephonyManager.EXTRA_STATE_RINGING))
		{
			System.out.println("Ringing statte");
			
			if(StreamService.stream!=null&&StreamService.stream.isPlaying())
			{
				callRinging=true;
				PlayerMainActivity.status="play_pause";
				Intent in=new Intent(context, StreamService.class);
				in.putExtra("cmd", StreamService.ACTION_PAUSE);
				context.startService(in);
				
			}
		}
		else if(call_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
		{
		}
		else if(call_state.equals(TelephonyManager.EXTRA_STATE_IDLE))
		{
			// Only a ring that caused a pause is handled here; idle states reached without one
			// pass through untouched.
			if(callRinging)
			{
				System.out.println("call idel state");
				if(StreamService.stream!=null)
				{
					if(PlayerMainActivity.status=="play_pause")
					{
						PlayerMainActivity.status="play_pause";
					
						Intent in=new Intent(context, StreamService.class);
						in.putExtra("cmd", StreamService.ACTION_PAUSE);
						context.startService(in);					
					}
				}
				callRinging=false;
			}
			
		}
	}
}
