/*
 * Base ad model that reads fetchId and campaignId from a JSON ad object. If either is empty, it
 * sends an error report tagged with the placement and throws ModelParseException. Subclasses call
 * this first, so their own checks run only on objects that passed it.
 */
package rm.com.android.sdk.model.ad;

import org.json.JSONObject;

import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class AdModel {

    protected final String fetchId;
    protected final String campaignId;

    /**
     * Always "Not received"; it serves as the exception message here and in VideoAdModel.
     */
    protected final String status;

    public AdModel(JSONObject jsonObject, String placement) throws ModelParseException {
        this.status = "Not received";
        this.fetchId = JsonUtils.getString(jsonObject, "fetchId");
        this.campaignId = JsonUtils.getString(jsonObject, "campaignId");

        if (DisplayUtils.isEmpty(fetchId)
                || DisplayUtils.isEmpty(campaignId)) {

            ErrorReport report = new ErrorReport(new Exception());
            report.setPlacement(placement);
            report.setMethodName("adModel");
            report.build().send();

            throw new ModelParseException(status);
        }
    }

    public String getCampaignId() {
        return campaignId;
    }
}
