/*
 * Parses a banner ad after the base checks, reading image, html and clickHandler. Only fetchId is
 * exposed, through getFetchId.
 */
package rm.com.android.sdk.model.ad;

import android.text.TextUtils;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public final class BannerAdModel extends AdModel {

    private final String image;
    private final String html;
    private final String clickHandler;
    private final String placement;
    private final String noContentMessage = "No image or html was received";

    public BannerAdModel(JSONObject jsonObject, String placement) throws ModelParseException {
        // Runs first, so a missing fetchId or campaignId fails before banner fields are read, and
        // campaignId is set before the report below uses it.
        super(jsonObject, placement);

        this.image = JsonUtils.getString(jsonObject, "image");
        this.html = JsonUtils.getString(jsonObject, "html");
        this.clickHandler = JsonUtils.getString(jsonObject, "clickHandler");
        this.placement = placement;

        // Either image or html is enough. TextUtils.isEmpty counts both null and "" as empty. When
        // both are empty, a BANNER report carrying placement and campaign id is sent before the
        // throw.
        if (TextUtils.isEmpty(image)
                && TextUtils.isEmpty(html)) {
            ErrorReport report = new ErrorReport(new Exception());
            report.setAdType(AdType.BANNER);
            report.setMethodName("createModelFromJson4");
            report.setPlacement(placement);
            report.setCampaignId(campaignId);
            report.build().send();

            throw new ModelParseException(noContentMessage);
        }
    }

    public String getFetchId() {
        return fetchId;
    }

}
