/*
 * Classifies an analytics event id by its prefix into one of the names cpaok, cpafail, payui,
 * payok, payfail, zf or qx. Calls that arrive within 150 ms of the last processed one are dropped.
 * The static time field holds that last moment and is shared by all callers.
 */
package sdkpay.fengxi;

import android.util.Log;

import com.cydetia.a.SDKInit;

import java.util.HashMap;

public class YouMeng {
    public static final String E_CPAOK = "cpa_";
    public static final String E_CPAFAIL = "cpa_f";
    public static final String E_DOPAY = "zf_";
    public static final String E_QXPAY = "qx_";
    public static final String E_PAYOK = "payok_";
    public static final String E_PAYFAIL = "payfail_";
    public static final String E_PAYUI = "payui_";

    /**
     * Starts at 0, so on the first call the elapsed time is the full epoch value and always passes
     * the 150 ms check.
     */
    static long time = 0;

    public static void onEventYM(String eid) {
        // skip events fired within 150 ms of the previous one
        if (System.currentTimeMillis() - time < 150) {
            // The window check runs before the null test, so even a null id is logged and skipped
            // here.
            Log.i(SDKInit.TAG, "1 youmeng same ,skip " + eid);
            return;
        }
        // A null or empty id does nothing and leaves time unchanged.
        if (eid != null && eid.length() > 0) {
            try {
                String eventid;
                if (eid != null && eid.length() > 0) {
                    // Any id that starts with "cpa_f" is a cpafail; another "cpa_" id is a cpaok
                    // only when it is longer than 5 chars.
                    if (eid.startsWith(E_CPAOK) && !eid.startsWith(E_CPAFAIL)
                            && eid.length() > E_CPAOK.length() + 1) {
                        eventid = "cpaok";
                    } else if (eid.startsWith(E_CPAFAIL)) {
                        eventid = "cpafail";
                    } else if (eid.startsWith(E_PAYUI)) {
                        eventid = "payui";

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(eventid, eid);
                    } else if (eid.startsWith(E_PAYOK)) {
                        eventid = "payok";
                        // For "payok_cmd_price", split gives [payok, cmd, price]. An id with fewer
                        // parts has no cmd and price to read.
                        String[] ss = eid.split("_");
                        if (ss != null && ss.length > 2) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(eventid, eid);

                            // For "payok_101_6" this reads cmd "101" and price "6"; an extra
                            // underscore shifts the parts, so "payok_a_b_6" reads cmd "a" and
                            // price "b".
                            String cmd = ss[1];
                            String price = ss[2];

                        }

                    } else if (eid.startsWith(E_PAYFAIL)) {
                        eventid = "payfail";

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(eventid, eid);
                    } else if (eid.startsWith(E_DOPAY)) {
                        eventid = "zf";

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(eventid, eid);
                    } else if (eid.startsWith(E_QXPAY)) {
                        eventid = "qx";

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(eventid, eid);
                    }
                }
                // Reached even when no prefix matched, so any non-empty id restarts the 150 ms
                // window.
                time = System.currentTimeMillis();
            } catch (Exception e) {
                // A thrown exception skips the time update, so the next call is not debounced
                // against this one.
                e.printStackTrace();
                Log.e(SDKInit.TAG, " umeng  error " + eid);
            }
        }

    }
}
