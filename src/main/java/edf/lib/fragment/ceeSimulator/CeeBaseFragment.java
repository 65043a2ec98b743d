/*
 * Shared base for the simulator's step pages. onCreateView inflates one item layout and setViews
 * looks up every input widget the subclasses may reveal. setViews then runs the setHeader and
 * setSubHeader hooks and refreshes the validate image through updateNextBtnStyle. After that,
 * setData fills the title and calls the showData hook. onFragmentShown runs setData again whenever
 * the page comes back into view, once the view exists.
 */
package edf.lib.fragment.ceeSimulator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.R;
import edf.lib.activity.base.SimulatorBaseActivity;
import edf.lib.fragment.base.BasePagerFragment;
import edf.lib.manager.SimulatorManager;
import edf.lib.object.SimulatorStep;

public class CeeBaseFragment extends BasePagerFragment {

    public final String LOG_TAG = CeeBaseFragment.class.getSimpleName();

    /**
     * Must be the hosting SimulatorBaseActivity, since updateNextBtnStyle casts it to that type.
     */
    public Context mContext;

    protected View.OnClickListener mBackListener;
    protected View.OnClickListener mCloseListener;
    protected View.OnClickListener mValidateListener;

    /**
     * Step number that subclasses switch on to choose title, data source and visible widget.
     */
    protected int mType;
    protected int mIndex;
    /**
     * Progress value handed to the header's ProgressBar.
     */
    protected int mPurcentage;
    protected boolean mIsLast;
    protected FrameLayout mHeader;
    protected FrameLayout mSubHeader;


    /***** Item View *****/
    public TextView mIdView;
    public TextView mTitleView;
    public AppCompatSpinner mSpinner;
    public LinearLayout mRootEdit;
    public AppCompatEditText mEdit;
    public TextView mEditUnit;
    public RecyclerView mRecycler;
    public NumberPicker mPicker;

    //view
    private View root;

    public CeeBaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        root = inflater.inflate(R.layout.fragment_cee_simulator_item, container, false);

        // Views must be found before setData, which writes into mIdView, mTitleView and the
        // subclass widgets.
        this.setViews(root);
        this.setData();

        return root;
    }

    public void setViews(View root) {
        setViews(root, true);
    }

    /**
     * With isValid false the validate image starts hidden, whatever the activity reports.
     */
    public void setViews(View root, boolean isValid) {
        this.mHeader = root.findViewById(R.id.cee_simulator_header);
        this.mSubHeader = root.findViewById(R.id.cee_simulator_sub_header);
        this.mIdView = root.findViewById(R.id.cee_item_id);
        this.mTitleView = root.findViewById(R.id.cee_item_title);
        this.mRecycler = root.findViewById(R.id.cee_item_recycler);
        this.mSpinner = root.findViewById(R.id.cee_item_spinner);
        this.mPicker = root.findViewById(R.id.cee_item_picker);
        this.mRootEdit = root.findViewById(R.id.cee_item_edit_root);
        this.mEdit = root.findViewById(R.id.cee_item_edit);
        this.mEditUnit = root.findViewById(R.id.cee_item_edit_unit);

        this.setHeader();
        this.setSubHeader();

        // Runs after setSubHeader because it looks up the validate image inside the inflated
        // sub-header.
        this.updateNextBtnStyle(false, isValid);
    }


    private void updateTitleView() {
        // The reference line appears only when an operation is selected and its ref is non-empty;
        // otherwise it is hidden and cleared.
        boolean showRefView = SimulatorManager.get().getOperation() != null && !TextUtils.isEmpty(SimulatorManager.get().getOperation().getRef());

        mIdView.setVisibility(showRefView ? View.VISIBLE : View.GONE);
        mIdView.setText(showRefView ? SimulatorManager.get().getOperation().getRef() : "");
        mTitleView.setText(getTitle());
    }

    public String getTitle() {
        // Fallback title for subclasses that do not override it, e.g. index 2 and type 5 give
        // "Titre 2 / 5".
        return "Titre " + mIndex + " / " + mType;
    }

    public void updateNextBtnStyle(boolean isOtherValidation) {
        updateNextBtnStyle(isOtherValidation, true);
    }

    /**
     * The image is visible only when the activity reports step mType complete, isOtherValidation
     * is false and isValid holds. Type 7 only toggles whether it can be tapped. For other types, a
     * complete step with isOtherValidation true enables the image and calls performClick, which
     * runs its click listener without a tap.
     */
    public void updateNextBtnStyle(boolean isOtherValidation, boolean isValid) {
        ImageView img_validate = mSubHeader.findViewById(R.id.cee_simulator_sub_hearder_validate);

        boolean isEverythingOk = ((SimulatorBaseActivity) mContext).everythingIsOk(mType);
        img_validate.setVisibility(isEverythingOk && !isOtherValidation && isValid ? View.VISIBLE : View.GONE);
        if (mType == 7) {
            img_validate.setEnabled(isEverythingOk);
            img_validate.setClickable(isEverythingOk);
        } else {
            if (isEverythingOk && isOtherValidation) {
                img_validate.setEnabled(true);
                img_validate.setClickable(true);
                img_validate.performClick();
            }
        }
    }

    @Override
    protected void onFragmentShown() {
        // Before onCreateView has run there are no views to fill.
        if (this.root == null)
            return;

        setData();
    }

    @Override
    protected void onFragmentHide() {

    }

    private void setData() {
        updateTitleView();
        showData();
    }

    public void showData() {
    }

    protected void setHeader() {

    }

    protected void setSubHeader() {

    }

}
