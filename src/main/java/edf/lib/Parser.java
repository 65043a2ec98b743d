/*
 * Sends the app's requests to its API server and SSO endpoints and loads the JSON answers into the
 * singleton managers the screens read. Each public method builds a URL, using param or graphUrl
 * for the query, and calls get or send. send queues a Volley StringRequest, and its Answer lambda,
 * usually walking a JSON array through each, fills a manager and then calls the caller's listener.
 * headers reads the stored user when a request is built, so login stores the user before it
 * registers the device or loads data. sAllCountryPrices is set by the two electricity price loads
 * and read by getAlerts to decide whether every country's prices must be fetched first.
 */
package edf.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.batch.android.Batch;
import com.pixplicity.easyprefs.library.Prefs;

import edf.lib.activity.ConnectionActivity;
import edf.lib.activity.HomeActivity;
import edf.lib.activity.SplashActivity;
import edf.lib.listener.GetDataListener;
import edf.lib.listener.GetListNewsListener;
import edf.lib.manager.AlertManager;
import edf.lib.manager.AppAuthManager;
import edf.lib.manager.BranchManager;
import edf.lib.manager.CEEManager;
import edf.lib.manager.CapaBidsManager;
import edf.lib.manager.CategorieManager;
import edf.lib.manager.CompetitorManager;
import edf.lib.manager.ConfigManager;
import edf.lib.manager.CountryManager;
import edf.lib.manager.ElectricityPriceManager;
import edf.lib.manager.ExchangeRatePriceManager;
import edf.lib.manager.FossilPriceManager;
import edf.lib.manager.GraphManager;
import edf.lib.manager.LargeAccountManager;
import edf.lib.manager.NewsManager;
import edf.lib.manager.PPManager;
import edf.lib.manager.SimulatorManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Alert;
import edf.lib.object.Branch;
import edf.lib.object.CEEItem;
import edf.lib.object.CapaBid;
import edf.lib.object.Categorie;
import edf.lib.object.Competitor;
import edf.lib.object.Config;
import edf.lib.object.Country;
import edf.lib.object.Customer;
import edf.lib.object.ElectricityPrice;
import edf.lib.object.EnergyItem;
import edf.lib.object.ExchangeRatePrice;
import edf.lib.object.FossilPrice;
import edf.lib.object.GraphValue;
import edf.lib.object.LargeAccount;
import edf.lib.object.News;
import edf.lib.object.PPDay;
import edf.lib.object.SimulatorStep;
import edf.lib.object.User;
import edf.lib.util.DisplayUtils;
import edf.lib.util.Tools;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every call to the API server (Constant.getBaseUrl(), paths from Constant.URL_*) and to the SSO
 * endpoints of config.json. Requests go through App's Volley queue; answers are read as UTF-8 and
 * parsed by the object classes' own JSON readers into their managers, in the response handler.
 */
public class Parser {

    private static final String LOG_TAG = Parser.class.getSimpleName();
    /**
     * Content type for bodies built with json; the server also gets an Accept header asking for
     * JSON.
     */
    private static final String TYPE_JSON = "application/json; charset=utf-8";
    /**
     * Used only by ssoPost, whose token call posts a URL-encoded form instead of JSON.
     */
    private static final String TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";

    // True while the electricity prices held are every country's, false after the favourite's alone.
    private static boolean sAllCountryPrices;

    //########################################################################################
    // Listeners
    //########################################################################################

    public interface VersionCheckerResponseListener {
        /**
         * isUpToDate is also true when reading or comparing the versions throws a
         * RuntimeException.
         */
        void onResponse(boolean isUpToDate);

        void onErrorResponse();
    }

    public interface OneWayListener {
        void onResponse();
    }

    public interface GraphDataResponseListener {
        void onResponse();

        void onErrorResponse();
    }

    public interface StepSimulatorResponseListener {
        void onResponse(SimulatorStep step);

        /**
         * error is the server's "error" text when the failure body is JSON carrying one, else the
         * default error string.
         */
        void onErrorResponse(String error);
    }

    public interface SearchResponseListener {
        void onResponse(ArrayList<News> news, String searchStr);

        /**
         * Gets the VolleyError as Volley delivers it, or a ParseError when the answer was not a
         * JSON array of objects.
         */
        void onErrorResponse(VolleyError error);
    }

    public interface CompetitorNewsListerner {
        /**
         * The feed body is passed as received, without any parsing.
         */
        void onResponse(String response);
    }

    public interface IntrospectResponseListener {
        void onResponse(String response);

        void onErrorResponse();
    }

    public interface AlertPPListener {
        /**
         * success is false for any failure, a parse failure of the answer included.
         */
        void onResponse(boolean success);
    }

    //########################################################################################
    // Session
    //########################################################################################

