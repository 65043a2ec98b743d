/*
 * Lets the user reorder the home screen's items by dragging, then saves the new order. setView
 * builds a vertical list from CustomizeHomeManager's items, with drag enabled and swipe disabled
 * through a RecyclerHelper attached via ItemTouchHelper; the helper holds the reordered labels.
 * Validating maps those labels back to types through the manager, saves them and closes the
 * screen. The back control closes without saving.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edf.lib.R;
import edf.lib.activity.base.BaseRoundedScrollActivity;
import edf.lib.adapter.CustomizeHomeRecyclerAdapter;
import edf.lib.manager.CustomizeHomeManager;

import java.util.ArrayList;
import java.util.List;

import me.rishabhkhanna.recyclerswipedrag.RecyclerHelper;

public class CustomizeHomeActivity extends BaseRoundedScrollActivity {

    public static final String LOG_TAG = CGUScrollActivity.class.getSimpleName();

    private RecyclerView mRecycler;
    private RecyclerHelper mTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addMainView and the open-view event run only if the base onCreate has not already
        // started finishing the screen.
        if (!isFinishing()) {
            addMainView(getCustomizeHomeActionbar(), R.layout.activity_customize_home, R.color.grey_blue);
            sendBatchOpenView("customize");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_customize_home_back:
                finish();
                break;
            case R.id.actionbar_customize_home_validate:
                validate();
                break;
        }
    }

    @Override
    public void setView() {
        List list = CustomizeHomeManager.get().getList();
        CustomizeHomeRecyclerAdapter adapter = new CustomizeHomeRecyclerAdapter(this, list);

        mRecycler = findViewById(R.id.customize_home_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);

        // The helper gets the items' labels, not the items, so the order it tracks is by label,
        // and validate has to convert labels back to types.
        mTouchHelper = new RecyclerHelper(CustomizeHomeManager.get().getListCustomItemsLabel(list), adapter);
        mTouchHelper.setRecyclerItemSwipeEnabled(false);
        mTouchHelper.setRecyclerItemDragEnabled(true);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mTouchHelper);
        itemTouchHelper.attachToRecyclerView(mRecycler);
    }

    private View getCustomizeHomeActionbar() {
        LayoutInflater inflater = getLayoutInflater();
        // The actionbar is inflated straight into mHeader (attach is true), and both of its
        // controls send clicks to this activity's onClick.
        View customizeHomeActionbar = inflater.inflate(R.layout.actionbar_customize_home, mHeader, true);

        TextView validate = customizeHomeActionbar.findViewById(R.id.actionbar_customize_home_validate);
        validate.setOnClickListener(this);

        ImageView close = customizeHomeActionbar.findViewById(R.id.actionbar_customize_home_back);
        close.setOnClickListener(this);

        return customizeHomeActionbar;
    }

    private void validate() {
        List<Integer> list = new ArrayList<>();
        list.addAll(CustomizeHomeManager.get().getListTypeByLabel(mTouchHelper.getList()));
        CustomizeHomeManager.get().saveList(list);
        finish();
    }
}
