/*
 * Video ad that also reads pre-roll and post-roll message strings, after every VideoAdModel check
 * has passed. Neither message is validated, so each holds whatever JsonUtils.getString returns.
 */
package rm.com.android.sdk.model.ad;

import org.json.JSONObject;

import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class VideoMessagesAdModel extends VideoAdModel {

    private String preRollMessage;
    private String postRollMessage;

    public VideoMessagesAdModel(JSONObject jsonObject, String placement) throws ModelParseException {
        super(jsonObject, placement);

        this.preRollMessage = JsonUtils.getString(jsonObject, "preRollMessage");
        this.postRollMessage = JsonUtils.getString(jsonObject, "postRollMessage");
    }

    public String getPreRollMessage() {
        return this.preRollMessage;
    }

    public String getPostRollMessage() {
        return this.postRollMessage;
    }
}
