/*
 * Shows one switch bound to the shake setting, which is read and written through Constant.
 */
package dwi.materialtools.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Settings: the shake switch, which turns changing songs by a sideways shake on or off.
 */
public class SettingFragment extends Fragment {

	Switch switchShake;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, null);
		switchShake = (Switch) view.findViewById(R.id.switchShake);
		// The stored value is applied before the listener is attached, so this first setChecked
		// writes nothing back.
		switchShake.setChecked(Constant.getShakeOnOff(getActivity()));
		switchShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each flip is saved at once; there is no separate save step.
				Constant.setShakeOnOff(getActivity(), isChecked);
			}
		});
		return view;
	}
}
