/*
 * Hosts an MRAID-style ad in a locked-down WebView and moves it between normal, expanded,
 * URL-expanded and resized layouts. Commands from ad script reach MraidBridge through JsBridge,
 * and MraidBridge calls expand, expandToUrl, resize, applyOrientation or collapseWebView here.
 * Each of these updates the shared state field, reparents the view, and sends size, position and
 * state back to script through JsBridge. layoutParams holds the pre-change size so a collapse can
 * put the view back into parentContainer. Orientation is locked while expanded and restored to the
 * starting orientation on collapse, and OrientationWatcher re-reports the size after rotations.
 */
package rm.com.android.sdk.webview;

import static rm.com.android.sdk.core.Logger.log;
import static rm.com.android.sdk.core.DisplayUtils.closeButtonMargin;
import static rm.com.android.sdk.core.DisplayUtils.closeButtonSize;
import static rm.com.android.sdk.core.DisplayUtils.closeIconBase64;
import static rm.com.android.sdk.core.DisplayUtils.dpToPx;
import static rm.com.android.sdk.core.DisplayUtils.hasFlag;
import static rm.com.android.sdk.core.DisplayUtils.pxToDp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.request.info.collect.DeviceInfo;
import app.com.android.sdk.ad.cache.ImageDownloader.DownloadPageTask;
import rm.com.android.sdk.core.Logger;

public class AdWebView extends WebView {

    final rm.com.android.sdk.AdLoader.AdType adType;
    /**
     * Current layout mode. Both collapse paths reset it to NORMAL, and applyOrientation only locks
     * while it is EXPANDED or NORMAL.
     */
    ViewState state;
    final Placement placement;
    /**
     * Last visibility sent to script, so onVisibilityChanged reports real changes only.
     */
    private boolean visible;

    /**
     * State name sent in the layout message after a page finishes: "default" from the short
     * constructor, "expanded" for views built by expandToUrl.
     */
    String initialState;
    Activity activity;
    /**
     * While true, resize first captures the current size into layoutParams. collapseView and every
     * failed resize set it back, so the next attempt captures the size again.
     */
    private boolean layoutPending = true;
    /**
     * Download started by expandToUrl. A new one starts only when none exists or the previous one
     * has finished.
     */
    private DownloadPageTask loadTask;

    private String adId;
    /**
     * Activity's requested orientation from before the first lock, or null when nothing is saved.
     * Repeated locks keep the earliest value.
     */
    private Integer savedRequestedOrientation;
    private final int initialOrientation;
    /**
     * Size restored on collapse. It is set by resize, expand and expandToUrl, or lazily by
     * collapseWebView.
     */
    private ViewGroup.LayoutParams layoutParams;
    private final int viewId = 1234;
    private final ViewGroup parentContainer;
    /**
     * Created and enabled in expand; both collapse paths disable it.
     */
    private OrientationEventListener orientationListener;

    ImageView closeButton;
    /**
     * Latches after the first non-mraid URL is reported, so later navigations in this view are
     * dropped.
     */
    boolean urlHandled;
    /**
     * Set from script through setUseCustomClose. expand skips the built-in close button if either
     * this or its argument is true.
     */
    boolean useCustomClose;

