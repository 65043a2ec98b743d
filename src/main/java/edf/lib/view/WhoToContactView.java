/*
 * Shows one titled group of contact entries as a rounded card whose header either triggers its
 * single entry or expands into a list of rows. The list constructor copies the entries and calls
 * init, which inflates the card, colors it by position and builds the header. Header clicks flip
 * the shared isExpanded flag, which sets the arrow and divider and decides whether setChild
 * rebuilds the rows or they are cleared. Both paths end in clickItem, which dials a number or
 * opens a contact's detail screen.
 */
package edf.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.object.Contact;
import edf.lib.object.WhoYaGonnaCallItem;
import edf.lib.util.BatchUtil;
import edf.lib.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class WhoToContactView extends CardView {
    public static String LOG_TAG = WhoToContactView.class.getSimpleName();

    private FrameLayout mRoot;
    private FrameLayout mHeaderView;
    private LinearLayout mChildView;

    private ArrayList<WhoYaGonnaCallItem> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private String mTitle;
    private int mPosition;
    private boolean mIsLast;
    private boolean isExpanded;
    private Context mContext;

    public WhoToContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhoToContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets the context, entries, position and title and calls init, so
     * mContext and mPosition are set before init reads them; entries are copied into mList.
     */
    public WhoToContactView(Context context, String title, List<WhoYaGonnaCallItem> list, int position, boolean isLast) {
        super(context);
        this.mContext = context;
        mList.addAll(list);
        mPosition = position;
        mTitle = title;
        this.mIsLast = isLast;
        init();
    }

    public void init() {
        mInflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate adds the layout under this card and returns this card
        // itself, so mRoot is this view cast as a FrameLayout.
        mRoot = (FrameLayout) mInflater.inflate(R.layout.who_to_contact_view, this, true);
        mRoot.setClipToOutline(true);
        setMaxCardElevation(8f);
        setRadius(20f);
        setCardBackgroundColor(ContextCompat.getColor(mContext, getItemBackgroundColor(mPosition)));
        mHeaderView = mRoot.findViewById(R.id.who_to_contact_header);
        mChildView = mRoot.findViewById(R.id.who_to_contact_child);
        setHeader();
    }

    private void setHeader() {
        final View header = mInflater.inflate(R.layout.who_ya_gonna_call_header, null, false);

        final ImageView parentPicto = header.findViewById(R.id.expandable_header_picto);
        final TextView titleView = header.findViewById(R.id.expandable_header_title);
        final View parentDivider = header.findViewById(R.id.expandable_header_divider);

        titleView.setText(mTitle);
        // With zero or one entry there is nothing to expand, so the arrow is hidden; INVISIBLE
        // keeps its space in the header.
        if (mList.size() <= 1)
            parentPicto.setVisibility(View.INVISIBLE);
        else
            parentPicto.setVisibility(View.VISIBLE);

        updateHeaderView(header, parentPicto, parentDivider);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRoot.requestLayout();

                // A single entry is triggered directly instead of expanding
                if (mList.size() <= 1) {
                    // An empty list yields null, so the click does nothing.
                    final WhoYaGonnaCallItem item = mList.isEmpty() ? null : mList.get(0);
                    if (item != null)
                        clickItem(item);
                } else {
                    // The flag is flipped before updateHeaderView so the arrow and divider reflect
                    // the new state.
                    isExpanded = !isExpanded;
                    updateHeaderView(header, parentPicto, parentDivider);
                    if (isExpanded)
                        setChild();
                    else
                        mChildView.removeAllViews();
                }
            }
        });

        // Clearing first keeps exactly one header if setHeader runs again.
        mHeaderView.removeAllViews();
        mHeaderView.addView(header);
    }

    private void setChild() {
        // Rows are rebuilt from mList on each expansion; clearing first prevents duplicates.
        mChildView.removeAllViews();
        for (final WhoYaGonnaCallItem item : mList) {
            final String title = item.getTitle();
            final View itemView = mInflater.inflate(R.layout.who_ya_gonna_call_item, null, false);
            final TextView titleView = itemView.findViewById(R.id.expandable_item_title);
            titleView.setText(title);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(item);
                }
            });
            mChildView.addView(itemView);
        }
    }

    private void clickItem(WhoYaGonnaCallItem item) {
        final Contact contact = item.getContact();
        // Dialing needs both the call-directly flag and a non-null number, and the event is logged
        // with the item title first; otherwise the contact's rank opens its detail screen, and
        // with no contact nothing happens.
        if (item.isCallDirectly() && item.phoneNumber != null) {
            Tools.setBatchEvents(BatchUtil.BATCH_KEY_EMERGENCY_CALL, item.title);
            Tools.callNumber(mContext, item.getPhoneNumber());
        } else if (contact != null)
            Tools.goToDetailsContact(mContext, contact.rank, true);
    }

    private void updateHeaderView(View header, ImageView picto, View divider) {

        // Expanded turns the arrow to -90 degrees, collapsed to 90.
        picto.setRotation(isExpanded ? -90f : 90f);
        divider.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Positions 0 to 3 pick the four numbered colors, e.g. position 2 returns who_ya_gonna_call_3;
     * any other position, such as 4 or -1, gets the default color.
     */
    private int getItemBackgroundColor(int position) {
        switch (position) {
            case 0:
                return R.color.who_ya_gonna_call_1;
            case 1:
                return R.color.who_ya_gonna_call_2;
            case 2:
                return R.color.who_ya_gonna_call_3;
            case 3:
                return R.color.who_ya_gonna_call_4;
            default:
                return R.color.who_ya_gonna_call_default;
        }
    }
}
