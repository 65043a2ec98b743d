/*
 * Builds Push descriptions for each notification kind and stamps each with a random id. A
 * process-wide singleton holds at most one pending Push. The builder methods only return a new
 * Push; a caller must store it with setPush before handlePush can act on it. handlePush shows a
 * loading dialog, then fetches data and opens a screen, or opens an invitation dialog, depending
 * on the push type. It clears the pending push once dispatch has started.
 */
package edf.lib.manager;

import android.content.Intent;
import android.util.Log;

import edf.lib.App;
import edf.lib.Parser;
import edf.lib.activity.PricesEveryDayActivity;
import edf.lib.activity.PricesEveryDayFossilActivity;
import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.dialog.DialogEventInvitation;
import edf.lib.dialog.DialogLoading;
import edf.lib.listener.GetDataListener;
import edf.lib.object.Push;
import edf.lib.util.Tools;

import java.util.UUID;

public class PushManager {

    private static final String LOG_TAG = PushManager.class.getSimpleName();

    /**
     * Created lazily on the first get() and kept for the life of the process.
     */
    private static PushManager mInstance;

    /**
     * Evaluated when the class is first used, so ConfigManager must already return a config by
     * then, or class initialisation fails.
     */
    public final static String IN_APP_PUSH_ACTION_INTENT_FILTER = ConfigManager.get().getConfig().getBaseDeeplink();

    public static final String ARG_CLICK_PUSH_ID = "arg_click_push_id";
    public static final String ARG_CLICK_PUSH_TYPE = "arg_click_push_type";
    public static final String ARG_CLICK_PUSH_TITLE = "arg_click_push_title";
    public static final String ARG_CLICK_PUSH_DESCRIPTION = "arg_click_push_description";
    public static final String ARG_CLICK_PUSH_DATE = "arg_click_push_date";
    public static final String ARG_CLICK_PUSH_TIMESTAMP = "arg_click_push_timestamp";
    public static final String ARG_CLICK_PUSH_NEWS_ID = "arg_click_push_news_id";

    public static PushManager get() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return (mInstance);
    }

    private Push mPush;

    private PushManager() {
        resetPush();
    }

    /**
     * Every built push gets a fresh random UUID, so two pushes with identical content still have
     * distinct ids.
     */
    private Push addPushInfo(Push push) {

        push.setId(UUID.randomUUID().toString());

        Log.d(LOG_TAG, "Push.id : " + push.id);

        return push;
    }

    /**
     * Returns the push without storing it; pass the result to setPush if it should be handled.
     */
    public Push setPushPriceElectricity() {

        Log.d(LOG_TAG, "setPushPriceElectricity");

        Push push = new Push();

        push.setElectricity(true);
        push.setType(Push.TYPE_PRICE_ELECTRICITY);

        return (addPushInfo(push));
    }

    public Push setPushPriceFossil() {

        Log.d(LOG_TAG, "setPushPriceFossil");

        Push push = new Push();

        push.setFossil(true);
        push.setType(Push.TYPE_PRICE_FOSSIL);

        return (addPushInfo(push));
    }

    public Push setPushNews(int newsId) {

        Log.d(LOG_TAG, "setPushNews");

        Push push = new Push();

        push.setNews(true);
        push.setType(Push.TYPE_NEWS);
        push.setNewsId(newsId);

        return (addPushInfo(push));
    }

    /**
     * The one date string is converted twice by Push helpers, once into the display date and once
     * into the timestamp, so both fields come from the same input.
     */
    public Push setPushCustomPayloadEvent(String title, String subTitle, String date) {
        Log.d(LOG_TAG, "setPushCustomPayloadEvent");

        Push push = new Push();
        push.setTitle(title);
        push.setDescription(subTitle);
        push.setDate(Push.getPushDate(date));
        push.setTimestamp(Push.getPushTimeStamp(date));
        push.setType(Push.TYPE_EVENT_INVITATION);

        return (addPushInfo(push));
    }


    /**
     * Replaces any pending push. Passing null has the same effect as resetPush.
     */
    public void setPush(Push push) {
        mPush = null;
        mPush = push;
    }

    /**
     * Never returns null. With nothing pending, a freshly constructed Push is returned and its
     * default type decides the branch in handlePush.
     */
    public Push getPush() {
        return ((mPush == null) ? new Push() : mPush);
    }

    public void resetPush() {
        mPush = null;
    }

    /**
     * The loading dialog is attached to the app's current activity, which may differ from the
     * activity argument. Every branch below must dismiss it on each path, including error
     * callbacks, or it stays on screen.
     */
    public void handlePush(final BaseDefaultActivity activity) {

        final DialogLoading dialogLoading = DialogLoading.display(App.getInstance().getCurrentActivity());

        Push push = getPush();

        Log.d(LOG_TAG, "handlePush - " + push.toString());

        // 1: electricity prices, 2: fossil prices, 3: event invitation, 4: news
        switch (push.type) {

            // If the user is already on the electricity prices screen (simple class names compared
            // ignoring case), nothing is fetched and only the dialog is closed. Otherwise prices
            // are fetched with selector 0, and the screen opens only on success.
            case Push.TYPE_PRICE_ELECTRICITY:
                if (activity != null && activity.getClass().getSimpleName().equalsIgnoreCase(PricesEveryDayActivity.class.getSimpleName())) {
                    dialogLoading.dismiss();
                } else {
                    Parser.getPriceData(App.getInstance().getCurrentActivity(), 0, new GetDataListener() {

                        @Override
                        public void onResponse() {
                            dialogLoading.dismiss();
                            if (activity != null) activity.startActivity(new Intent(activity, PricesEveryDayActivity.class));
                        }

                        @Override
                        public void onErrorResponse() {
                            dialogLoading.dismiss();
                        }
                    });
                }
                break;

            // Mirrors the electricity branch for the fossil screen, using selector 1 for the
            // fetch.
            case Push.TYPE_PRICE_FOSSIL:
                if (activity != null && activity.getClass().getSimpleName().equalsIgnoreCase(PricesEveryDayFossilActivity.class.getSimpleName())) {
                    dialogLoading.dismiss();
                } else {
                    Parser.getPriceData(App.getInstance().getCurrentActivity(), 1, new GetDataListener() {

                        @Override
                        public void onResponse() {
                            dialogLoading.dismiss();
                            if (activity != null) activity.startActivity(new Intent(activity, PricesEveryDayFossilActivity.class));
                        }

                        @Override
                        public void onErrorResponse() {
                            dialogLoading.dismiss();
                        }
                    });
                }
                break;

            // The news is fetched by the id carried in the push. On success it is read back
            // through NewsManager rather than passed to the listener. On error the dialog closes
            // and nothing opens.
            case Push.TYPE_NEWS:
                Parser.getNewsById(push.getNewsId(), new GetDataListener() {

                    @Override
                    public void onResponse() {
                        dialogLoading.dismiss();
                        Tools.openNews(activity, NewsManager.get().getNewsFromPush());
                    }

                    @Override
                    public void onErrorResponse() {
                        dialogLoading.dismiss();
                    }
                });
                break;

            // Invitations need no network call; every field shown comes from the push itself, so
            // the dialog is dismissed at once.
            case Push.TYPE_EVENT_INVITATION:
                dialogLoading.dismiss();
                DialogEventInvitation.newInstance(activity, push.getTitle(), push.getDescription(), push.getDate(), push.getTimestamp());
                break;

            default:
                dialogLoading.dismiss();
                break;
        }

        // Runs as soon as dispatch starts, before any fetch callback fires. This is safe because
        // the branches have already read everything they need from the local push.
        PushManager.get().resetPush();
    }
}
