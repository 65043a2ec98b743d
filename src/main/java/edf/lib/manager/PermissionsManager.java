/*
 * Wraps Android runtime permission checks for an Activity. Each public check method picks a
 * manifest permission and its request code, then hands off to one private checker. That checker
 * returns true when the permission is already granted. Otherwise it starts the system request,
 * optionally after a rationale dialog, and returns false. The activity's permission-result
 * callback receives the same request code, which is how a caller tells which request finished. No
 * state is kept between calls.
 */
package edf.lib.manager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.util.DisplayUtils;

public class PermissionsManager {

    private static final String LOG_TAG = PermissionsManager.class.getSimpleName();

    /**
     * Request codes come in blocks of a hundred per permission family: calendar 1xx, camera 2xx,
     * contacts 3xx, location 4xx, audio 5xx, phone 6xx, sensors 7xx, SMS 8xx, storage 9xx. Every
     * permission has its own code, so a result handler can switch on them without clashes.
     */
    final public static int REQUEST_CODE_CAMERA = 201;

    /**
     * Read and write variants get adjacent codes (101/102), so the boolean-selecting methods below
     * map each flag value to a distinct code.
     */
    final public static int REQUEST_CODE_READ_CALENDAR = 101;
    final public static int REQUEST_CODE_WRITE_CALENDAR = 102;

    final public static int REQUEST_CODE_READ_CONTACTS = 301;
    final public static int REQUEST_CODE_WRITE_CONTACTS = 302;
    final public static int REQUEST_CODE_GET_ACCOUNTS = 303;

    final public static int REQUEST_CODE_FINE_LOCATION = 401;
    final public static int REQUEST_CODE_COARSE_LOCATION = 402;

    final public static int REQUEST_CODE_RECORD_AUDIO = 501;

    final public static int REQUEST_CODE_READ_PHONE_STATE = 601;
    final public static int REQUEST_CODE_CALL_PHONE = 602;
    final public static int REQUEST_CODE_READ_CALL_LOG = 603;
    final public static int REQUEST_CODE_WRITE_CALL_LOG = 604;
    final public static int REQUEST_CODE_ADD_VOICEMAIL = 605;
    final public static int REQUEST_CODE_USE_SIP = 606;
    final public static int REQUEST_CODE_PROCESS_OUTGOING_CALLS = 607;

    final public static int REQUEST_CODE_BODY_SENSORS = 701;

    final public static int REQUEST_CODE_SEND_SMS = 801;
    final public static int REQUEST_CODE_RECEIVE_SMS = 802;
    final public static int REQUEST_CODE_READ_SMS = 803;
    final public static int REQUEST_CODE_RECEIVE_WAP_PUSH = 804;
    final public static int REQUEST_CODE_RECEIVE_MMS = 805;

    final public static int REQUEST_CODE_READ_EXTERNAL_STORAGE = 901;
    final public static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 902;

