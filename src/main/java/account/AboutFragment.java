/*
 * Builds the about screen by inflating its layout and filling one text view with a label followed
 * by the app's version name.
 */
package account;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {

	/*
		(non-Javadoc)
		@see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragmentAbout, container, false);

		TextView version = v.findViewById(ViewIds.aboutVersion);
		// The label and version name are joined with one space; the version name is looked up
		// through AppUtils using the hosting activity.
		version.setText(getString(StringIds.versionLabel) + " " + AppUtils.getVersionName(getActivity()));

		return v;
	}

}
