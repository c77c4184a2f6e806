/*
 * Parses a click ad after the base checks and keeps its click handler. The default "browser"
 * applies only when the key is absent.
 */
package rm.com.android.sdk.model.ad;

import org.json.JSONObject;

import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class ClickAdModel extends AdModel {

    private final String clickHandler;
    private final String placement;

    public ClickAdModel(JSONObject jsonObject, String placement) throws ModelParseException {
        super(jsonObject, placement);

        // Decides by key presence, so a key with an empty value keeps whatever JsonUtils.getString
        // returns.
        if (!jsonObject.has("clickHandler")) {
            this.clickHandler = "browser";
        } else {
            this.clickHandler = JsonUtils.getString(jsonObject, "clickHandler");
        }

        this.placement = placement;
    }

    public String getFetchId() {
        return fetchId;
    }

}
