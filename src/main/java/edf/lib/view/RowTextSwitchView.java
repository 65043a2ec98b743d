/*
 * Builds one alert settings row around a titled switch. initHeader sets it up as a header with an
 * editable name field, and initView sets it up as a plain row that may show a rise/fall value
 * section and a between-range section. initToggle(true, ...) must run before initRiseFallView or
 * any button click, because it looks up the toggles and buttons and attaches their listeners.
 * Rise/fall changes leave the view through AlertSaveRiseFallEvent posts, while
 * checkBetweenCoherence reads the range back on demand and writes it into an Alert. All numeric
 * fields share one focus listener and a digit-limiting input filter.
 */
package edf.lib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import edf.lib.App;
import edf.lib.R;
import edf.lib.event.AlertSaveRiseFallEvent;
import edf.lib.object.Alert;
import edf.lib.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RowTextSwitchView extends RelativeLayout {

	/**
	 * The two buttons stay null until initToggle(true, ...) looks them up and gives them
	 * toggleListener.
	 */
	public Button mRiseBtn, mFallBtn;
	public SwitchCompat mSwitchView;
	protected AppCompatEditText mRiseFallEdit, mBetweenFirstEdit, mBetweenSecondEdit;
	private LinearLayout mRootNameView, mRoot, mRiseFallRoot, mBetweenRoot;
	private TextView mTextView, mNameClearView;
	private AppCompatEditText mNameEditText;
	private ToggleButton mRiseToggle, mFallToggle;
	private int mIdAlert = 0;
	private String mTextRes = "";
	/**
	 * mRise is the current direction, true for rise and false for fall. isInit is raised by
	 * initToggle(true, ...) and cleared by the next refreshStepValue, so that call posts nothing.
	 */
	private boolean mRise = true, isInit;

	public RowTextSwitchView(Context context) {
		super(context);
		init();
	}

	public RowTextSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only this constructor passes the attributes to initAttrs; the other two inflate straight
	 * away.
	 */
	public RowTextSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
		init();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RowTextSwitch);
		attributes.recycle();
	}

	private void init() {
		// Inflating with attachToRoot true adds the layout to this row, so each findViewById below
		// searches this row's own children.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.row_text_switch, this, true);

		mTextView = view.findViewById(R.id.row_text_switch_label);
		mRootNameView = view.findViewById(R.id.row_text_switch_label_name_root);
		mNameEditText = view.findViewById(R.id.row_text_switch_label_edit);
		mNameClearView = view.findViewById(R.id.row_text_switch_label_clear);
		mRoot = view.findViewById(R.id.row_text_switch_root);
		mTextView = view.findViewById(R.id.row_text_switch_label);
		mSwitchView = view.findViewById(R.id.row_text_switch_switch);
		mRiseFallRoot = view.findViewById(R.id.row_text_rise_fall_root);
		mRiseFallEdit = view.findViewById(R.id.row_text_rise_fall_edit);
		mBetweenRoot = view.findViewById(R.id.row_text_between_root);
		mBetweenFirstEdit = view.findViewById(R.id.row_text_between_first_edit);
		mBetweenSecondEdit = view.findViewById(R.id.row_text_between_second_edit);
	}

	/**
	 * Turns the row into a header: a tinted label background, a white title, a primary-coloured
	 * root and an optional name field, with both value sections and the divider hidden. A null or
	 * empty pName gives an empty name field.
	 */
	public void initHeader(String pTextRes, final boolean pShowName, boolean pOpened, final String pName) {
		mTextRes = pTextRes;

		// mutate() gives this drawable its own state, so the tint does not spread to other users
		// of the same drawable resource.
		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.background_rounded_activity);
		drawable.mutate();
		drawable.setTint(ContextCompat.getColor(getContext(), R.color.grey_blue));
		LinearLayout root = findViewById(R.id.row_text_switch_label_root);
		root.setBackground(drawable);

		mNameEditText.setText(TextUtils.isEmpty(pName) ? "" : pName);
		mNameEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				mNameClearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
		mNameClearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNameEditText.setText("");
				DisplayUtils.hideKeyboard(App.getInstance().getCurrentActivity());
			}
		});

		// Focus also drives the clear control: it appears on focus even when the name is empty and
		// hides on blur, overriding the watcher until the next edit.
		mNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mNameClearView.setVisibility(hasFocus ? VISIBLE : GONE);
			}
		});
		// The setText above ran before the watcher was attached, so the clear control's first
		// state is set here: hidden until focus or an edit.
		mNameClearView.setVisibility(GONE);
		mRootNameView.setVisibility(pShowName ? VISIBLE : GONE);

		mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

		mRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
		mTextView.setText(mTextRes);
		mSwitchView.setChecked(pOpened);
		this.mRiseFallRoot.setVisibility(GONE);
		this.mBetweenRoot.setVisibility(GONE);
		findViewById(R.id.row_text_switch_divider).setVisibility(GONE);
	}

	/**
	 * Sets up a plain row: white label background, primary-coloured title and hidden name field,
	 * with each value section shown only when its flag is set. The divider appears when either
	 * section is shown.
	 */
	public void initView(String pTextRes, boolean pOpened, boolean pShowRiseFall, boolean pShowBetween, int idAlert) {
		this.mTextRes = pTextRes;
		this.mIdAlert = idAlert;
		findViewById(R.id.row_text_switch_label_root).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		this.mRootNameView.setVisibility(GONE);
		this.mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
		this.mTextView.setText(mTextRes);
		this.mSwitchView.setChecked(pOpened);
		this.mRiseFallRoot.setVisibility(pShowRiseFall ? VISIBLE : GONE);
		this.mBetweenRoot.setVisibility(pShowBetween ? VISIBLE : GONE);
		findViewById(R.id.row_text_switch_divider).setVisibility(pShowBetween || pShowRiseFall ? VISIBLE : GONE);
	}

	/**
	 * Sets both toggles from riseSelected, giving the selected one white text and the other the
	 * unselected colour. With isInitialization true it also finds the toggles and buttons and
	 * attaches the click, focus and debounce listeners; each such call adds another debounce
	 * watcher.
	 */
	public void initToggle(boolean isInitialization, boolean riseSelected) {
		Resources res = getResources();
		mRise = riseSelected;
		if (isInitialization) {
			isInit = true;
			mRiseToggle = findViewById(R.id.row_text_rise_fall_toggle_rise);
			mFallToggle = findViewById(R.id.row_text_rise_fall_toggle_fall);
			mRiseBtn = findViewById(R.id.row_text_rise_fall_btn_rise);
			mFallBtn = findViewById(R.id.row_text_rise_fall_btn_fall);
			mRiseBtn.setOnClickListener(toggleListener);
			mFallBtn.setOnClickListener(toggleListener);
			mRiseFallEdit.setOnFocusChangeListener(focusListener);
			mRiseFallEdit.addTextChangedListener(new TextWatcher() {
				private final long DELAY = 500; // Milliseconds
				private Timer timer = new Timer();

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// Debounce: each non-empty change cancels the pending task and schedules a new
					// one 500 ms later, so typing 1, 12 and 12.5 quickly posts once. Emptying the
					// field schedules nothing and leaves any pending task in place.
					if (s.length() >= 1) {
						timer.cancel();
						// A cancelled Timer cannot schedule again, so a new one is created for
						// each change.
						timer = new Timer();
						timer.schedule(
								new TimerTask() {
									@Override
									public void run() {
										// The task runs on the timer's background thread and reads
										// s only then, so it sees the field's text at firing time.
										refreshStepValue(s.toString());
									}
								},
								DELAY
						);
					}
				}
			});
		}
		mRiseToggle.setChecked(mRise);
		mFallToggle.setChecked(!mRise);

		mRiseToggle.setTextColor(mRise ?
                res.getColor(android.R.color.white) : res.getColor(R.color.alert_unselected_color));
		mFallToggle.setTextColor(mRise ?
                res.getColor(R.color.alert_unselected_color) : res.getColor(android.R.color.white));
		if (!isInitialization)
			Log.d("Toggle", "mRiseToggle / mFallToggle : " + mRiseToggle.isChecked() + " / " + mFallToggle.isChecked());
	}

	/**
	 * Posts the typed value with the direction from the rise toggle, "rise" or "down", except on
	 * the first call after initToggle(true, ...), which only clears isInit. If initRiseFallView
	 * runs after that setup and sets non-empty text, that change is the one swallowed.
	 */
	private void refreshStepValue(String s) {
		if (!isInit) AlertSaveRiseFallEvent.post(s, (mRiseToggle.isChecked() ? "rise" : "down"));
		isInit = false;
	}

	/**
	 * Shared by both buttons: the rise button selects rise and any other view selects fall. The
	 * toggles are redrawn and the current field text is posted at once, without the debounce
	 * delay.
	 */
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mRise = v.getId() == mRiseBtn.getId();
			initToggle(false, mRise);
			AlertSaveRiseFallEvent.post(mRiseFallEdit.getText().toString(), mRise ? "rise" : "down");
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			// A field without a digit (empty, "-" or ".") counts as "0.00". On focus, a zero or
			// negative value is blanked so typing starts fresh. On blur, such a field gets "0.00".
			String priceForm = (!editText.getText().toString().matches(".*\\d.*") ?
                    "0.00" : editText.getText().toString());
			if (hasFocus) {
				// Double.valueOf accepts the partial forms the filter lets through, such as "1."
				// or "-.5"; with "-3" the field is blanked on focus.
				editText.setText(Double.valueOf(priceForm) > 0 ? priceForm : "");
			} else {
				editText.setText(priceForm);
			}
		}
	};

	/**
	 * pRiseFallValue must not be null, and an empty value shows the zero_two_decimal string.
	 * initToggle(true, ...) must have run first, because initToggle(false, ...) uses the toggles
	 * it looked up.
	 */
	public void initRiseFallView(String pRiseFallValue, boolean riseSelected) {

		if (!pRiseFallValue.equalsIgnoreCase("")) {
			mRiseFallEdit.setText(pRiseFallValue);
		} else {
			mRiseFallEdit.setText(getResources().getString(R.string.zero_two_decimal));
		}
		// The filter is installed after setText, so the starting text is not checked against it.
		mRiseFallEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
		initToggle(false, riseSelected);
	}

	/**
	 * Both bounds follow the same steps: an empty value becomes the zero_two_decimal string, then
	 * the filter, watcher and shared focus listener are attached. Neither argument may be null,
	 * and each call attaches the watcher again.
	 */
	public void initBetweenView(String pBetweenFirstValue, String pBetweenSecondValue) {
		if (!pBetweenFirstValue.equalsIgnoreCase("")) {
			mBetweenFirstEdit.setText(pBetweenFirstValue);
		} else {
			mBetweenFirstEdit.setText(getResources().getString(R.string.zero_two_decimal));
		}

		mBetweenFirstEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
		mBetweenFirstEdit.addTextChangedListener(betweenTextWatcher);
		mBetweenFirstEdit.setOnFocusChangeListener(focusListener);

		if (!pBetweenSecondValue.equalsIgnoreCase("")) {
			mBetweenSecondEdit.setText(pBetweenSecondValue);
		} else {
			mBetweenSecondEdit.setText(getResources().getString(R.string.zero_two_decimal));
		}

		mBetweenSecondEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
		mBetweenSecondEdit.addTextChangedListener(betweenTextWatcher);
		mBetweenSecondEdit.setOnFocusChangeListener(focusListener);
	}

	/**
	 * Returns the name field text as typed, or an empty string after the clear control is used.
	 */
	public String getAlertName() {
		return mNameEditText.getText().toString();
	}

	private TextWatcher betweenTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	/**
	 * A bound without a digit counts as 0. Range is incoherent when either bound is negative or
	 * min >= max. For example, 5 and 12 is fine, while 10 and 10 or 12 and 5 are errors. With the
	 * switch off, an incoherent range still returns true and shows nothing. The bounds are written
	 * to the alert in every case.
	 */
	public boolean checkBetweenCoherence(Alert alert) {

		boolean validValue = true;
		String firstFloatPrice = !mBetweenFirstEdit.getText().toString().matches(".*\\d.*") ?
                "0.00" : mBetweenFirstEdit.getText().toString();
		String secondFloatPrice = !mBetweenSecondEdit.getText().toString().matches(".*\\d.*") ?
                "0.00" : mBetweenSecondEdit.getText().toString();
		double rangeMin = Double.valueOf(firstFloatPrice);
		double rangeMax = Double.valueOf(secondFloatPrice);

		// With the later clauses catching any negative bound, the first clause reduces to min >=
		// max; for example 3 and -1 is an error through rangeMax < 0.
		String logRes = (rangeMin >= 0 && rangeMax >= 0 && rangeMin >= rangeMax ||
				rangeMin < 0 || rangeMax < 0) ?
                "error" : "normal";
		Log.d("checkBetweenCoherence", logRes);
		if (logRes.equalsIgnoreCase("error")) {
			if (mSwitchView.isChecked()) {
				// Both fields get the error background and a short toast shows
				// alert_error_between, but only while the switch is on.
				mBetweenFirstEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_edit_alert_error));
				mBetweenSecondEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_edit_alert_error));
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.alert_error_between), Toast.LENGTH_SHORT).show();
			}
			validValue = !mSwitchView.isChecked();
		}
		alert.rangeMin = rangeMin;
		alert.rangeMax = rangeMax;
		return validValue;
	}


	/**
	 * Rejects any edit whose result is not an optional minus, up to four integer digits, and
	 * optionally a dot with up to two decimals. For example "1234.5" and "-." pass, while "12345"
	 * and "1.234" are rejected.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
		String regex = "^\\-?(\\d{0,4}|\\d{0,4}\\.\\d{0,2})$";

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Returning null keeps the edit and "" drops the inserted text. Deletions, where end
			// equals start, are always kept.
			String res = null;
			if (end > start) {
				String destTxt = dest.toString();
				// Builds the text as it would be after the edit, with dest's span dstart..dend
				// replaced by the new characters. For example, dest "12.3" with "4" inserted at 4
				// gives "12.34", which passes.
				String resultingTxt =
						destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
				if (!resultingTxt.matches(regex)) {
					res = "";
				}
			}
			return res;
		}
	}
}
