/*
 * Shows the help screen and forwards taps on its four help entries to the hosting MainActivity's
 * own click handler. The fragment has no per-entry logic; the activity receives the tapped view
 * unchanged and decides what it opens.
 */
package account;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.garritra.android.view.activity.MainActivity;

public class HelpFragment extends Fragment implements View.OnClickListener {

	// Log
	private static final String TAG = "f";


	/*
		(non-Javadoc)
		@see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The cast fails if the host is not a MainActivity, and getActivity() is null once the
		// fragment is detached; either exception is logged and the tap is dropped instead of
		// crashing the app.
		try {
			((MainActivity) getActivity()).onClick(v);
		} catch (Exception e) {
			Log.e(TAG, "Error handling click of help action", e);
		}
	}

	/*
		(non-Javadoc)
		@see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutIds.fragmentHelp, container, false);

		View howPlay = v.findViewById(ViewIds.howPlay);
		View howGetUpgrades = v.findViewById(ViewIds.howGetUpgrades);
		View howForgotPw = v.findViewById(ViewIds.howForgotPw);
		View howLogin = v.findViewById(ViewIds.howLogin);

		// All four entries share this fragment as their listener; onClick does not check which
		// view was tapped.
		howPlay.setOnClickListener(this);
		howGetUpgrades.setOnClickListener(this);
		howForgotPw.setOnClickListener(this);
		howLogin.setOnClickListener(this);

		return v;
	}

}
