/*
 * Runs a camera barcode scanner and sends each decoded text to the action that matches it. Camera
 * setup follows the surface lifecycle: onResume or surfaceCreated calls initCamera, which builds a
 * CaptureActivityHandler, and onPause tears the handler and camera down. Decoded results reach
 * handleDecode(Result, Bitmap), which beeps, marks result points and passes the text to
 * handleDecode(Result). That method tests the text against an ordered chain of prefixes and
 * substrings, and the first match wins. The branches call bridge APIs, open result screens,
 * contacts, plugins or a viewer, and many failure paths call restartPreviewAfterDelay so scanning
 * resumes.
 */
package com.mi.oa.zxing;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.CourseSignOrApplyResultActivity;
import com.mi.oa.activity.ExportedEmptyActivity;
import com.mi.oa.activity.PcLoginActivity;
import com.mi.oa.business.scan.MScanResultActivity;
import com.mi.oa.business.scan.ScanResultEntity;
import com.mi.oa.business.scan.ShareStationEntity;
import com.mi.oa.entity.QRLoginEntity;
import com.mi.oa.entity.QRTacEntity;
import com.mi.oa.lib.common.activity.BaseActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.DialogDoubleCallback;
import com.mi.oa.lib.common.util.DialogUtils;
import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.mi.oa.zxing.camera.CameraManager;
import com.netRequestDialog.NetProgressDialog;
import com.netRequestDialog.OnNetProgressCancelListener;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity opens the
 * camera and does the actual scanning on a background thread. It draws a
 * viewfinder to help the user place the barcode correctly and shows feedback as
 * the image processing is happening.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Prefixed onto login codes in handleDecode when the scanned text does not already start with
     * it.
     */
    private static final String BASE_LOGIN_URL      = "https://app.oa-portal.example";
    /**
     * Every startActivityForResult call here uses this code, and onActivityResult checks it before
     * finishing the scanner.
     */
    public static final int CAPTURE_LOGIN_REQUEST_CODE = 47820;

    /**
     * These five substrings mark login codes; handleDecode routes all of them to handlerUrl, which
     * maps each one to its own api_code in the same order.
     */
    public static final String CAS_LOGIN_URL        = "oa-portal.example/CAS/";
    public static final String OWA_LOGIN_URL        = "oa-portal.example/OWA/QrCode";
    public static final String RELAY_LOGIN_URL      = "/R/Q";
    public static final String ZHUN_RU_LOGIN_URL    = "zhunru/Qr"; // 准入二维码
    public static final String FAMILY_SSO_URL     = "/API/Vertify";

    /**
     * Suffix that marks a course-sign code; handleDecode cuts it off and sends the remaining text
     * as the request URL.
     */
    private static final String COURSE_SIGN_IDENTIFIER = "key=xiaomiedu";
    private static final String GET_MEETING_STATUS = "/pad/getMeetingStatus";
    private static final String INTERACTIVE_TOPIC_URL = "/interactive/topic=";
    public static final String MI_TRAINING_URL = "/MiTraining/QrCodeImg?";
    public static final String OTP_AUTH_URL = "otpauth://totp/";
    public static final String QRCODE_PC_LOGIN = "pclogin://";
    public static final String QRCODE_SCHEME = "mirrorcast://";
    public static final String SCREEN_SENDER_ID = "screensender";
    public static final String SHARE_LOCATION_URL = "/GA?";
    public static final String V_CARD = "BEGIN:VCARD";

    /**
     * Message codes for myHandler: SCAN_OK carries a URL string for handlerUrl, and SCAN_IMG_OK
     * carries a Result for handleDecode.
     */
    private static final int SCAN_IMG_OK = 0x00001;
    private static final int SCAN_OK = 0x00002;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private InactivityTimer inactivityTimer;
    private CameraManager cameraManager;
    /**
     * Null while the activity is paused; initCamera creates it and onPause stops it, so
     * restartPreviewAfterDelay does nothing while it is null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; it decides whether onResume opens the camera at once
     * or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private BeepManager beepManager;
    /**
     * Passed to each new CaptureActivityHandler; onResume resets both this and characterSet to
     * null.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Result held back while no handler exists, then sent once initCamera has built one.
     */
    private Result savedResultToShow;
    /**
     * Built lazily once and reused by noticeTacScan, scanShareLocation and handlerUrl, so only one
     * of these requests shows progress at a time.
     */
    private NetProgressDialog scanRequestProgress;

    /**
     * Filled by handleHttpString and read under the key "miertp". Entries are never removed, so
     * values from earlier scans stay in the map.
     */
    Map<String,String> jumpParams = new HashMap<>();

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity.
     * Posting to it makes handlerUrl run on a later pass of that thread's loop instead of inline.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SCAN_OK:
                    String url = (String) msg.obj;
                    handlerUrl(url);
                    break;
                case SCAN_IMG_OK:
                    Result result = (Result) msg.obj;
                    handleDecode(result);
                    break;
            }
        }
    };

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Only sets up the layout, the back button and the scan helpers; the camera is opened later,
     * in onResume or surfaceCreated.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        // Lets the root view pad its content around the system bars.
        window.getDecorView().setFitsSystemWindows(true);
        setContentView(R.layout.capture);

        findViewById(R.id.host_titlebar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    /**
     * CameraManager.init has to run before CameraManager.get, so that get returns the instance set
     * up with the application context.
     */
    private void initData(){

        // This field is static and shared by every instance, so each new scanner sets it back to
        // false.
        horizontal = false;

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        CameraManager.init(getApplication());
        cameraManager = CameraManager.get();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The views are looked up again on each resume, and the viewfinder gets the current camera
        // manager before it draws.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setVisibility(View.VISIBLE);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera
        // must be opened here.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Re-reads the sound and vibration settings on each resume, so changes made while the
        // scanner was away take effect.
        beepManager.updatePrefs();

        inactivityTimer.onResume();

        // Clearing these means the handler built by initCamera gets null formats and charset
        // unless something sets them first.
        decodeFormats = null;
        characterSet = null;

    }

    @Override
    protected void onPause() {
        // The handler is stopped and set to null before the camera driver closes, so initCamera
        // builds a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The callback is removed only when no surface exists; if a surface is still alive,
        // hasSurface stays true and the next onResume opens the camera directly.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    /**
     * Guards against a dialog that was never built, or one already hidden.
     */
    private void dismissProgressDialog(){
        if(scanRequestProgress != null && scanRequestProgress.isShowing()){
            scanRequestProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing before the activity is destroyed, then stops
        // the inactivity timer.
        dismissProgressDialog();
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * With no handler, the given result is stored, even a null one. With a handler, a non-null
     * result replaces the stored one, any pending result is sent as decode_succeeded, and then the
     * store is cleared. initCamera passes (null, null), so it only flushes a result stored
     * earlier.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
        // Bitmap isn't used
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume registers the callback and waits for a new surface.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // A non-null bitmap means the result came from a live camera frame, so only then does the
        // scanner beep and mark the points before routing the text.
        inactivityTimer.onActivity();
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            drawResultPoints(barcode, rawResult);
        }

        handleDecode(rawResult);
    }

    /**
     * Draws onto the decoded bitmap in place. Two points give one line of width 4. Four points in
     * UPC_A or EAN_13 format give two lines, with the stroke width left at the Paint default. Any
     * other count draws each point as a dot of width 10. An empty or null point array draws
     * nothing.
     */
    private void drawResultPoints(Bitmap barcode, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1]);
            } else if (points.length == 4 && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawLine(canvas, paint, points[0], points[1]);
                drawLine(canvas, paint, points[2], points[3]);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    canvas.drawPoint(point.getX(), point.getY(), paint);
                }
            }
        }
    }

    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b) {
        canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
    }

    /**
     * Already-open cameras are left alone and only logged. Any IOException or RuntimeException
     * while opening shows the camera-permission dialog.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.e(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager);
            }
            decodeOrStoreSavedBitmap(null, null);
        } catch (IOException ioe) {
            Log.e(TAG, "IOException=" + ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            e.printStackTrace();
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Both the OK button and cancelling the dialog go through FinishListener, so the user cannot
     * dismiss the dialog and stay on a dead preview.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("抱歉，可能未开启相机权限，请允许应用开启相机权限后再试试~");
        builder.setPositiveButton("确定", new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Sends restart_preview to the decode handler after the delay; the 0 and 100 ms values used in
     * this file restart at once or almost at once.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, text that ends with the
     * course identifier goes to course signing even if it also contains a login substring. Empty
     * text shows the camera-permission dialog.
     */
    public void handleDecode(Result rawResult){

        String scanUrl = rawResult.getText();

        Logger.getLogger().i("handleDecode,rawResult:%s",scanUrl);

        if(StringUtil.isEmpty(scanUrl)){
            displayFrameworkBugMessageAndExit();
            return;
        }

        // Example: for "host/s/" followed by the identifier, indexOf finds where the identifier
        // starts, so signUrl becomes "host/s/" and then "host/s". indexOf finds the first
        // occurrence, so an earlier copy of the identifier cuts the text there.
        if(scanUrl.endsWith(COURSE_SIGN_IDENTIFIER)){
            int indexOfIdentifier = scanUrl.indexOf(COURSE_SIGN_IDENTIFIER);
            String signUrl = scanUrl.substring(0, indexOfIdentifier);
            if(signUrl.endsWith("/")){
                signUrl = signUrl.substring(0, signUrl.lastIndexOf("/"));
            }
            courseSignOrApply(signUrl);
        } else if (scanUrl.contains(CAS_LOGIN_URL) || scanUrl.contains(OWA_LOGIN_URL) || scanUrl.contains(RELAY_LOGIN_URL)
                || scanUrl.contains(ZHUN_RU_LOGIN_URL) || scanUrl.contains(FAMILY_SSO_URL)){
            // Example: a scanned "/R/Q?qr=abc" becomes BASE_LOGIN_URL + "/R/Q?qr=abc" before it is
            // sent on.
            if(!scanUrl.startsWith(BASE_LOGIN_URL)){
                scanUrl = BASE_LOGIN_URL + scanUrl;
            }

            // Sends the URL through myHandler, so handlerUrl runs on the next pass of the main
            // loop.
            getRedirctUrl(scanUrl);

        } else if(scanUrl.startsWith(SHARE_LOCATION_URL)){
            // Takes the text between the first and second '='. For example, "/GA?id=42" gives
            // "42".
            String stationId = scanUrl.split("=")[1];

            if(TextUtil.isEmpty(stationId)){
                return;
            }

            scanShareLocation(stationId);
        } else if(scanUrl.startsWith(OTP_AUTH_URL)){
            // The code is handed back to the caller that started this scanner, as the extra
            // SCAN_RESULT_AUTH_DYNAMIC with RESULT_OK.
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, null);
            resultIntent.putExtra("SCAN_RESULT_AUTH_DYNAMIC", scanUrl);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if(scanUrl.startsWith(MI_TRAINING_URL)) {
            try {
                // Reads values by position, not by key. For "/MiTraining/QrCodeImg?s=7&c=Intro",
                // signId is "7" and courseName is "Intro". Any parse error is reported and
                // scanning restarts.
                String codePixelStr = scanUrl.split("\\?")[1];
                String[] piexls = codePixelStr.split("&");
                String signId = piexls[0].split("=")[1];
                String courseName = piexls[1].split("=")[1];

                if(TextUtil.isEmpty(signId) || TextUtil.isEmpty(courseName)) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(mContext, MScanResultActivity.class);
                intent.putExtra("signId", signId);
                intent.putExtra("courseName",courseName);
                startActivityForResult(intent, CAPTURE_LOGIN_REQUEST_CODE);
            } catch(Exception e) {
                e.printStackTrace();
                handleError(e);
                restartPreviewAfterDelay(0l);
            }
        } else if (scanUrl.startsWith(QRCODE_SCHEME)){
            Log.i(TAG, "探测到录屏二维码");
            jumpToScreenSender(scanUrl);
        } else if (scanUrl.startsWith(QRCODE_PC_LOGIN)) {
            LogUtil.d(TAG, "探测到PC端登录:" + scanUrl);
            // The loading dialog shown here is hidden by both callbacks in verifyPCQRCode.
            showLoadingDialog(R.string.loading);
            verifyPCQRCode(scanUrl);
        } else if (scanUrl.startsWith(V_CARD)) {//vCard
            // Each line is split on ':' into a key and the text up to the next colon. For example,
            // "TEL;CELL,VOICE:123" maps that key to "123". Lines with no colon are skipped.
            String[] split = scanUrl.split("\n");

            Log.i(TAG, "split="+split);

            Map<String, String> map = new HashMap<>();
            for (String s : split) {
                String[] s1 = s.split(":");
                if (s1.length < 2) {
                    continue;
                }
                map.put(s1[0], s1[1]);
                LogUtil.d(TAG, "map,key="+s1[0]+",value="+map.get(s1[0]));
            }

            Intent intent = new Intent(Intent.ACTION_INSERT,Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            // Only these four exact keys are read, and any that are missing go into the insert
            // form as empty strings.
            intent.putExtra(ContactsContract.Intents.Insert.NAME, map.get("FN")==null?"":map.get("FN"));
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, map.get("TEL;CELL,VOICE")==null?"":map.get("TEL;CELL,VOICE"));
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, map.get("ADR;WORK")==null?"":map.get("ADR;WORK"));
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, map.get("EMAIL;INTERNET,HOME")==null?"":map.get("EMAIL;INTERNET,HOME"));

            startActivity(intent);
        } else if(scanUrl.contains(INTERACTIVE_TOPIC_URL)){// 手机服务互动话题路由

            // The topic is the text between the first and second '=' in the scanned string.
            String[] title = scanUrl.split("=");

            Intent intent = new Intent(mContext,PublishFeedbackOrInteractiveActivity.class);
            intent.putExtra("topic", title[1]);
            startActivity(intent);
            finish();
        }else if(scanUrl.contains(GET_MEETING_STATUS)){
            // Passes everything after the first "param=" to ExportedEmptyActivity, together with
            // this activity.
            ExportedEmptyActivity.handleMeetingRoomUrl(scanUrl.split("param=")[1],this);
        } else if(scanUrl.contains("ticket") && scanUrl.contains("STANDARD_QR_CODE")) {
            Log.d("-----","TAC验证二维码扫码");
            // JSON text that holds both markers is parsed into a QRTacEntity; if parsing gives
            // null, nothing else happens for this scan.
            QRTacEntity tacEntity = GsonUtils.jsonToObject(scanUrl,QRTacEntity.class);
            if(tacEntity != null){
                noticeTacScan(tacEntity.getTicket());
            }
        }else if (handleHttpString(scanUrl)) {
            String miertpkey = jumpParams.get("miertp");
            getJumpPluginParamsandJump(miertpkey);
        }else {
            // Fallback: any other text is opened as a VIEW URI. If no app can open it, the raw
            // text is shown as a toast and scanning resumes.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(scanUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(CaptureActivity.this, scanUrl);
                restartPreviewAfterDelay(0l);
            }
        }
    }

    /**
     * Posts the ticket to the bridge URL. A code of 1 reads the nested data.data object and opens
     * MScanResultActivity with tac_ticket; any other code, a null entity or a JSON error restarts
     * scanning.
     */
    private void noticeTacScan(String ticket) {
        if(scanRequestProgress == null){
            // The dialog is built only once, so the cancel listener of whichever method builds it
            // first serves later requests too. Each listener cancels every request tagged TAG and
            // restarts scanning.
            scanRequestProgress = NetProgressDialog.getInstance(this, null, new OnNetProgressCancelListener() {

                @Override
                public void onCancelRequest() {
                    MainApplication.getContext().getRequestQueue().cancelAll(TAG);
                    restartPreviewAfterDelay(0l);
                }
            });

        }

        scanRequestProgress.show();

        String url = MainApiHelper.getFamilyBridgeUrl();

        Map<String, String> params = new HashMap<>();
        params.put("api_code", "tac_center.x5.qr.scancode");
        params.put("ticket", ticket);

        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {

                Log.e("mytag","TAC_RESPONSE: " + response.toString());
                LogUtil.d("-----", "tac response:" + response.toString());

                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data").getJSONObject("data");
                        QRTacEntity tacEntity = GsonUtils.fromJson(data,QRTacEntity.class);
                        if (tacEntity != null){
                            Bundle bundle = new Bundle();
                            bundle.putString("tac_ticket",tacEntity.getTicket());
                            Intent mIntent = new Intent(mContext, MScanResultActivity.class);
                            mIntent.putExtras(bundle);
                            startActivityForResult(mIntent,CAPTURE_LOGIN_REQUEST_CODE);
                        }else{
                            restartPreviewAfterDelay(0l);
                        }
                    }else {
                        restartPreviewAfterDelay(0l);
                        handleCodeError(response);
                    }
                } catch(JSONException e){
                    restartPreviewAfterDelay(0l);
                    handleError(e);
                } finally {
                    // Skips the dismiss if the activity is already destroyed, because the callback
                    // can arrive after onDestroy.
                    if(!isDestroyed())
                        dismissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {

                Log.e("mytag","TAC_ERROR111: " + error);

                handleVolleyError(error);
                restartPreviewAfterDelay(0l);
                if(!isDestroyed())
                    dismissProgressDialog();
            }
        });
    }

    /**
     * Opens the screen-sender plugin with fixed ids, passes the raw scanned text as its extra
     * message, and then closes the scanner.
     */
    private void jumpToScreenSender(String scanUrl) {
        JSONObject PluginObj = new JSONObject();
        String pluginId = SCREEN_SENDER_ID;
        String startFragment = "com.mi.sender.activity.CaptureActivity";
        String realstartFragment = "com.mi.sender.activity.CaptureActivity";
        String pluginName = "无线投屏";
        LogUtil.d("scan","pluginId == "+pluginId+"\nstartFragment == "+startFragment+"\nrealstartFragment == "+realstartFragment+"\npluginName == "+pluginName+"\npluginExtraMsg == "+scanUrl);
        MierHelper.getInstance().jumpToPlugin(this,pluginId,startFragment,realstartFragment,pluginName,scanUrl);

        finish();
    }

    private void verifyPCQRCode(String scanUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("api_code", "pc_qr.qrcode.x5.authqrcodeimg");
        String qr = scanUrl.substring(QRCODE_PC_LOGIN.length(), scanUrl.length());
        LogUtil.d(TAG, "qr="+qr);
        params.put("qr", qr);

        String url = MainApiHelper.getFamilyBridgeUrl();

        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "verifyPCQRCode="+response);
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");
                        QRLoginEntity qrLoginEntity = GsonUtils.fromJson(data,QRLoginEntity.class);
                        Intent intent = new Intent(mContext, PcLoginActivity.class);
                        intent.putExtra("data", qrLoginEntity);
                        startActivity(intent);
                        finish();
                        // Called after startActivity and finish, so the slide-in animation applies
                        // to this switch.
                        overridePendingTransition(R.anim.host_slide_down_in, R.anim.host_no_moving);
                    }else{
                        ToastUtil.showToast(CaptureActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(CaptureActivity.this, "数据错误");
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoadingDialog();
                ToastUtil.showToast(CaptureActivity.this,"请求出错，请稍后再试");
            }
        });
    }

    /**
     * Same request pattern as noticeTacScan. A code of 1 with a parsed ShareStationEntity opens
     * MScanResultActivity with share_station; any other outcome restarts scanning.
     */
    private void scanShareLocation(String stationId) {
        if(scanRequestProgress == null){
            scanRequestProgress = NetProgressDialog.getInstance(this, null, new OnNetProgressCancelListener() {

                @Override
                public void onCancelRequest() {
                    MainApplication.getContext().getRequestQueue().cancelAll(TAG);
                    restartPreviewAfterDelay(0l);
                }
            });

        }

        scanRequestProgress.show();

        String url = MainApiHelper.getFamilyBridgeUrl();

        Map<String, String> params = new HashMap<>();
        params.put("api_code", "family_administrate.api.sharestation.getstationdetail");
        params.put("station_id", stationId);

        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, response.toString());

                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        String msg = response.getString("msg");
                        JSONObject data = response.optJSONObject("data");
                        ShareStationEntity station = GsonUtils.fromJson(data,ShareStationEntity.class);
                        if(station != null){
                            Intent intent = new Intent();
                            intent.setClass(mContext, MScanResultActivity.class);
                            intent.putExtra("share_station", station);
                            startActivityForResult(intent, CAPTURE_LOGIN_REQUEST_CODE);
                        }else{
                            restartPreviewAfterDelay(0l);
                        }
                    }else{
                        restartPreviewAfterDelay(0l);
                        handleCodeError(response);
                    }
                } catch(JSONException e){
                    restartPreviewAfterDelay(0l);
                    handleError(e);
                } finally {
                    if(!isDestroyed())
                        dismissProgressDialog();

                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error);
                restartPreviewAfterDelay(0l);
                if(!isDestroyed())
                    dismissProgressDialog();
            }
        });
    }

    /**
     * Static, so it is shared by every instance; initData resets it to false.
     */
    public static boolean horizontal = false;

    /**
     * Sends the URL to myHandler with SCAN_OK instead of calling handlerUrl directly.
     */
    public void getRedirctUrl(String strUrl){

        Message message = new Message();
        message.what = SCAN_OK;
        message.obj = strUrl;
        myHandler.sendMessage(message);
    }

    /**
     * Picks api_code from the first matching login substring, in the same order as handleDecode.
     * Text that matches none of them only tries the plugin path and returns, so no request or
     * progress dialog starts.
     */
    public void handlerUrl(String strUrl){

        LogUtil.d("scan", "text == "+strUrl);

        Logger.getLogger().e("handleUrl,scanUrl:%s",strUrl);

        if(TextUtil.isEmpty(strUrl)){
            return;
        }

        String url = MainApiHelper.getFamilyBridgeUrl();

        final Map<String, String> params = new HashMap<>();
        if (strUrl.contains(CAS_LOGIN_URL)){
            params.put("api_code", "family_dynamic_token.cas.img");
        } else if(strUrl.contains(OWA_LOGIN_URL)){
            params.put("api_code", "family_dynamic_token.owa.qrcodeimg");
        } else if(strUrl.contains(RELAY_LOGIN_URL)){
            params.put("api_code", "family_dynamic_token.r.qi");
        } else if(strUrl.contains(ZHUN_RU_LOGIN_URL)) {
            params.put("api_code", "family_dynamic_token.zhunru.qrcodeimg");
        } else if(strUrl.contains(FAMILY_SSO_URL)){
            params.put("api_code", "family_scan_sso.api.vertifyimgqr");
        }else {

            //跳转插件处理逻辑
            if (handleHttpString(strUrl)) {
                String miertpkey = jumpParams.get("miertp");
                getJumpPluginParamsandJump(miertpkey);
            }
            return;
        }

        String scanUrl;
        try{

            // Example: "…/R/Q?qr=abc&x=1" gives "abc", while for other login types everything
            // after the first "qr=" is kept, so "…?qr=abc&x=1" gives "abc&x=1". If "qr=" is
            // missing, the index fails, the error is reported and the method returns.
            if(strUrl.contains(RELAY_LOGIN_URL)){
                scanUrl = strUrl.split("qr=")[1].split("&")[0];
            }else{
                scanUrl = strUrl.split("qr=")[1];
            }

            params.put("qr",scanUrl);
            if (strUrl.contains(FAMILY_SSO_URL)) {
                // The SSO API gets the same value under both "qr" and "ticket".
                params.put("ticket",scanUrl);
            }
        }catch (Exception e){
            handleError(e);
            e.printStackTrace();
            return;
        }

        if(scanRequestProgress == null){
            scanRequestProgress = NetProgressDialog.getInstance(this, null, new OnNetProgressCancelListener() {

                @Override
                public void onCancelRequest() {
                    MainApplication.getContext().getRequestQueue().cancelAll(TAG);
                    restartPreviewAfterDelay(0l);
                }
            });

        }

        scanRequestProgress.show();
        // Copied into a final local so the callback can pass it as casOriginalQr for SSO scans.
        final String orginialQr = scanUrl;
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, response.toString());

                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        String msg = response.getString("msg");
                        // The data field can be a plain string, in which case it is the URL and
                        // msg is the ticket, or an object with url and ticket fields. Both values
                        // must be non-empty to open MScanResultActivity; otherwise scanning
                        // restarts.
                        Object data = response.opt("data");
                        String url="";
                        String ticket="";
                        if(data instanceof String){
                            url = (String) data;
                            ticket = msg;
                        }else if(data instanceof JSONObject){
                            ScanResultEntity scanResultEntity = GsonUtils.fromJson((JSONObject) data,ScanResultEntity.class);
                            if(scanResultEntity != null){
                                url = scanResultEntity.url;
                                ticket = scanResultEntity.ticket;
                            }
                        }

                        if(!TextUtil.isEmpty(url) && !TextUtil.isEmpty(ticket)){
                            Intent intent = new Intent();
                            intent.setClass(mContext, MScanResultActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("qr", ticket);
                            // SSO scans are recognised by the api_code chosen earlier.
                            if("family_scan_sso.api.vertifyimgqr".equals(params.get("api_code"))){
                                intent.putExtra("casOriginalQr", orginialQr);
                            }
                            startActivityForResult(intent, CAPTURE_LOGIN_REQUEST_CODE);
                        }else{
                            restartPreviewAfterDelay(0l);
                        }
                    }else{
                        restartPreviewAfterDelay(0l);
                        handleCodeError(response);
                    }
                } catch(JSONException e){
                    restartPreviewAfterDelay(0l);
                    handleError(e);
                } finally {
                    if(!isDestroyed())
                        dismissProgressDialog();

                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error);
                restartPreviewAfterDelay(0l);
                if(!isDestroyed())
                    dismissProgressDialog();
            }
        });
    }




    /**
     * Returns true when the URL's query carries a miertp parameter, and records it in jumpParams.
     * With several parameters, the first one containing both "miertp" and "=" is stored under its
     * own key. If its value is "miedu", the whole URL is stored instead. With one parameter, any
     * key=value is stored, but true comes back only when the key is exactly "miertp" or the whole
     * query is "miertp". A malformed URL or an empty query gives false.
     */
    private boolean handleHttpString(String url){
        try{
            URL mURL = new URL(url);
            LogUtil.d("devuser","url.getQuery() ==  "+mURL.getQuery());
            String itsm = mURL.getQuery();

            if (TextUtil.isEmpty(itsm)){
                LogUtil.d("devuser","query ==  "+itsm);
                return false;
            }else{
                if(itsm.contains("&")){
                    String[]  itsms =itsm.split("&");
                    for (String s: itsms){
                        if (s.contains("miertp")&&s.contains("=")){
                            String[] arr = s.split("=");
                            if (arr.length>=2){
                                if (arr[1].equals("miedu")){
                                    jumpParams.put(arr[0],mURL.toString());
                                }else {
                                    jumpParams.put(arr[0],arr[1]);
                                }
                            }else {
                                jumpParams.put(arr[0],"");
                            }
                            return true;
                        }
                    }

                }else{
                    if (itsm.contains("=")) {
                        String[] arr = itsm.split("=");
                        LogUtil.d("devuser", "arr1 ==  " + arr.length);
                        if (arr.length < 2) {
                            jumpParams.put(arr[0], "");
                        } else {
                            jumpParams.put(arr[0], arr[1]);
                        }

                        if ("miertp".equals(arr[0])) {
                            return true;
                        }
                    }else {
                        if ("miertp".equals(itsm)) {
                            return true;
                        }
                    }

                }
            }
            // Reached only when no miertp match returned early.
            LogUtil.d("devuser","params.toString() ==  "+jumpParams.toString());
            LogUtil.d("devuser","params .get(\"miertp\")    ==    miertp=   "+jumpParams.get("miertp"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Asks for confirmation before opening the URL. Confirming opens it with ACTION_VIEW;
     * cancelling resumes scanning.
     */
    private void handleDecodeUrl(final String url) {
        DialogUtils.showDialog(this.mContext, url, "取消", "打开", new DialogDoubleCallback() {

            @Override
            public void onSure() {
                if (TextUtil.isEmpty(url)) {
                    return;
                }

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                restartPreviewAfterDelay(0l);
            }
        });
    }


    /**
     * Builds the request URL in one of two ways. If the key ends with "miedu", the key itself is
     * used with "&username=" and the Base64 login name. Otherwise the plugin-lookup URL gets
     * "?miertp=" plus the key. The JSON reply must hold pluginId, startFragment,
     * realstartFragment, pluginName and a pluginExtraMsg object; if any is missing, an error toast
     * appears and scanning resumes.
     */
    public void getJumpPluginParamsandJump( final String miertpkey){

        String url = ApiHelper.getUrlJumpPlugin();

        String val="";
        if (miertpkey.endsWith("miedu")){
            String username = UserAuthService.getInstance().getUserAuth().get("login_name");
            byte[] bytes = null;
            bytes = Base64.encode(username.getBytes(), Base64.DEFAULT);
            String newUsername = new String(bytes);
            val=miertpkey+"&username="+newUsername;
        }else {
            val =url+"?"+"miertp="+miertpkey;
        }
        String finalVal = val;
        VolleyRequest.requestGet( finalVal,  TAG,new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                LogUtil.d(TAG, "response == "+response.toString());
                String jsonObject = response.toString();
                LogUtil.d(TAG, "Get 方式 请求返回   "+jsonObject);
                try {
                    JSONObject json=new JSONObject(jsonObject);
                    String pluginId=json.getString("pluginId");
                    String startFragment=json.getString("startFragment");
                    String realstartFragment=json.getString("realstartFragment");
                    String pluginName=json.getString("pluginName");
                    LogUtil.d("scan","pluginExtraMsg  == "+json.getJSONObject("pluginExtraMsg").toString());
                    // Gson serialises the object's text as a JSON string, so the plugin gets it
                    // wrapped in quotes, with the inner quotes escaped.
                    String pluginExtraMsg1 = new Gson().toJson(json.getJSONObject("pluginExtraMsg").toString());
                    LogUtil.d("scan","pluginId == "+pluginId+"\nstartFragment == "+startFragment+"\nrealstartFragment == "+realstartFragment+"\npluginName == "+pluginName+"\npluginExtraMsg == "+pluginExtraMsg1);
                    MierHelper.getInstance().jumpToPlugin(CaptureActivity.this,pluginId,startFragment,realstartFragment,pluginName,pluginExtraMsg1);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    MiToast.show(CaptureActivity.this,"获取跳转插件信息失败，请重试或者联系后台人员！",Toast.LENGTH_SHORT);
                    //重新启动扫一扫
                    restartPreviewAfterDelay(0l);
                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error);
                //重新启动扫一扫
                restartPreviewAfterDelay(0l);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10001 from a screen started with CAPTURE_LOGIN_REQUEST_CODE closes the
        // scanner; any other result leaves it as it is, without restarting the preview.
        if(resultCode == 10001 && requestCode == CAPTURE_LOGIN_REQUEST_CODE){
            finish();
            return;
        }

    }

    /**
     * Appends "?username=" and the Base64 login name to the sign URL, then sends it through the
     * Retrofit MainService.courseSign call. The progress dialog's cancel action cancels that call.
     */
    private void courseSignOrApply(String signUrl) {
        String username = UserAuthService.getInstance().getUserAuth().get("login_name");
        byte[] bytes = null;
        bytes = Base64.encode(username.getBytes(), Base64.DEFAULT);
        String newUsername = new String(bytes);
        signUrl = signUrl+"?username="+newUsername;
        final String finalSignUrl = signUrl;
        Call<HttpResult<String>> call = BaseServiceUtil.createService(MainService.class).courseSign(finalSignUrl);

        final NetProgressDialog dialog = NetProgressDialog.getInstance(this, null, new OnNetProgressCancelListener() {

            @Override
            public void onCancelRequest() {
                call.cancel();
            }
        });

        dialog.show();

        try{

            call.enqueue(new Callback<HttpResult<String>>() {
                @Override
                public void onResponse(final Call<HttpResult<String>> call, final Response<HttpResult<String>> response) {
                    // Retrofit may deliver callbacks off the UI thread, so all dialog, toast and
                    // activity work is posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpResult<String> result = response.body();
                            if (result == null) {
                                dialog.dismiss();
                                ToastUtil.showToast(CaptureActivity.this, R.string.net_error);
                                restartPreviewAfterDelay(100);
                                return;
                            }
                            // Success means the result code equals "1". The message and the course
                            // name from data go to CourseSignOrApplyResultActivity either way, and
                            // the scanner then closes.
                            boolean isSuccess = "1".equals(result.getCode());
                            String resultMessage = result.getMessage();
                            String courseName = result.getData();
                            dialog.dismiss();
                            Intent intent = new Intent(CaptureActivity.this, CourseSignOrApplyResultActivity.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("result", resultMessage);
                            intent.putExtra("isSuccess", isSuccess);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(Call<HttpResult<String>> call, final Throwable t) {
                    t.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(CaptureActivity.this, R.string.net_error);
                            restartPreviewAfterDelay(100);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }catch (final Exception e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(CaptureActivity.this, R.string.net_error);
                    restartPreviewAfterDelay(100);
                    dialog.dismiss();
                }
            });
        }
    }
}
