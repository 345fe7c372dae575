/*
 * Serialises runtime permission requests so that only one system dialog is pending at a time.
 * requestPermission either reports an existing grant, starts a request and records its code, or
 * queues it behind the pending one. The host activity must pass its results to
 * onRequestPermissionResult, which reports to Unity, clears the pending slot and starts the next
 * queued request. All state is static and shared by every activity that calls init.
 */
package com.solbelor.idl.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class PermissionProvider {
    /**
     * The last activity passed to init; a later init, for example from MainActivity after the
     * splash, redirects all checks and requests to it.
     */
    private static Activity mActivity;
    private static final String UNITY_OBJECT = "GameSDK";

    private static List<PermissionRequest> mPermissionRequestCache = new ArrayList<PermissionRequest>();
    /**
     * -1 means no request is pending; otherwise it holds the code of the request waiting for a
     * result.
     */
    private static int mCurrentRequestCode = -1;
    private static boolean mCurrentRequestNotifyUnity = true;

    public static boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean requestPermission(String permission, int requestCode) {
        return requestPermission(permission, requestCode, true);
    }

    public static boolean requestPermission(String permission, int requestCode, boolean notifyUnity)
    {
        // An existing grant returns true at once, with no dialog and no Unity message.
        if(checkPermission(permission))
        {
            Log.d("Unity", "Permission Exist [" + permission + "] [" + requestCode + "]");
            return true;
        }

        Log.d("Unity", "Permission Request [" + permission + "] [" + requestCode + "]");

        // While another request is pending, the new one is queued in arrival order and false is
        // returned; duplicates are queued again, not merged.
        if(mCurrentRequestCode != -1)
        {
            PermissionRequest request = new PermissionRequest();
            request.Permission = permission;
            request.RequestCode = requestCode;
            request.notifyUnity = notifyUnity;
            mPermissionRequestCache.add(request);
            return false;
        }

        // If two requests share a code, a result carrying that code matches whichever one is
        // recorded as pending.
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        mCurrentRequestCode = requestCode;
        mCurrentRequestNotifyUnity = notifyUnity;
        return false;
    }

    public static boolean onRequestPermissionResult(int requestCode,
                                                    String permissions[],
                                                    int[] grantResults)
    {
        // Results with other codes are not consumed, so the host activity passes them to its
        // superclass.
        if(requestCode != mCurrentRequestCode)
            return false;

        // Only the first entry is read, since each request asks for a single permission. An
        // interrupted request delivers empty arrays and counts as denied.
        String permission = permissions.length > 0 ? permissions[0] : "";
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // When notifyUnity is set, the same values go to the GameSDK object's OnPermissionRequest
        // as "code|permission|1 or 0", e.g. "7|android.permission.CAMERA|1".
        Log.d("Unity", "Permission Result [" + permission + "] [" + requestCode + "] [" + (result?1:0) + "]");

        //返回给unity
        if(mCurrentRequestNotifyUnity)
            SendUnityMessage("OnPermissionRequest", requestCode + "|" + permission + "|" + (result?1:0));

        // The slot is cleared before dequeuing so that the next requestPermission starts a real
        // request instead of queueing again.
        mCurrentRequestCode = -1;
        mCurrentRequestNotifyUnity = true;

        //队列第一个
        if(!mPermissionRequestCache.isEmpty())
        {
            // First in, first out: the oldest queued request is taken and removed.
            PermissionRequest request = mPermissionRequestCache.get(0);
            mPermissionRequestCache.remove(0);

            //尝试下一个请求
            if(requestPermission(request.Permission, request.RequestCode, request.notifyUnity))
            {
                // A permission that is already granted leaves the slot empty, so it is filled
                // here; the recursive call then matches, reports the grant and goes on to the next
                // queued request.
                mCurrentRequestCode = request.RequestCode;
                mCurrentRequestNotifyUnity = request.notifyUnity;
                //直接处理
                onRequestPermissionResult(request.RequestCode,
                        new String[]{request.Permission},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }
        // Returns true whenever the code matched, whether or not anything was queued.
        return true;
    }

    /**
     * The message is posted to the Unity activity's UI thread and sent later, not during this
     * call.
     */
    static void SendUnityMessage(final String methodName, final String param)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, methodName, param);
            }
        });

    }
}