    /**
     * Passes -1 as the rationale id, so this path never shows an explanation dialog and always
     * goes straight to the system request when the permission is missing.
     */
    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        return checkPermission(activity, permission, requestCode, -1);
    }

    // rationaleMessageId is the string resource of the rationale message, -1 for none
    private static boolean checkPermission(final Activity activity, final String permission,
                                           final int permissionRequestCode, final int rationaleMessageId) {

        // The check is made against the given activity. Already-granted permissions short-circuit
        // to true without any request or dialog.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d(LOG_TAG, "Permission (" + permission + ") isn't GRANTED !");

            // A rationale is shown only when both conditions hold: the system reports that one
            // should be shown, and a real message id was supplied. If either fails, the request is
            // made immediately, so -1 works as "never explain".
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && rationaleMessageId != -1) {

                // The permission request is made only from the OK button's handler. The system
                // prompt therefore appears after the user dismisses the explanation, not alongside
                // it.
                DisplayUtils.displayDialog(activity, R.string.permission, rationaleMessageId,
                        R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission(activity, permission, permissionRequestCode);
                            }
                        }, false);

            } else {
                requestPermission(activity, permission, permissionRequestCode);
            }

            // False here means "not granted yet", even though a request or dialog is now pending.
            // The outcome arrives later in the activity's result callback with the request code
            // used here, so callers should resume their action there instead of relying on this
            // return value.
            return false;

        } else {
            Log.d(LOG_TAG, "Permission (" + permission + ") is GRANTED !");

            return true;
        }
    }

    /**
     * Wraps the single permission in a one-element array. Each call therefore asks for exactly one
     * permission, and the callback's code identifies which one.
     */
    private static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * The flag picks both the permission and its code together. For example, read=true gives
     * READ_CALENDAR with 101, and read=false gives WRITE_CALENDAR with 102.
     */
    public static boolean checkCalendarPermission(Activity activity, boolean read) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CALENDAR : Manifest.permission.WRITE_CALENDAR,
                (read) ? REQUEST_CODE_READ_CALENDAR : REQUEST_CODE_WRITE_CALENDAR);
    }

    /**
     * Same selection as the overload above, but forwards the caller's rationale message id.
     * Passing -1 makes it behave exactly like the two-argument form.
     */
    public static boolean checkCalendarPermission(Activity activity, boolean read, int rationaleMessageId) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CALENDAR : Manifest.permission.WRITE_CALENDAR,
                (read) ? REQUEST_CODE_READ_CALENDAR : REQUEST_CODE_WRITE_CALENDAR, rationaleMessageId);
    }

    /**
     * read=true maps to READ_CONTACTS/301, read=false to WRITE_CONTACTS/302.
     */
    public static boolean checkContactsPermission(Activity activity, boolean read) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS,
                (read) ? REQUEST_CODE_READ_CONTACTS : REQUEST_CODE_WRITE_CONTACTS);
    }

    public static boolean checkContactsPermission(Activity activity, boolean read, int rationaleMessageId) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS,
                (read) ? REQUEST_CODE_READ_CONTACTS : REQUEST_CODE_WRITE_CONTACTS, rationaleMessageId);
    }

    /**
     * GET_ACCOUNTS has no read/write split, so it takes no flag and always uses 303.
     */
    public static boolean checkGetAccountsPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.GET_ACCOUNTS, REQUEST_CODE_GET_ACCOUNTS);
    }

    public static boolean checkGetAccountsPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.GET_ACCOUNTS, REQUEST_CODE_GET_ACCOUNTS, rationaleMessageId);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    public static boolean checkCameraPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA, rationaleMessageId);
    }

    /**
     * fine=true asks for ACCESS_FINE_LOCATION with 401. fine=false asks for ACCESS_COARSE_LOCATION
     * with 402.
     */
    public static boolean checkLocationPermission(Activity activity, boolean fine) {
        return checkPermission(activity, (fine) ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION,
                (fine) ? REQUEST_CODE_FINE_LOCATION : REQUEST_CODE_COARSE_LOCATION);
    }

    public static boolean checkLocationPermission(Activity activity, boolean fine, int rationaleMessageId) {
        return checkPermission(activity, (fine) ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION,
                (fine) ? REQUEST_CODE_FINE_LOCATION : REQUEST_CODE_COARSE_LOCATION, rationaleMessageId);
    }

    public static boolean checkRecordAudioPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO);
    }

    public static boolean checkRecordAudioPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO, rationaleMessageId);
    }

    public static boolean checkReadPhoneStatePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_READ_PHONE_STATE);
    }

    public static boolean checkReadPhoneStatePermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_READ_PHONE_STATE, rationaleMessageId);
    }

    public static boolean checkCallPhonePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CALL_PHONE, REQUEST_CODE_CALL_PHONE);
    }

    public static boolean checkCallPhonePermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.CALL_PHONE, REQUEST_CODE_CALL_PHONE, rationaleMessageId);
    }

    /**
     * read=true maps to READ_CALL_LOG/603, read=false to WRITE_CALL_LOG/604.
     */
    public static boolean checkCallLogPermission(Activity activity, boolean read) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CALL_LOG : Manifest.permission.WRITE_CALL_LOG,
                (read) ? REQUEST_CODE_READ_CALL_LOG : REQUEST_CODE_WRITE_CALL_LOG);
    }

    public static boolean checkCallLogPermission(Activity activity, boolean read, int rationaleMessageId) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_CALL_LOG : Manifest.permission.WRITE_CALL_LOG,
                (read) ? REQUEST_CODE_READ_CALL_LOG : REQUEST_CODE_WRITE_CALL_LOG, rationaleMessageId);
    }

    public static boolean checkAddVoicemailPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.ADD_VOICEMAIL, REQUEST_CODE_ADD_VOICEMAIL);
    }

    public static boolean checkAddVoicemailPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.ADD_VOICEMAIL, REQUEST_CODE_ADD_VOICEMAIL, rationaleMessageId);
    }

    public static boolean checkUseSIPPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.USE_SIP, REQUEST_CODE_USE_SIP);
    }

    public static boolean checkUseSIPPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.USE_SIP, REQUEST_CODE_USE_SIP, rationaleMessageId);
    }

    public static boolean checkProcessOutgoingCallsPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.PROCESS_OUTGOING_CALLS, REQUEST_CODE_PROCESS_OUTGOING_CALLS);
    }

    public static boolean checkProcessOutgoingCallsPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.PROCESS_OUTGOING_CALLS, REQUEST_CODE_PROCESS_OUTGOING_CALLS, rationaleMessageId);
    }

    public static boolean checkBodySensorsPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.BODY_SENSORS, REQUEST_CODE_BODY_SENSORS);
    }

    public static boolean checkBodySensorsPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.BODY_SENSORS, REQUEST_CODE_BODY_SENSORS, rationaleMessageId);
    }

    /**
     * send=true requests SEND_SMS/801, send=false requests RECEIVE_SMS/802. Reading SMS is not
     * covered by this flag and has its own method with 803.
     */
    public static boolean checkSendReceiveSMSPermission(Activity activity, boolean send) {
        return checkPermission(activity, (send) ? Manifest.permission.SEND_SMS : Manifest.permission.RECEIVE_SMS,
                (send) ? REQUEST_CODE_SEND_SMS : REQUEST_CODE_RECEIVE_SMS);
    }

    public static boolean checkSendReceiveSMSPermission(Activity activity, boolean send, int rationaleMessageId) {
        return checkPermission(activity, (send) ? Manifest.permission.SEND_SMS : Manifest.permission.RECEIVE_SMS,
                (send) ? REQUEST_CODE_SEND_SMS : REQUEST_CODE_RECEIVE_SMS, rationaleMessageId);
    }

    public static boolean checkReadSMSPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_SMS, REQUEST_CODE_READ_SMS);
    }

    public static boolean checkReadSMSPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.READ_SMS, REQUEST_CODE_READ_SMS, rationaleMessageId);
    }

    public static boolean checkReceiveWapPushPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.RECEIVE_WAP_PUSH, REQUEST_CODE_RECEIVE_WAP_PUSH);
    }

    public static boolean checkReceiveWapPushPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.RECEIVE_WAP_PUSH, REQUEST_CODE_RECEIVE_WAP_PUSH, rationaleMessageId);
    }

    public static boolean checkReceiveMMSPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.RECEIVE_MMS, REQUEST_CODE_RECEIVE_MMS);
    }

    public static boolean checkReceiveMMSPermission(Activity activity, int rationaleMessageId) {
        return checkPermission(activity, Manifest.permission.RECEIVE_MMS, REQUEST_CODE_RECEIVE_MMS, rationaleMessageId);
    }

    /**
     * read=true requests READ_EXTERNAL_STORAGE/901, read=false requests
     * WRITE_EXTERNAL_STORAGE/902.
     */
    public static boolean checkExternalStoragePermission(Activity activity, boolean read) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                (read) ? REQUEST_CODE_READ_EXTERNAL_STORAGE : REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkExternalStoragePermission(Activity activity, boolean read, int rationaleMessageId) {
        return checkPermission(activity, (read) ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                (read) ? REQUEST_CODE_READ_EXTERNAL_STORAGE : REQUEST_CODE_WRITE_EXTERNAL_STORAGE, rationaleMessageId);
    }

}
