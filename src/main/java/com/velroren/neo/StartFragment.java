/*
 * Builds one intro page from the position stored in its arguments: page 0 shows intro_1, and page
 * 1 shows intro_2 together with the start button. The button writes status 1 to the active table,
 * starts NeoService, opens SplashActivity and closes the hosting activity.
 */
package com.velroren.neo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One of StartActivity's two intro pages; the last one's start button records the app as active.
 */
public class StartFragment extends Fragment {
	private static final String ARG_POSITION = "position";

	public static StartFragment newInstance(int position) {
		StartFragment f = new StartFragment();
		Bundle b = new Bundle();
		// The position is kept in the arguments, not in a field, so it survives when the fragment
		// is recreated.
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start, container, false);
		int position = getArguments().getInt(ARG_POSITION);
		((TextView) view.findViewById(R.id.startTV)).setText(position == 0 ? R.string.intro_1 : R.string.intro_2);
		View startBtn = view.findViewById(R.id.startBtn);
		// Any position other than 1 hides the button, so only the second page can finish the
		// intro.
		startBtn.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				values.put("status", "1");
				DataBaseManager.instance().insert("active", values);
				getActivity().startService(new Intent(getActivity(), NeoService.class));
				startActivity(new Intent(getActivity(), SplashActivity.class));
				getActivity().finish();
			}
		});
		return view;
	}
}
