/*
 * Checks that DropdownActivity turns the "array" extra into one TextView per string in dropdownLL,
 * in order, and that tapping one finishes with RESULT_OK and that string in the "result" extra.
 */
package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropdownActivityTest {

	@Test
	public void tappedStringIsReturnedAsResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DropdownActivity.class)
				.putExtra("array", new String[] {"Telkomsel", "Indosat", "XL"});
		DropdownActivity dropdown = Robolectric.buildActivity(DropdownActivity.class, intent).setup().get();
		LinearLayout list = (LinearLayout) dropdown.findViewById(R.id.dropdownLL);
		assertEquals(3, list.getChildCount());
		assertEquals("Indosat", ((TextView) list.getChildAt(1)).getText().toString());

		// The middle entry is clicked so that a listener bound to the first or last row would fail
		// the check.
		list.getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dropdown).getResultCode());
		assertEquals("Indosat", shadowOf(dropdown).getResultIntent().getStringExtra("result"));
		assertTrue(dropdown.isFinishing());
	}
}
