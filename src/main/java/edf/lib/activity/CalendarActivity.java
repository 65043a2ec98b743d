/*
 * Shows a month-by-month calendar of price days in a ViewPager, with previous and next arrows and
 * a month title in the action bar. onCreate shows a loading dialog and asks Parser for the
 * calendar days; only when the answer comes is the main view added and the open-view event sent.
 * setView creates the pager and selects the month position PPManager reports. Arrow taps and
 * swipes both go through updateSelectView, which keeps mCurrentPosition, the title and the arrows
 * in step; its flag says whether the pager itself must still be moved.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.adapter.CalendarSignalPPPagerAdapter;
import edf.lib.dialog.DialogLoading;
import edf.lib.manager.PPManager;

public class CalendarActivity extends BaseRoundedActivity {

	private TextView mTitleView;
	private ViewPager mPager;
	private CalendarSignalPPPagerAdapter mAdapter;
	private ImageView mPreviousView;
	private ImageView mNextView;
	private int mCurrentPosition;

	/**
	 * The loading dialog of this instance.
	 */
	private DialogLoading dialogLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.isFinishing()){
	    	return;
	    }
		// Kept in a field so the response callback can dismiss it.
		dialogLoading = DialogLoading.display(this);
		Parser.getCalendarPPDays(new Parser.OneWayListener() {
			@Override
			public void onResponse() {
				// A screen left before the answer came has nothing left to fill.
				if (isFinishing() || isDestroyed()) return;
				hideDialogLoading();
				// The action bar is built first as an argument, so the title and arrow fields
				// exist before anything calls updateSelectView.
				addMainView(getSignalPPActionBar(), R.layout.activity_calendar_signal_pp, R.color.grey_blue);
				sendBatchOpenView("prices_everyday");
			}
		});
	}

	@Override
	protected void setView() {
		setPager();
		// false, because the pager was just created and must be moved to the stored month.
		updateSelectView(PPManager.get().getCurrentCalendarPPDaysPosition(), false);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly instead of using the default back handling.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_calendar_back:
				onBackPressed();
				break;

			case R.id.actionbar_month_calendar_next:
				updateSelectView(mCurrentPosition + 1, false);
				break;

			case R.id.actionbar_month_calendar_previous:
				updateSelectView(mCurrentPosition - 1, false);
				break;
		}
	}

	private void hideDialogLoading() {
		if (dialogLoading == null) return;
		dialogLoading.dismiss();
	}

	private View getSignalPPActionBar() {
		View v;

		// With attachToRoot true, inflate returns mHeader itself, so the lookups below search the
		// whole header.
		v = getLayoutInflater().inflate(R.layout.actionbar_calendar_signal_pp, mHeader, true);
		v.findViewById(R.id.actionbar_calendar_back).setOnClickListener(this);
		mTitleView = v.findViewById(R.id.actionbar_month_calendar);
		mPreviousView = v.findViewById(R.id.actionbar_month_calendar_previous);
		mNextView = v.findViewById(R.id.actionbar_month_calendar_next);
		mPreviousView.setOnClickListener(this);
		mNextView.setOnClickListener(this);

		return(v);
	}

	private void setPager() {
		mPager = findViewById(R.id.calendar_signal_pp_pager);
		mPager.setAdapter(new CalendarSignalPPPagerAdapter(getSupportFragmentManager()));
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// true so the pager, which already shows this page, is not told to move again.
				updateSelectView(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private void updateSelectView(int position) {updateSelectView(position, true);}

	// The pager is only moved when the change does not come from the pager itself
	private void updateSelectView(int position, boolean isFromViewPager) {
		// The arrows are set before the negative check. Example: with 3 months, position 0 hides
		// previous, position 2 hides next (2 >= 3 - 1), and -1 only hides previous and returns
		// without changing the month.
		mPreviousView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		mNextView.setVisibility(position >= PPManager.get().getNumberMonthCalendar() - 1 ? View.INVISIBLE : View.VISIBLE);
		if (position < 0) return;
		mCurrentPosition = position;
		mTitleView.setText(PPManager.get().getCalendarPPMonthByPosition(mCurrentPosition));
		// A change of item fires onPageSelected, which calls back with true and ends there without
		// moving the pager again.
		if (!isFromViewPager) mPager.setCurrentItem(mCurrentPosition);
	}
}
