/*
 * Holds optional user profile data in a process-wide instance and renders it as the request's
 * social section. toJson includes only fields that carry a meaningful value, so an instance with
 * nothing set yields an empty object.
 */
package rm.com.android.sdk.request.info.collect;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rm.com.android.sdk.AdLoader;

import static rm.com.android.sdk.core.JsonUtils.putIfNotNull;

public class UserInfo {

    private static volatile UserInfo instance;
    private String email;
    private AdLoader.Gender gender;
    /**
     * -1 marks an unset age bound. toJson sends a bound only when it is 0 or above.
     */
    private int ageRangeMin = -1;
    private int ageRangeMax = -1;
    private GregorianCalendar birthday;
    private String userPage;
    private List<String> interests;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    public JSONObject toJson() {

        JSONObject social = new JSONObject();

        // Empty strings are skipped as well as null.
        if (email != null && !TextUtils.isEmpty(email)) {

            putIfNotNull(social, "user_email", this.email);
        }

        if (userPage != null && !TextUtils.isEmpty(userPage)) {

            putIfNotNull(social, "user_page", userPage);
        }

        if (ageRangeMax > -1) {

            putIfNotNull(social, "age_range_max", ageRangeMax);
        }

        if (ageRangeMin > -1) {

            putIfNotNull(social, "age_range_min", ageRangeMin);
        }

        if (birthday != null) {

            // The date is written as a four-digit year, month and day joined by hyphens.
            // setCalendar makes the formatter use the birthday's own calendar and time zone, so
            // the printed day matches the stored one.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setCalendar(birthday);
            putIfNotNull(social, "birthday", dateFormat.format(birthday.getTime()));
        }

        // An empty interest list is treated the same as no list.
        if (interests != null && interests.size() > 0) {
            putIfNotNull(social, "interests", new JSONArray(interests));
        }

        // The gender's toString value is sent lower-cased, and a null or empty value sends
        // nothing.
        if (gender != null && gender.toString() != null && !TextUtils.isEmpty(gender.toString())) {

            putIfNotNull(social, "gender", gender.toString().toLowerCase());
        }

        return social;
    }
}