    /**
     * Up to date when the installed versionName is not older than the latest android version
     * served. An unreadable version counts as up to date; a failed request calls onErrorResponse.
     */
    public static void getLatestVersion(final VersionCheckerResponseListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_LATEST_VERSION), body -> {
            String latest = null;
            // nextValue accepts either a single object or an array of entries; any other value
            // leaves latest null, and unreadable JSON throws a JSONException that send routes to
            // onErrorResponse.
            Object value = new JSONTokener(body).nextValue();
            if (value instanceof JSONObject) {
                latest = ((JSONObject) value).optString("version", null);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                // The latest == null condition stops the loop at the first matching entry.
                for (int i = 0; i < array.length() && latest == null; i++) {
                    JSONObject o = array.getJSONObject(i);
                    // An entry matches when its platform is android in any case and it either
                    // names no identifier or names this app's package. For example, with entries
                    // for ios and then Android carrying version 2.1.0, latest becomes 2.1.0.
                    if (o.optString("platform").equalsIgnoreCase("android")
                            && (!o.has("identifier") || o.optString("identifier").equals(App.getInstance().getPackageName())))
                        latest = o.optString("version", null);
                }
            }
            boolean upToDate;
            // A result of zero or more means the installed version is the same as or newer than
            // the served one.
            try {
                upToDate = Tools.compareVersionApp(Tools.getValueVersionName(App.getInstance()), latest) >= 0;
            } catch (RuntimeException e) {
                upToDate = true;
            }
            listener.onResponse(upToDate);
        }, error -> listener.onErrorResponse());
    }

    /**
     * Logs in with the password, or with the saved tokens when the password is empty or the
     * remember-me placeholder.
     */
    public static void connectUser(Activity activity, String login, String password, boolean isManual) {
        // An empty password or the remember-me placeholder sends the saved authentication and
        // refresh tokens instead. A null value given to json is dropped from the object, because
        // JSONObject.put with null removes the key.
        JSONObject body = TextUtils.isEmpty(password) || password.equals(Constant.fakeRememberMePwd)
                ? json("email", login, "authentication_token", UserManager.get().getAuthenticationToken(),
                        "refresh_token", UserManager.get().getRefreshToken())
                : json("email", login, "password", password);
        // sso is false, so a failure here keeps the stored SSO user info. openHome is true, so a
        // success always moves on to Home.
        login(activity, body, false, true);
    }

    /**
     * SSO login with the access token of the browser sign-in. Without an active SSO session the
     * browser sign-in is opened again instead.
     */
    public static void tryConnection(Activity activity, String login, String ssoRefreshToken, boolean ssoSessionActive, boolean openHome) {
        // With no active SSO session no request is sent; the browser sign-in is opened instead.
        if (!ssoSessionActive) {
            AppAuthManager.get().openLoginPage(activity);
            return;
        }
        // sso is true, so a failed login deletes the stored SSO user info before the toast.
        login(activity, json("login", login, "sso", true, "sso_access_token", UserManager.get().getAccessTokenMire(),
                "sso_refresh_token", ssoRefreshToken), true, openHome);
    }

    public static void callInstrospect(final IntrospectResponseListener listener) {
        // The introspection answer reaches the listener unparsed, and any failure calls
        // onErrorResponse without details.
        ssoPost(ConfigManager.get().getConfig().getSsoInstrospectUrl(), listener::onResponse, error -> listener.onErrorResponse());
    }

    /**
     * The SSO tokens are dropped at once, whatever the server answers, and the next sign-in asks
     * for the credentials again.
     */
    public static void revokeAccessToken() {
        // ssoPost reads the access token when it builds the form, so the tokens can only be
        // cleared after this call. The request has no listeners, so its outcome is only logged.
        ssoPost(ConfigManager.get().getConfig().getSsoRevokeUrl(), null, null);
        UserManager.get().setAccessTokenMire("");
        UserManager.get().setRefreshTokenMire("");
        UserManager.get().setIdTokenMire("");
        UserManager.get().setStatusMireDisconnect(true);
    }

    public static void updateLang() {
        // Reads the stored user's id directly, so it is meant to run after login has set a user.
        // The answer is ignored and a failure is only logged.
        send(Request.Method.PUT, Constant.getUrlFormatBase(Constant.URL_UPDATE_LANG + UserManager.get().getUser().id + ".json"),
                json("lang", Constant.LANG_PARAM).toString(), TYPE_JSON, headers(null), null, null);
    }

    /**
     * Stores the profile, loads what the tabs need (categories before Home opens), registers the
     * device once, then opens Home. A failure shows the server's message and leaves the person on
     * the connection screen.
     */
    private static void login(final Activity activity, JSONObject body, final boolean sso, final boolean openHome) {
        // The headers are built now, from whichever user was stored before this login.
        send(Request.Method.POST, Constant.getUrlFormatBase(Constant.URL_CONNECTION_USER), body.toString(), TYPE_JSON, headers(null), answer -> {
            JSONObject profile = new JSONObject(answer);
            // The profile may come at the top level or wrapped under "user"; both are read the
            // same way.
            if (profile.optJSONObject("user") != null)
                profile = profile.getJSONObject("user");
            User user = new User();
            user.readFromJson(profile);
            // readFromJson swallows a missing required key; such a profile is not a login.
            if (user.email == null || TextUtils.isEmpty(user.authentificationToken))
                throw new JSONException("incomplete profile");
            UserManager.get().setUser(user);
            UserManager.get().saveUserInfo(user.email, user.lName, user.fName);
            ElectricityPriceManager.get().setCountryPrefs();
            // Called after setUser, so the device registration carries the new user's e-mail and
            // token headers.
            registerDevice();
            // The directory loads run alongside the categories request and are not waited for
            // before Home opens.
            loadDirectories();
            // Shared by the categories success and failure paths, so Home opens even when the
            // categories cannot be loaded.
            final Runnable home = () -> {
                if (openHome) {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                }
            };
            get(Constant.getUrlFormatBase(Constant.URL_GET_CATEGORIES), categories -> {
                CategorieManager.get().clearCategorieList();
                each(categories, o -> {
                    Categorie categorie = new Categorie();
                    categorie.readFromJson(o);
                    CategorieManager.get().addCategorie(categorie);
                });
                // The news lists are emptied once the categories are replaced, before Home opens.
                NewsManager.get().clearListAllNews();
                home.run();
            }, error -> home.run());
        }, error -> {
            // Only an SSO attempt drops the stored SSO info. A password login keeps it.
            if (sso)
                UserManager.get().deleteMirUserInfo();
            DisplayUtils.displayToast(errorMessage(error));
            // On the connection screen the fields are cleared; from the splash screen the person
            // is sent to the connection screen; any other activity only gets the toast.
            if (activity instanceof ConnectionActivity)
                ((ConnectionActivity) activity).clearInfo();
            else if (activity instanceof SplashActivity)
                ConnectionActivity.goToConnectionActivity(activity);
        });
    }

    /**
     * Competitors, large accounts then their clients, and branches; a failure is only logged.
     */
    private static void loadDirectories() {
        get(Constant.getUrlFormatBase(Constant.URL_GET_COMPETITORS), body -> {
            // Each list is cleared only when its answer arrives, so a failed request leaves the
            // previous entries in place.
            CompetitorManager.get().clearAllList();
            each(body, o -> {
                Competitor competitor = new Competitor();
                competitor.readFromJSON(o);
                CompetitorManager.get().addCompetitor(competitor);
            });
        }, null);
        get(Constant.getUrlFormatBase(Constant.URL_GET_LARGE_ACCOUNTS), body -> {
            LargeAccountManager.get().clearLargeAccountList();
            each(body, o -> {
                LargeAccount largeAccount = new LargeAccount();
                largeAccount.readFromJSON(o);
                LargeAccountManager.get().addLargeAccount(largeAccount);
            });
            // The large-account map is ordered before the clients request is queued.
            LargeAccountManager.get().orderHashMap();
            // Clients name their large accounts by id, so they are read once these are in.
            get(Constant.getUrlFormatBase(Constant.URL_GET_CLIENTS), clients -> {
                LargeAccountManager.get().clearCustomerList();
                each(clients, o -> {
                    Customer customer = new Customer();
                    customer.readFromJSON(o);
                    LargeAccountManager.get().addCustomer(customer);
                });
            }, null);
        }, null);
        get(Constant.getUrlFormatBase(Constant.URL_GET_BRANCH), body -> {
            BranchManager.get().clearAllList();
            each(body, o -> {
                Branch branch = new Branch();
                branch.readFromJSON(o);
                BranchManager.get().addBranch(branch);
            });
            BranchManager.get().orderHashMap();
        }, null);
    }

    private static void registerDevice() {
        // The flag is set only when a registration succeeds, so a failed one is tried again at the
        // next login.
        if (Prefs.getBoolean(User.USER_BATCH_DEVICE_ALREADY_SET, false))
            return;
        send(Request.Method.POST, Constant.getUrlFormatBase(Constant.URL_SET_DEVICE),
                json("platform", "android", "push_id", Batch.User.getInstallationID()).toString(), TYPE_JSON, headers(null),
                body -> Prefs.putBoolean(User.USER_BATCH_DEVICE_ALREADY_SET, true), null);
    }

    //########################################################################################
    // Peak points, CEE, CAPA, simulator
    //########################################################################################

    /**
     * Fills today's and tomorrow's PP signals; the listener is called on error too.
     */
    public static void getPPInformations(final OneWayListener listener) {
        // The Authorization header carries the Basic signal credential, alongside the Accept and
        // user headers that headers adds.
        send(Request.Method.GET, Constant.getUrlFormatBase(Constant.URL_PP_LIST), null, null, headers("Basic " + Constant.SIGNAL_BASE_64), body -> {
            // Both days are reset first, so a day missing from the answer stays empty.
            PPManager.get().resetPP();
            // Entry dates are compared as strings, so they only match when the server uses the
            // same layout as Tools.
            String today = Tools.getPPDateStrFromToday(0);
            String tomorrow = Tools.getPPDateStrFromToday(1);
            each(body, o -> {
                String date = o.getString("date");
                // Entries for any other date are ignored.
                if (!date.equals(today) && !date.equals(tomorrow))
                    return;
                boolean isToday = date.equals(today);
                // true marks the pp1 slot and false the pp2 slot of the same day. A missing pp1 or
                // pp2 throws, and the error branch still calls the listener.
                PPManager.get().setValueToPPDay(isToday, true, o.getInt("pp1"), o.optString("pp1_remaining"), date);
                PPManager.get().setValueToPPDay(isToday, false, o.getInt("pp2"), o.optString("pp2_remaining"), date);
            });
            listener.onResponse();
        }, error -> listener.onResponse());
    }

    /**
     * Builds the calendar months, then colours the days served; the listener is called on error
     * too, with the default grid.
     */
    public static void getCalendarPPDays(final OneWayListener listener) {
        send(Request.Method.GET, Constant.getUrlFormatBase(Constant.URL_CALENDAR_PP), null, null, headers("Basic " + Constant.SIGNAL_BASE_64), body -> {
            // Rebuilds the month grid before the served days are merged, and does the same in the
            // error branch so the calendar always has its default days.
            PPManager.get().getCalendarPPDays();
            final ArrayList<PPDay> days = new ArrayList<>();
            each(body, o -> {
                int pp1 = o.getInt("pp1");
                int pp2 = o.getInt("pp2");
                PPDay day = new PPDay(pp1, pp2);
                // Both signals of a day get the same date string from the entry.
                day.setPP(true, pp1, o.getString("date"));
                day.setPP(false, pp2, o.getString("date"));
                days.add(day);
            });
            PPManager.get().updateCalendarList(days);
            listener.onResponse();
        }, error -> {
            PPManager.get().getCalendarPPDays();
            listener.onResponse();
        });
    }

    public static void getListPPAlert(final OneWayListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_GET_LIST_PP_ALERT), body -> {
            // The array is indexed by typeAlert, so only slots 1 and 2 are used. Other types are
            // dropped, and a repeated type keeps the last one read.
            final Alert[] alerts = new Alert[3];
            each(body, o -> {
                Alert alert = new Alert();
                alert.readFromJson(o, true);
                if (alert.typeAlert == 1 || alert.typeAlert == 2)
                    alerts[alert.typeAlert] = alert;
            });
            // A type missing from the answer is passed as null. For example, an answer with only a
            // type 2 alert gives (null, thatAlert).
            AlertManager.get().setPPAlerts(alerts[1], alerts[2]);
            listener.onResponse();
        }, error -> listener.onResponse());
    }

    /**
     * Sends the toggled state; the caller flips isActivated on success.
     */
    public static void updatePPAlert(final Alert alert, final AlertPPListener listener) {
        boolean update = alert.alreadyExist;
        // An alert already on the server is updated by id at its own URL; a new one is posted to
        // the add URL.
        String url = update ? Constant.URL_UPDATE_PP_ALERT.replace("[ID_PP]", String.valueOf(alert.id)) : Constant.URL_ADD_PP_ALERT;
        send(update ? Request.Method.PUT : Request.Method.POST, Constant.getUrlFormatBase(url),
                json("activated", !alert.isActivated, "peak_point_type", alert.typeAlert, "name", alert.name).toString(), TYPE_JSON, headers(null), body -> {
                    // object turns a blank answer into {}, so optInt keeps the current id. An
                    // answer {"id": 17} sets it to 17.
                    alert.id = object(body).optInt("id", alert.id);
                    alert.alreadyExist = true;
                    alert.isPPAlert = true;
                    listener.onResponse(true);
                }, error -> listener.onResponse(false));
    }

    /**
     * On error the listener is called only if indices are already loaded, since the home box reads
     * the latest one.
     */
    public static void getCEEInformations(final OneWayListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_CEE_LIST), body -> {
            CEEManager.get().resetListCEE();
            each(body, o -> {
                CEEItem item = new CEEItem();
                item.readFromJson(o);
                CEEManager.get().addCEEItem(item);
            });
            listener.onResponse();
        }, error -> {
            // With no index loaded there is nothing to show, so the listener is not called and the
            // caller hears nothing.
            if (CEEManager.get().getLastCEEItem() != null)
                listener.onResponse();
        });
    }

    /**
     * The latest bid becomes the home item; the listener is called on error too.
     */
    public static void getCAPABids(final OneWayListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_CAPA_BIDS_LIST), body -> {
            CapaBidsManager.get().clearBids();
            final CapaBid[] latest = new CapaBid[1];
            each(body, o -> {
                CapaBid bid = new CapaBid();
                bid.readFromJson(o);
                CapaBidsManager.get().addBid(bid);
                // A strictly greater timestamp is required, so ties keep the first bid. With
                // timestamps 100, 300 and 200 the bid at 300 wins.
                if (latest[0] == null || bid.timestamp > latest[0].timestamp)
                    latest[0] = bid;
            });
            // An empty answer passes null as the home item.
            CapaBidsManager.get().setHomeItem(latest[0]);
            listener.onResponse();
        }, error -> listener.onResponse());
    }

    /**
     * Steps 1 to 7, then 8 for the result. The choices made so far go as query parameters.
     */
    public static void getSimulatorStepInfo(final int idStep, final StepSimulatorResponseListener listener) {
        SimulatorManager manager = SimulatorManager.get();
        // Steps below 8 fill the step index into the step URL; 8 and above use the final URL.
        String url = Constant.getUrlFormatBase(idStep < 8 ? Constant.URL_SIMULATOR_STEP.replace("[INDEX_STEP]", String.valueOf(idStep)) : Constant.URL_SIMULATOR_FINAL);
        // Each step sends the choices of the steps before it. For example, step 3 sends
        // business_sector and, when set, thematic.
        if (idStep >= 2 && manager.getBusinessSector() != null)
            url = param(url, "business_sector", manager.getBusinessSector().getRef());
        if (idStep >= 3 && manager.getThematic() != null)
            url = param(url, "thematic", manager.getThematic().getRef());
        // From step 4 on, cee_card_id is appended whether or not a card id was chosen.
        if (idStep >= 4)
            url = param(url, "cee_card_id", manager.getCeeCardId());
        if (idStep >= 8) {
            if (manager.getSelectedDepartment() != null) {
                url = param(url, "department", manager.getSelectedDepartment().getRef());
                url = param(url, "department_id", manager.getSelectedDepartment().id);
            }
            SimulatorStep.Item[] answers = {manager.getAnswer1(), manager.getAnswer2(), manager.getAnswer3()};
            // Answers go as answer_1 to answer_3 by position, and unset ones are skipped.
            for (int i = 0; i < answers.length; i++)
                if (answers[i] != null)
                    url = param(url, "answer_" + (i + 1), answers[i].getDesc());
        }
        get(url, body -> {
            SimulatorStep step = new SimulatorStep();
            // The step number tells parseResponse how to read this step's answer.
            step.parseResponse(body, idStep);
            listener.onResponse(step);
        }, error -> listener.onErrorResponse(errorMessage(error)));
    }

    //########################################################################################
    // Prices and graphs
    //########################################################################################

    /**
     * type 0: electricity prices; type 1: fossil prices, then exchange rates (a failure of the
     * latter still answers onResponse).
     */
    public static void getPriceData(Activity activity, int type, final GetDataListener listener) {
        // Any type other than 0 loads fossil prices and exchange rates.
        if (type == 0) {
            get(Constant.getUrlFormatBase(Constant.URL_ELECTRICITY_PRICE), body -> {
                readElectricityPrices(body);
                // Set only after the read succeeds, so a failed load leaves the flag as it was.
                sAllCountryPrices = true;
                listener.onResponse();
            }, error -> listener.onErrorResponse());
            return;
        }
        get(Constant.getUrlFormatBase(Constant.URL_FOSSIL_PRICE), body -> {
            // The old fossil list is cleared through UserManager, then filled through
            // FossilPriceManager.
            UserManager.get().clearFossilPrice();
            each(body, o -> {
                FossilPrice price = new FossilPrice();
                price.readFromJson(o, false);
                FossilPriceManager.get().addFossilPrice(price);
            });
            // Called after the whole list is in, so the latest fossil price is chosen from every
            // entry.
            FossilPriceManager.get().initLastFossilPrice();
            get(Constant.getUrlFormatBase(Constant.URL_EXCHANGE_RATE_PRICE), rates -> {
                UserManager.get().clearExchangeRate();
                each(rates, o -> {
                    ExchangeRatePrice price = new ExchangeRatePrice();
                    price.readFromJson(o, false);
                    ExchangeRatePriceManager.get().addExchangeRate(price);
                });
                // Starts at 0, so an empty rate list stores 0. Dates 10, 30 and 20 store 30.
                long latest = 0;
                for (EnergyItem item : ExchangeRatePriceManager.get().getListExchangeRate())
                    latest = Math.max(latest, item.date);
                ExchangeRatePriceManager.get().setTimestampER(latest);
                listener.onResponse();
            }, error -> listener.onResponse());
        }, error -> listener.onErrorResponse());
    }

    /**
     * Electricity prices of the favourite country only, which becomes the default country.
     */
    public static void getDefaultCountryPriceData(final String favoriteCountry, final GetDataListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_ELECTRICITY_PRICE_BY_COUNTRY + Uri.encode(favoriteCountry)), body -> {
            readElectricityPrices(body);
            // Marks the held prices as one country's only, so the next getAlerts reloads every
            // country first.
            sAllCountryPrices = false;
            Country country = CountryManager.get().getCountryByLabel(favoriteCountry);
            // An existing default country is kept; the favourite becomes the default only when
            // none is set and its label is known.
            if (CountryManager.get().getDefaultCountry() == null && country != null)
                CountryManager.get().setDefaultCountry(country);
            listener.onResponse();
        }, error -> listener.onErrorResponse());
    }

    private static void readElectricityPrices(String body) throws JSONException {
        // The old prices are cleared through UserManager before the new ones are added through
        // ElectricityPriceManager.
        UserManager.get().clearElectricityPrice();
        each(body, o -> {
            ElectricityPrice price = new ElectricityPrice();
            price.readFromJson(o, false);
            ElectricityPriceManager.get().addElectricityPrice(price);
        });
    }

    /**
     * forceRefresh drops the series already shown; the second (UK) request of a graph keeps them.
     */
    public static void getElectricityGraphInfo(Activity activity, String params, GraphDataResponseListener listener, boolean forceRefresh,
                                               int quarter, boolean isUKSum, boolean isUKWin, int typePeriodUk) {
        String url = graphUrl("electricity", params);
        // A negative quarter adds no quarter filter.
        if (quarter >= 0)
            url = param(url, "quarter", quarter);
        // SUM wins when both season flags are set.
        if (isUKSum || isUKWin)
            url = param(url, "season", isUKSum ? "SUM" : "WIN");
        // Only a positive period is sent.
        if (typePeriodUk > 0)
            url = param(url, "period", typePeriodUk);
        // forceRefresh becomes getGraph's clear flag.
        getGraph(url, forceRefresh, listener);
    }

    public static void getFossilGraphInfo(Activity activity, String params, GraphDataResponseListener listener) {
        // Fossil and exchange-rate graphs always replace the series shown.
        getGraph(graphUrl("fossil", params), true, listener);
    }

    public static void getExchangeRateGraphInfo(Activity activity, String params, GraphDataResponseListener listener) {
        getGraph(graphUrl("exchange_rate", params), true, listener);
    }

    private static String graphUrl(String type, String params) {
        String url = Constant.getUrlFormatBase(Constant.URL_GRAPH_INFO_BASE.replace("[TYPE]", type));
        // The "?" is added only when there are params, so a later param call can tell whether to
        // join with "&".
        return TextUtils.isEmpty(params) ? url : url + "?" + params;
    }

    /**
     * Answer: [{"label": legend, "values": [{"date": datetime, "price": number}, ...]}, ...].
     */
    private static void getGraph(String url, final boolean clear, final GraphDataResponseListener listener) {
        get(url, body -> {
            // Without clear, the new series are added to those already held.
            if (clear)
                GraphManager.get().getGraphValue().clear();
            // Dates must carry milliseconds and a numeric zone offset. A date in any other layout
            // throws ParseException, and only that point is logged and skipped.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.FRENCH);
            each(body, serie -> {
                JSONArray values = serie.getJSONArray("values");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject point = values.getJSONObject(i);
                    try {
                        // x is milliseconds since the epoch and the price is narrowed to float. A
                        // missing label, price or values key throws instead, which ends the loop,
                        // leaves the points added so far and calls onErrorResponse.
                        long x = format.parse(point.getString("date")).getTime();
                        GraphManager.get().addGraphValue(serie.getString("label"), new GraphValue(x, (float) point.getDouble("price")));
                    } catch (ParseException e) {
                        Log.w(LOG_TAG, "getGraph - date : " + point);
                    }
                }
            });
            listener.onResponse();
        }, error -> listener.onErrorResponse());
    }

    /**
     * Query string stored with the favourite graphs: kind, days, n (period) and the countries,
     * each without its "|..." suffix.
     */
    public static String setGraphParamsElectricity(String loadTitle, int days, ArrayList<String> countries, int n) {
        // n is passed as the index, with the quarter view off.
        return setGraphParamsElectricity(loadTitle, days, countries, n, false);
    }

    public static String setGraphParamsElectricity(String countryLoadLabel, int days, ArrayList<String> countries, int index, boolean isQuarter) {
        // The load is peak when its label contains the localized peak-load text in any case; a
        // null label counts as base.
        boolean isPeak = countryLoadLabel != null
                && Tools.containsIgnoreCase(countryLoadLabel, App.getInstance().getString(R.string.peak_load));
        StringBuilder params = new StringBuilder("kind=").append(isPeak ? "peak" : "base")
                .append("&days=").append(days).append("&n=").append(index);
        for (String country : countries)
            params.append("&country[]=").append(Uri.encode(country.split("\\|")[0]));
        if (isQuarter)
            params.append("&quarter_view=1");
        return params.toString();
    }

    public static String setGraphParamsFossil(String type, int days, int column) {
        // Only type is URL-encoded; days and column are plain ints.
        return "type=" + Uri.encode(type) + "&days=" + days + "&column=" + column;
    }

    public static String setGraphParamsExchangeRate(int id) {
        // Exchange-rate graphs are chosen by id alone.
        return "id=" + id;
    }

    //########################################################################################
    // News and competitors
    //########################################################################################

    /**
     * toCategorieMap: each news becomes its category's home news. Otherwise the news lists are
     * rebuilt (kept and added to with keepExisting).
     */
    public static void getNewsData(final Activity activity, String fullUrl, final GetDataListener listener,
                                   final boolean toCategorieMap, final boolean keepExisting) {
        get(fullUrl, body -> {
            // Filling the categories' home news leaves the lists alone, and keepExisting adds to
            // them. The lists are emptied only when both flags are false.
            if (!toCategorieMap && !keepExisting)
                NewsManager.get().clearListAllNews();
            // News without a category were already dropped by readNews.
            for (News news : readNews(body))
                NewsManager.get().addNews(activity, news, toCategorieMap);
            listener.onResponse();
        }, error -> listener.onErrorResponse());
    }

    public static void getNewsDataByCategorie(String fullUrl, final GetListNewsListener listener) {
        get(fullUrl, body -> listener.onResponse(readNews(body)), error -> listener.onErrorResponse());
    }

    /**
     * May run on a worker thread: it only queues the request. nextUrl, when given, is fetched
     * instead of a new search.
     */
    public static void launchSearchNews(Activity activity, String nextUrl, final String search, int categorieId,
                                        final ArrayList<News> news, final SearchResponseListener listener) {
        // A category id of zero or less searches every category. The search text is URL-encoded in
        // both forms.
        String url = categorieId <= 0 ? Constant.URL_SEARCH_NEWS + Uri.encode(search)
                : Constant.URL_SEARCH_NEWS_BY_CATEGORIE.replace("[search]", Uri.encode(search)).replace("[categorie_id]", String.valueOf(categorieId));
        get(TextUtils.isEmpty(nextUrl) ? Constant.getUrlFormatBase(url) : nextUrl, body -> {
            // Results are appended to the caller's list, and that same list is passed back, so
            // pages pile up across calls.
            news.addAll(readNews(body));
            listener.onResponse(news, search);
        }, listener::onErrorResponse);
    }

    /**
     * The news is kept as NewsManager's news from push.
     */
    public static void getNewsById(int id, final GetDataListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_GET_NEWS_BY_ID + id + ".json"), body -> {
            News news = new News();
            // The body must be a single JSON object, not an array.
            news.readFromJson(new JSONObject(body));
            NewsManager.get().setNewsFromPush(news);
            listener.onResponse();
        }, error -> listener.onErrorResponse());
    }

    /**
     * Raw feed text; nothing is called back on error or without a feed.
     */
    public static void getCompetitorNews(Activity activity, String feedUrl, final CompetitorNewsListerner listener) {
        if (TextUtils.isEmpty(feedUrl))
            return;
        // A path starting with "/" is resolved against the API base; anything else is taken as a
        // full URL.
        String url = feedUrl.startsWith("/") ? Constant.getUrlFormatBase(feedUrl) : feedUrl;
        // An empty header map sends neither Accept nor the user's e-mail and token. A null error
        // listener means a failure is only logged.
        send(Request.Method.GET, url, null, null, new HashMap<>(), listener::onResponse, null);
    }

    /**
     * News missing a required key (no category) are left out.
     */
    private static ArrayList<News> readNews(String body) throws JSONException {
        final ArrayList<News> list = new ArrayList<>();
        each(body, o -> {
            News news = new News();
            news.readFromJson(o);
            // News whose category stays null after reading are skipped.
            if (news.categorie != null)
                list.add(news);
        });
        return list;
    }

    //########################################################################################
    // Price alerts
    //########################################################################################

    /**
     * The electricity alerts list every country whose prices are held: they are all loaded first
     * when only the favourite's (or none) are.
     */
    public static void getAlerts(final GetDataListener listener) {
        // When all countries are held and the country list is not empty, only the alerts are
        // fetched. After getDefaultCountryPriceData the flag is false, so all prices are loaded
        // first.
        if (sAllCountryPrices && !CountryManager.get().getListCountry().isEmpty()) {
            loadAlerts(listener);
            return;
        }
        // No activity is passed, since getPriceData does not read it.
        getPriceData(null, 0, new GetDataListener() {
            @Override
            public void onResponse() {
                loadAlerts(listener);
            }

            @Override
            public void onErrorResponse() {
                // When the prices cannot be loaded, the alerts are not requested either.
                listener.onErrorResponse();
            }
        });
    }

    private static void loadAlerts(final GetDataListener listener) {
        get(Constant.getUrlFormatBase(Constant.URL_LIST_ALERTS), body -> {
            // The old alerts are cleared through UserManager and the new ones are added through
            // AlertManager.
            UserManager.get().clearAlerts();
            each(body, o -> {
                Alert alert = new Alert();
                alert.readFromJson(o);
                AlertManager.get().addAlert(alert);
            });
            listener.onResponse();
        }, error -> listener.onErrorResponse());
    }

    /**
     * Creates (POST) or updates (PUT) each alert; the saved id comes back from the server.
     */
    public static void sendAlert(Activity activity, ArrayList<Alert> alerts) {
        // One request is queued per alert, with nothing waiting for the others, so each failed
        // alert shows its own default error toast.
        for (final Alert alert : alerts) {
            String url = alert.alreadyExist ? Constant.URL_UPDATE_ALERT + alert.id + ".json" : Constant.URL_SET_ALERT;
            // number turns an unset NaN into 0. JSONObject rejects NaN, so without it json would
            // log and stop there, dropping the rest of the pairs.
            JSONObject body = json("name", alert.name, "activated", alert.isActivated,
                    "step_notif_activated", alert.isStepActivated, "step_notif_value", number(alert.stepValue),
                    "step_notif_trend", alert.isRise ? "rise" : "fall", "range_notif_activated", alert.isRangeActivated,
                    "range_notif_min", number(alert.rangeMin), "range_notif_max", number(alert.rangeMax),
                    "exchange_product_id", alert.relationshipId);
            send(alert.alreadyExist ? Request.Method.PUT : Request.Method.POST, Constant.getUrlFormatBase(url), body.toString(), TYPE_JSON, headers(null), answer -> {
                // A blank answer keeps the current id; an "id" in the answer replaces it.
                alert.id = object(answer).optInt("id", alert.id);
                alert.alreadyExist = true;
            }, error -> DisplayUtils.displayToast(R.string.error_default));
        }
    }

    public static void removeAlert(Alert alert) {
        // An alert never saved has no server id, so nothing is sent. The delete's answer is
        // ignored.
        if (!alert.alreadyExist)
            return;
        send(Request.Method.DELETE, Constant.getUrlFormatBase(Constant.URL_DELETE_ALERT.replace("[ALERT_ID]", String.valueOf(alert.id))),
                null, null, headers(null), null, null);
    }

    //########################################################################################
    // Requests
    //########################################################################################

    private interface Answer {
        /**
         * A JSONException thrown here is turned by send into a ParseError for the error listener.
         */
        void read(String body) throws JSONException;
    }

    /**
     * Called once per array element by each; a throw stops the loop.
     */
    private interface Item {
        void read(JSONObject object) throws JSONException;
    }

    private static void get(String url, Answer answer, Response.ErrorListener error) {
        // GET with no body, Volley's default content type, and the Accept and user headers.
        send(Request.Method.GET, url, null, null, headers(null), answer, error);
    }

    /**
     * Queues one request. The body is sent as given with its content type; the answer is read as
     * UTF-8 and an answer the reader cannot parse goes to the error listener. A null answer or
     * error listener only logs.
     */
    private static void send(int method, final String url, final String body, final String contentType, final Map<String, String> headers,
                             final Answer answer, final Response.ErrorListener error) {
        // Every failure is logged with its URL, and then forwarded only when a listener was given.
        final Response.ErrorListener onError = volleyError -> {
            Log.w(LOG_TAG, "request failed : " + url + " / " + volleyError);
            if (error != null)
                error.onErrorResponse(volleyError);
        };
        StringRequest request = new StringRequest(method, url, response -> {
            if (answer == null)
                return;
            try {
                answer.read(response);
            } catch (JSONException e) {
                // Parse failures take the same path as network errors, so callers see one error
                // callback for both.
                onError.onErrorResponse(new ParseError(e));
            }
        }, onError) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The bytes are always decoded as UTF-8, whatever charset the response headers
                // declare.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public byte[] getBody() {
                // A null body sends no body at all.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                // A null content type falls back to Volley's default.
                return contentType == null ? super.getBodyContentType() : contentType;
            }
        };
        // Caching is off, so every call goes to the network.
        request.setShouldCache(false);
        if (method != Request.Method.GET)
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Accept JSON, the signed-in user's e-mail and token, and an optional Authorization value.
     */
    private static Map<String, String> headers(String authorization) {
        // A new map on each call, filled from the user stored at that moment.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        User user = UserManager.get().getUser();
        // Without a stored user or with an empty e-mail, neither the e-mail nor the token header
        // is sent.
        if (user != null && !TextUtils.isEmpty(user.email)) {
            headers.put("X-User-Email", user.email);
            headers.put("X-User-Token", user.authentificationToken);
        }
        if (authorization != null)
            headers.put("Authorization", authorization);
        return headers;
    }

    /**
     * Form POST about the SSO access token, with the client id and secret of config.json.
     */
    private static void ssoPost(String url, Answer answer, Response.ErrorListener error) {
        Config config = ConfigManager.get().getConfig();
        // HTTP Basic credentials are client id and secret joined by ":".
        String client = config.getSsoClientID() + ":" + config.getSsoClientSecret();
        String form = "token=" + Uri.encode(UserManager.get().getAccessTokenMire()) + "&token_type_hint=access_token";
        // NO_WRAP keeps the encoded credential on one line, as a header value needs. Only the
        // Authorization header is sent, without Accept or user headers.
        send(Request.Method.POST, url, form, TYPE_FORM,
                Collections.singletonMap("Authorization", "Basic " + Base64.encodeToString(client.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)),
                answer, error);
    }

    /**
     * The "error" text of a JSON error answer, else error_default.
     */
    private static String errorMessage(VolleyError error) {
        // A ParseError or a timeout has no network response, so it gets the default message.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // A body of {"error":"Invalid login"} yields "Invalid login". A non-JSON body is
                // logged and falls through to the default.
                String message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("error");
                if (!TextUtils.isEmpty(message))
                    return message;
            } catch (JSONException e) {
                Log.w(LOG_TAG, "errorMessage : " + e.getMessage());
            }
        }
        return App.getInstance().getString(R.string.error_default);
    }

    private static void each(String body, Item item) throws JSONException {
        // The body must be a JSON array. An object or any other text throws, which send turns into
        // a ParseError.
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++)
            item.read(array.getJSONObject(i));
    }

    private static JSONObject object(String body) throws JSONException {
        // A blank answer, such as an empty success body, reads as an empty object.
        return TextUtils.isEmpty(body.trim()) ? new JSONObject() : new JSONObject(body);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // Takes alternating String keys and values; a null value leaves its key out.
            for (int i = 0; i < keysAndValues.length; i += 2)
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            // A rejected value, such as NaN, is logged, and the pairs put before it are kept.
            Log.e(LOG_TAG, "json : " + e.getMessage());
        }
        return object;
    }

    /**
     * An unset value (NaN) is sent as 0.
     */
    private static double number(double value) {
        // Kept because json would otherwise fail on the NaN and leave out every later pair.
        return Double.isNaN(value) ? 0 : value;
    }

    private static String param(String url, String key, Object value) {
        // The first parameter opens with "?" and later ones with "&". Adding "answer_1" with "Oui
        // non" to a URL without a query gives ?answer_1=Oui%20non.
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(String.valueOf(value));
    }
}