    /**
     * Second view created by expandToUrl. When set, collapseWebView detaches it instead of the
     * view it was given.
     */
    AdWebView expandedView;
    /**
     * Configuration orientation recorded by the last rotation update. It holds the int default of
     * 0 until updateLayoutAfterRotation first runs.
     */
    int defaultOrientation;
    float screenHeight;
    float screenWidth;
    final AdEventListener eventListener;
    /**
     * Called by MraidBridge.onClose. It is null for views built with the short constructor.
     */
    CloseListener closeListener;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Activity activity, ViewGroup parentContainer, rm.com.android.sdk.AdLoader.AdType adType, String state, ViewState viewState,
              String adId, CloseListener closeListener, boolean expanded, AdEventListener eventListener) {
        super(activity);
        this.eventListener = eventListener;
        this.placement = Placement.fromName(adType.getValue());
        this.adType = adType;
        this.activity = activity;
        this.initialState = state;
        this.visible = getVisibility() == View.VISIBLE;
        this.state = viewState;
        this.parentContainer = parentContainer;
        this.adId = adId;
        this.closeListener = closeListener;
        // Kept as the screen orientation request that a collapse locks to.
        this.initialOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript and DOM storage are on for ad scripts, while saved form data, passwords, and
        // file and content access are turned off below.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
        getSettings().setAllowFileAccess(false);
        // Remote debugging of web contents is enabled only for debuggable builds of the host app
        // on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The display size must be known before a page finishes, because onPageFinished sends it
        // to script.
        updateScreenSize();
        setWebChromeClient(new WebChromeClient());
        // The client receives the expanded flag and passes it along with each reported URL.
        setWebViewClient(new AdWebViewClient(this, expanded, adId));
    }

    public AdWebView(Activity activity, ViewGroup parentContainer, rm.com.android.sdk.AdLoader.AdType adType, String adId, boolean expanded, AdEventListener eventListener) {
        // Starts in NORMAL with state name "default" and no close listener.
        this(activity, parentContainer, adType, "default", ViewState.NORMAL, adId, null, expanded, eventListener);
    }

    /**
     * Builds a full-size RelativeLayout holding a transparent 50x50 close target placed by
     * position name. Gravity.apply writes into closePos where a 50x50 box with that gravity sits
     * inside adPos, and resize then checks closePos against the screen and the ad bounds.
     */
    private View createCloseLayout(String relativeId, Rect adPos, Rect closePos) {
        closeButton = new ImageView(activity);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new CloseLayoutClickListener(this));
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(50, 50);
        addCloseRules(relativeParams, relativeId);
        rl.addView(closeButton, relativeParams);
        Gravity.apply(gravityFor(relativeId), 50, 50, adPos, closePos);
        return rl;
    }

    /**
     * Full display size in pixels, used by expand, by rotation updates and by the first layout
     * report.
     */
    final void updateScreenSize() {
        this.screenWidth = (float) activity.getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = (float) activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Takes a size in pixels, converts it and the on-screen location to dp, and sends both, so
     * script only sees dp values.
     */
    void applySize(int w, int h) {
        int[] locationOnScreen = getScreenLocation(this);
        JsBridge.setSizeAndPosition(this,
                (int) pxToDp(w, activity),
                (int) pxToDp(h, activity),
                (int) pxToDp(locationOnScreen[0], activity),
                (int) pxToDp(locationOnScreen[1], activity)
        );
        log("w: " + w + " h: " + h + " x: " + locationOnScreen[0] + " y: " + locationOnScreen[1]);
    }

    private void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Decodes the built-in icon and wires its click handler, then posts the pixel size and margin,
     * converted from dp constants, to the main thread, where AddCloseButtonRunnable places the
     * button.
     */
    void addCloseButton(WebView webView) {
        closeButton = new ImageView(activity);
        byte[] closeButtonCode = Base64.decode(closeIconBase64, Base64.DEFAULT);
        Bitmap closeButtonImage = BitmapFactory.decodeByteArray(closeButtonCode, 0, closeButtonCode.length);
        closeButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), closeButtonImage));
        closeButton.setOnClickListener(new CloseButtonClickListener(this));
        int size = dpToPx(activity, closeButtonSize);
        int margin = dpToPx(activity, closeButtonMargin);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new AddCloseButtonRunnable(this, size, margin));
    }

    /**
     * Maps a position name to RelativeLayout rule ids, following the same names as gravityFor.
     * Empty, null and unrecognised names get the same pair as "top-right".
     */
    private void addCloseRules(RelativeLayout.LayoutParams relativeParams, String relativeId) {
        if (TextUtils.isEmpty(relativeId)) {
            relativeParams.addRule(10);
            relativeParams.addRule(11);
            return;
        }
        if (relativeId.equals("top-left")) {
            relativeParams.addRule(10);
            relativeParams.addRule(9);
        } else if (relativeId.equals("top-right")) {
            relativeParams.addRule(10);
            relativeParams.addRule(11);
        } else if (relativeId.equals("center")) {
            relativeParams.addRule(13);
        } else if (relativeId.equals("bottom-left")) {
            relativeParams.addRule(12);
            relativeParams.addRule(9);
        } else if (relativeId.equals("bottom-right")) {
            relativeParams.addRule(12);
            relativeParams.addRule(11);
        } else if (relativeId.equals("top-center")) {
            relativeParams.addRule(10);
            relativeParams.addRule(14);
        } else if (relativeId.equals("bottom-center")) {
            relativeParams.addRule(12);
            relativeParams.addRule(14);
        } else {
            relativeParams.addRule(10);
            relativeParams.addRule(11);
        }
    }


    /**
     * Sends the current display size after a rotation, then records the new configuration
     * orientation so OrientationWatcher reacts only to the next change.
     */
    final void updateLayoutAfterRotation() {
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        applySize(w, h);
        defaultOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * The first call saves the activity's request, so a later unspecified, change-allowed
     * applyOrientation can restore it. The lock itself is posted to the main thread.
     */
    private void lockOrientation(int orientation) {
        if (savedRequestedOrientation == null) {
            savedRequestedOrientation = activity.getRequestedOrientation();
        }
        new Handler(Looper.getMainLooper()).post(new LockOrientationRunnable(this, orientation));
    }

    /**
     * Collapses while hiding an extra overlay view: this view goes back into its container with
     * the saved params and the state is reset as in collapseWebView. It also marks layoutPending,
     * so the next resize captures the size again.
     */
    void collapseView(View view) {
        layoutPending = true;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        removeFromParent(this);
        setLayoutParams(layoutParams);
        JsBridge.sendDefaultState(this);
        // Only a view that left its container through expand or resize is added back;
        // EXPANDED_TO_URL is reset without reparenting.
        if (state != ViewState.NORMAL) {
            if ((state == ViewState.EXPANDED)
                    || (state == ViewState.RESIZED)) {
                parentContainer.addView(this, layoutParams);
            }
            state = ViewState.NORMAL;
            if (orientationListener != null) {
                orientationListener.disable();
            }
            // Locks back to the orientation held at construction. Because that value is concrete,
            // the true flag does not change the outcome.
            applyOrientation(initialOrientation, true);
        }
        fireEvent("default");
        applySize(layoutParams.width, layoutParams.height);
    }

    /**
     * Main collapse path, used by the back key, CloseHandler and onUrlRequest. If no size was ever
     * saved, the right and bottom edges stand in, which equal width and height only when the view
     * sits at its parent's origin.
     */
    void collapseWebView(WebView webView) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(getRight(), getBottom());
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setImageDrawable(null);
        }
        // After a URL expansion, the second view is detached and told it is in the default state,
        // while the given view is not detached.
        if (expandedView != null) {
            removeFromParent(expandedView);
            JsBridge.sendDefaultState(expandedView);
        } else {
            removeFromParent(webView);
            webView.setLayoutParams(layoutParams);
            JsBridge.sendDefaultState(this);
        }
        if (state != ViewState.NORMAL) {
            if ((state == ViewState.EXPANDED)
                    || (state == ViewState.RESIZED)) {
                parentContainer.addView(webView, layoutParams);
            }
            state = ViewState.NORMAL;
            if (orientationListener != null) {
                orientationListener.disable();
            }
            applyOrientation(initialOrientation, true);
        }
        fireEvent("default");
        // Reports the restored size after the "default" event.
        applySize(layoutParams.width, layoutParams.height);
    }

    boolean isClickUrl(String url) {
        return url.endsWith("#click");
    }

    int[] getScreenLocation(View v) {
        int[] i = new int[2];
        v.getLocationOnScreen(i);
        return i;
    }

    /**
     * Uses the same position names as addCloseRules. Empty, null or unknown names give top-right.
     */
    private int gravityFor(String relativeId) {
        if (TextUtils.isEmpty(relativeId)) {
            return Gravity.TOP | Gravity.RIGHT;
        }
        if (relativeId.equals("top-left")) {
            return Gravity.TOP | Gravity.LEFT;
        } else if (relativeId.equals("top-right")) {
            return Gravity.TOP | Gravity.RIGHT;
        } else if (relativeId.equals("center")) {
            return Gravity.CENTER;
        } else if (relativeId.equals("bottom-left")) {
            return Gravity.BOTTOM | Gravity.LEFT;
        } else if (relativeId.equals("bottom-right")) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        } else if (relativeId.equals("top-center")) {
            return Gravity.TOP | Gravity.CENTER;
        } else if (relativeId.equals("bottom-center")) {
            return Gravity.BOTTOM | Gravity.CENTER;
        }
        return Gravity.TOP | Gravity.RIGHT;
    }

    /**
     * Maps the rotation degrees from DeviceInfo to 0 for "90" or "270" and to 1 for "0" or "180".
     * Any other string, or any exception, yields -1.
     */
    private int getDeviceOrientation() {
        int i;
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(activity.getApplicationContext());
            String roDegrees = deviceInfo.getRotationDegrees();
            if ("90".equals(roDegrees) || "270".equals(roDegrees)) {
                i = 0;
            } else if ("0".equals(roDegrees) || "180".equals(roDegrees)) {
                i = 1;
            } else {
                i = -1;
            }
            return i;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Moves this view into an overlay at the requested dp size, offset from its current screen
     * position. In order, it captures the restore size, computes the target rectangle in pixels,
     * clamps it onto the screen unless off-screen is allowed, places the close target, checks that
     * target lies on the content root and inside the ad, then reparents. Any failed check logs,
     * sets layoutPending and returns with the view unchanged.
     */
    void resize(int w, int h, int scrx, int scry, String position, boolean off) {
        log("resizing to : " + w + " x " + h);
        if (layoutPending) {
            layoutParams = new RelativeLayout.LayoutParams(getRight(), getBottom());
            layoutPending = false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int vWidth = dpToPx(activity, w);
        int vHeight = dpToPx(activity, h);
        int vx = dpToPx(activity, scrx);
        int vy = dpToPx(activity, scry);
        // Offsets are added to the view's current top-left on screen, not to the screen origin.
        int vx1 = location[0] + vx;
        int vy1 = location[1] + vy;
        Rect adPosition = new Rect(vx1, vy1, vx1 + vWidth, vy1 + vHeight);
        if (!off) {
            final Rect screen = new Rect(0, 0,
                    activity.getWindowManager().getDefaultDisplay().getWidth(),
                    activity.getWindowManager().getDefaultDisplay().getHeight()
            );
            // An ad larger than the display in either dimension can't be clamped onto it, so the
            // resize is rejected.
            if (adPosition.width() > screen.width() || adPosition.height() > screen.height()) {
                log("ad cant appear inside screen");
                layoutPending = true;
                return;
            }
            // Clamping slides the rectangle onto the screen without resizing it. On a 1080-wide
            // display, left 900 with width 400 gives min(900, 1080 - 400 = 680) = 680, then max(0,
            // 680) = 680.
            adPosition.offsetTo(
                    Math.max(screen.left, Math.min(adPosition.left, screen.right - adPosition.width())),
                    Math.max(screen.top, Math.min(adPosition.top, screen.bottom - adPosition.height())));
        }
        Rect closePosition = new Rect();
        View closeLayout = createCloseLayout(position, adPosition, closePosition);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);
        final Rect screenPosition = new Rect();
        screenPosition.set(
                rootViewLocation[0],
                rootViewLocation[1],
                rootViewLocation[0] + rootView.getWidth(),
                rootViewLocation[1] + rootView.getHeight()
        );
        if (!screenPosition.contains(closePosition)) {
            log("close cant appear within screen");
            layoutPending = true;
            return;
        }
        if (!adPosition.contains(closePosition)) {
            log("close cant appear within the resized ad");
            layoutPending = true;
            return;
        }
        // The close layout becomes a child of this view, so it moves with the ad.
        addView(closeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adPosition.width(), adPosition.height());
        // Margins are measured from the content root, because the view is then added to the
        // activity's content.
        adLayoutParams.leftMargin = adPosition.left - screenPosition.left;
        adLayoutParams.topMargin = adPosition.top - screenPosition.top;
        state = ViewState.RESIZED;
        removeFromParent(this);
        activity.addContentView(this, adLayoutParams);
    }

    /**
     * Locks screen orientation for script requests and for collapse. It does nothing unless
     * isOrientationAllowed passes and the view is EXPANDED or NORMAL. An unspecified request
     * either restores the saved orientation once (change allowed) or pins the current device
     * orientation (change not allowed). Any other value is locked directly.
     */
    public void applyOrientation(int orientation, boolean allowOrientationChange) {
        if (isOrientationAllowed(orientation)) {
            if (state == ViewState.EXPANDED || state == ViewState.NORMAL) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    if (allowOrientationChange) {
                        if (savedRequestedOrientation != null) {
                            lockOrientation(savedRequestedOrientation);
                            savedRequestedOrientation = null;
                        }
                    } else {
                        try {
                            lockOrientation(getDeviceOrientation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    lockOrientation(orientation);
                }
            }
        }
    }

    void openUrl(String url) {
        JsBridge.openUrl(this, url, new MraidBridge(this));
    }

    /**
     * Every pixel argument is converted to dp before the layout message is sent.
     */
    void notifyLayout(String state, String placement, int sw, int sh, int w, int h, int x, int y) {
        JsBridge.sendLayout(this, state, placement,
                (int) pxToDp(sw, activity),
                (int) pxToDp(sh, activity),
                (int) pxToDp(w, activity),
                (int) pxToDp(h, activity),
                (int) pxToDp(x, activity),
                (int) pxToDp(y, activity));
    }

    /**
     * Creates a second view in EXPANDED_TO_URL state whose close listener collapses this one,
     * records the restore size, and downloads the page, whose result goes to ExpandUrlCallback.
     * While an earlier download is still running no new one starts, though expandedView is still
     * replaced.
     */
    void expandToUrl(String url, boolean useCustomClose) {
        expandedView = new AdWebView(this.activity, parentContainer, adType, "expanded", ViewState.EXPANDED_TO_URL, adId, new CloseHandler(this), true, this.eventListener);
        layoutParams = new RelativeLayout.LayoutParams(getRight(), getBottom());
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = (DownloadPageTask) new DownloadPageTask(url, new ExpandUrlCallback(this, useCustomClose)).execute(new Void[0]);
        }
    }

    /**
     * Expands in place to full screen. The state changes first, then the view is detached, its
     * restore size captured, and ExpandRunnable adds it back on the main thread as a full-size
     * content child. The built-in close button appears only if neither the argument nor the field
     * asks for a custom close. Script is told the full display size, and an orientation listener
     * starts, which collapse disables.
     */
    void expand(boolean useCustomClose) {
        log("expanding to : " + ((int) this.screenWidth) + " x " + ((int) this.screenHeight));
        this.state = ViewState.EXPANDED;
        removeFromParent(this);
        setBackgroundColor(Color.TRANSPARENT);
        this.layoutParams = new RelativeLayout.LayoutParams(getRight(), getBottom());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ExpandRunnable(this, this));
        updateScreenSize();
        if (!useCustomClose && !this.useCustomClose) {
            addCloseButton(this);
        }
        applySize((int) this.screenWidth, (int) this.screenHeight);
        this.orientationListener = new OrientationWatcher(this, activity, SensorManager.SENSOR_DELAY_UI);
        this.orientationListener.enable();
    }


    /**
     * Decides whether the activity can take an orientation lock. A value of -1 always passes, even
     * with no activity; a missing activity or failed lookup fails. If the manifest fixes an
     * orientation, only that exact value passes. Otherwise the activity must handle orientation
     * changes itself, and on API 13 and later screen-size changes too, so a rotation does not
     * recreate it.
     */
    boolean isOrientationAllowed(int i) {
        boolean z = true;
        if (i == -1) {
            return true;
        }
        if (this.activity == null) {
            return false;
        }
        ActivityInfo activityInfo;
        try {
            activityInfo = this.activity.getPackageManager().getActivityInfo(new ComponentName(this.activity, this.activity.getClass()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (activityInfo.screenOrientation != i) {
                z = false;
            }
            return z;
        }
        boolean hasFlag = hasFlag(activityInfo.configChanges, ActivityInfo.CONFIG_ORIENTATION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return hasFlag;
        }
        return hasFlag && hasFlag(activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE);
    }

    /**
     * Sends a named MRAID event to script, such as "default", "expanded" or "resized".
     */
    void fireEvent(String str) {
        JsBridge.fireEvent(this, str);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        Logger.log("rm WebView dispatchKeyEventPreIme(" + keyEvent + ")");
        // A back press while expanded or resized collapses banner ads and is consumed. Other ad
        // types, states and keys get the default handling.
        if (state != ViewState.NORMAL) {
            int action = keyEvent.getAction();
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                if (adType == rm.com.android.sdk.AdLoader.AdType.BANNER) {
                    collapseWebView(this);
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        boolean z;
        super.onVisibilityChanged(view, i);
        // INVISIBLE and GONE both count as not visible, and only a change between visible and not
        // visible is sent to script.
        if (i == VISIBLE) {
            z = true;
        } else {
            z = false;
        }
        if (z != visible) {
            visible = z;
            JsBridge.sendVisibility(this, visible);
        }
    }

    enum ViewState {
        NORMAL,
        EXPANDED,
        EXPANDED_TO_URL,
        RESIZED
    }

    enum Placement {
        INLINE("banner"),
        INTERSTITIAL("interstitial");

        private final String label;

        Placement(String label) {
            this.label = label;
        }

        /**
         * Matches against AdType value labels and returns null for any other name, in which case
         * onPageFinished sends no layout.
         */
        static Placement fromName(String name) {
            for (Placement type : values()) {
                if (type.label.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    interface CloseListener {
        void onClose();
    }

    /**
     * Callbacks to the SDK: onReady when script signals it is ready, onError for load failures,
     * onUrlOpen for navigation away from the ad.
     */
    public interface AdEventListener {

        void onReady();

        void onError(Integer errorCode, String message, String url);

        void onUrlOpen(String url, boolean isClick, boolean expanded);
    }
}
