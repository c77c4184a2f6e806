/*
 * Parses an interstitial ad in one of two shapes, chosen by whether the JSON has an "html" key.
 * The html shape reads clickHandler, html and closeButton and requires non-empty html. The image
 * shape reads both orientation images and closeButton and requires at least one image. Fields the
 * chosen branch does not read stay null.
 */
package rm.com.android.sdk.model.ad;

import android.text.TextUtils;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class InterstitialAdModel extends AdModel {

    private String imagePortrait = null;
    private String imageLandscape = null;
    private String html = null;
    private String placement;
    private String clickHandler = null;
    private String closeButton = null;
    private final String noContentMessage = "No image or html was received";

    public InterstitialAdModel(JSONObject jsonObject, String placement)
            throws ModelParseException {
        super(jsonObject, placement);

        // Presence of the key decides the shape, so "html": "" takes this branch and fails instead
        // of falling back to images.
        if (jsonObject.has("html")) {
            this.clickHandler = JsonUtils.getString(jsonObject, "clickHandler");
            this.html = JsonUtils.getString(jsonObject, "html");
            this.closeButton = JsonUtils.getString(jsonObject, "closeButton");


            if (TextUtils.isEmpty(html)) {
                ErrorReport report = new ErrorReport(new Exception());
                report.setAdType(AdType.INTERSTITIAL);
                report.setMethodName("createModelFromJsonhtml");
                report.setPlacement(placement);
                report.build().send();

                throw new ModelParseException(noContentMessage);
            }

        } else {
            // In this branch html and clickHandler stay null, so getHtml and getClickHandler
            // return null for image ads.
            this.imagePortrait = JsonUtils.getString(jsonObject, "imagePortrait");
            this.imageLandscape = JsonUtils.getString(jsonObject, "imageLandscape");
            this.closeButton = JsonUtils.getString(jsonObject, "closeButton");


            // One orientation is enough; only both empty is rejected.
            if (TextUtils.isEmpty(imageLandscape)
                    && TextUtils.isEmpty(imagePortrait)) {
                ErrorReport report = new ErrorReport(new Exception());
                report.setAdType(AdType.INTERSTITIAL);
                // The two values are appended to the method name, e.g. both null gives
                // "createModelFromJson2nullnull" and both "" gives "createModelFromJson2".
                report.setMethodName("createModelFromJson2" + imageLandscape + imagePortrait);
                report.setPlacement(placement);
                report.build().send();

                throw new ModelParseException(noContentMessage);
            }
        }
        // Set only after the branch checks pass, since a failed check throws first.
        this.placement = placement;
    }

    public String getImagePortrait() {
        return this.imagePortrait;
    }

    public String getImageLandscape() {
        return this.imageLandscape;
    }

    public String getHtml() {
        return this.html;
    }

    public String getFetchId() {
        return fetchId;
    }

    public String getClickHandler() {
        return clickHandler;
    }

    public String getCloseButton() {
        return this.closeButton;
    }

}
