/*
 * Page for simulator steps 4 to 7, each with its own widget: a NumberPicker of departments for 4,
 * a choice list from the manager's item5 or item6 for 5 and 6, and a text field with unit for 7.
 * After the base class builds the view, showData fills that widget from SimulatorManager. It also
 * hooks the widget so user input goes back to the manager as the selected department or answer3,
 * followed by updateNextBtnStyle. Header and sub-header are built as on the mandatory page, but
 * the back arrow is always shown.
 */
package edf.lib.fragment.ceeSimulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import edf.lib.R;
import edf.lib.adapter.SimulatorItemRecyclerAdapter;
import edf.lib.manager.SimulatorManager;
import edf.lib.object.SimulatorStep;

import java.util.ArrayList;

public class CeeOptionalFragment extends CeeBaseFragment {
    public final String LOG_TAG = CeeOptionalFragment.class.getSimpleName();

    /**
     * Department objects in picker order; the picker's value is an index into this array.
     */
    private SimulatorStep.Department[] departments;
    private TextWatcher mWatcher;

    public CeeOptionalFragment() {
        super();
    }

    /**
     * Same as the mandatory factory, plus isLast, which is stored in mIsLast.
     */
    public static CeeOptionalFragment newInstance(Context context, int type, int index, int purcentage, View.OnClickListener validateListener, View.OnClickListener backListener, View.OnClickListener closeListener, boolean isLast) {
        CeeOptionalFragment f = new CeeOptionalFragment();

        f.mContext = context;
        f.mType = type;
        f.mIndex = index;
        f.mPurcentage = purcentage;
        f.mValidateListener = validateListener;
        f.mBackListener = backListener;
        f.mCloseListener = closeListener;
        f.mIsLast = isLast;

        return f;
    }

    @Override
    public void setViews(View root) {
        // Types 4 and 7 may show the validate image at once if the activity reports the step
        // complete; 5 and 6 start with it hidden.
        super.setViews(root, mType == 7 || mType == 4);

        // Any other type reveals none of the input widgets.
        if (mType == 5 || mType == 6) {
            this.mRecycler.setVisibility(View.VISIBLE);
        } else if (mType == 7) {
            this.mRootEdit.setVisibility(View.VISIBLE);
        } else if (mType == 4) {
            this.mPicker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle() {
        // Steps 5 to 7 take their title from the manager's item, or an empty string while it is
        // null; unknown types show the app name.
        switch (mType) {
            case 4:
                return mContext.getString(R.string.cee_simulator_department_step_title);
            case 5:
                return SimulatorManager.get().getItem5() != null ? SimulatorManager.get().getItem5().getTitle() : "";
            case 6:
                return SimulatorManager.get().getItem6() != null ? SimulatorManager.get().getItem6().getTitle() : "";
            case 7:
                return SimulatorManager.get().getItem7() != null ? SimulatorManager.get().getItem7().getTitle() : "";
            default:
                return mContext.getString(R.string.app_name);
        }
    }

    /**
     * Only 5 and 6 have choices, and a missing item yields an empty list rather than null.
     */
    private ArrayList<SimulatorStep.Item> getListItem() {
        switch (mType) {
            case 5:
                return SimulatorManager.get().getItem5() == null ? new ArrayList<SimulatorStep.Item>() : SimulatorManager.get().getItem5().getChoices();
            case 6:
                return SimulatorManager.get().getItem6() == null ? new ArrayList<SimulatorStep.Item>() : SimulatorManager.get().getItem6().getChoices();
            case 4:
            case 7:
            default:
                return new ArrayList<SimulatorStep.Item>();
        }
    }

    @Override
    public void showData() {
        // Each branch runs only when its data exists; otherwise the widget stays empty.
        if ((mType == 5 && SimulatorManager.get().getItem5() != null) || (mType == 6 && SimulatorManager.get().getItem6() != null)) {
            SimulatorItemRecyclerAdapter adapter = new SimulatorItemRecyclerAdapter(getListItem(), mType, this);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRecycler.setLayoutManager(manager);
            mRecycler.setNestedScrollingEnabled(false);
            mRecycler.setAdapter(adapter);
        } else if (mType == 7 && SimulatorManager.get().getItem7() != null) {
            // The watcher of an earlier showing is replaced, so each edit runs one watcher only.
            mEdit.removeTextChangedListener(mWatcher);
            mEdit.addTextChangedListener(mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including one that empties the field, replaces answer3 with a
                    // new item whose ref is the item7 title and whose desc is the text, e.g.
                    // typing "12" stores desc "12".
                    SimulatorStep.Item answer = new SimulatorStep.Item();

                    answer.setId(0);
                    answer.setRef(SimulatorManager.get().getItem7().getTitle());
                    answer.setDesc(s.toString());

                    SimulatorManager.get().setAnswer3(answer);

                    // Only non-empty text refreshes the validate image; clearing the field leaves
                    // it as it was.
                    if (s.toString().length() > 0) {
                        updateNextBtnStyle(false);
                    }
                }
            });

            mEditUnit.setText(SimulatorManager.get().getItem7().getUnit());
        } else if (mType == 4 && SimulatorManager.get().getListDepartment() != null && !SimulatorManager.get().getListDepartment().isEmpty()) {
            // Labels and departments are copied into arrays sized by the department list, so the
            // label list must line up with it index by index for each shown name to match the
            // stored department.
            String[] values = new String[SimulatorManager.get().getListDepartment().size()];
            SimulatorManager.get().getListDepartmentLabel().toArray(values);
            this.departments = new SimulatorStep.Department[SimulatorManager.get().getListDepartment().size()];
            SimulatorManager.get().getListDepartment().toArray(this.departments);

            // With three departments the picker spans 0 to 2 and shows the three labels.
            mPicker.setMinValue(0);
            mPicker.setMaxValue(values.length - 1);
            mPicker.setDisplayedValues(values);
            mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Store the newly selected department
                    setData(mPicker.getValue());
                }
            });


            // Selecting index 0 up front stores a department even if the user never moves the
            // picker.
            if (this.departments.length > 0)
                setData(0);
        }
    }

    /**
     * Separate from the base class's private setData(). Stores the department at this picker
     * index, which must lie within departments, then refreshes the validate image.
     */
    private void setData(int newVal) {
        SimulatorStep.Department department;
        department = this.departments[newVal];

        SimulatorManager.get().setSelectedDapartment(department);
        updateNextBtnStyle(false);
    }

    @Override
    public void setHeader() {
        View toolbar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, mHeader, true);

        toolbar.findViewById(R.id.toolbar_cee_simulator_root_view).setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_blue));
        toolbar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar).setVisibility(View.VISIBLE);
        ((ProgressBar) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar)).setProgress(mPurcentage);
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setText(getString(R.string.cee_simulator_form));
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextSize(12f);
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextColor(ContextCompat.getColor(mContext, R.color.white));
        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        icon.mutate();
        icon.setTintList(ContextCompat.getColorStateList(mContext, R.color.white));
        ((ImageView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_back)).setImageDrawable(icon);
        // Here the arrow closes the simulator; stepping back is left to the sub-header arrow.
        toolbar.findViewById(R.id.toolbar_activity_cee_simulator_back).setOnClickListener(this.mCloseListener);
    }

    @Override
    public void setSubHeader() {
        View toolbar = getLayoutInflater().inflate(R.layout.sub_header_cee_simulator, mSubHeader, true);

        toolbar.findViewById(R.id.cee_simulator_sub_hearder_back).setOnClickListener(this.mBackListener);
        // Unlike the mandatory page, the back arrow is shown for every type.
        toolbar.findViewById(R.id.cee_simulator_sub_hearder_back).setVisibility(View.VISIBLE);

        ((TextView) toolbar.findViewById(R.id.cee_simulator_sub_hearder_step)).setText(String.format(mContext.getString(R.string.cee_simulator_step), mIndex));

        // Wired before the base setViews calls updateNextBtnStyle, which may click this image.
        toolbar.findViewById(R.id.cee_simulator_sub_hearder_validate).setOnClickListener(this.mValidateListener);
    }
}
