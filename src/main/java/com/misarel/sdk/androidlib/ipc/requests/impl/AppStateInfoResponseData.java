/*
 * Carries the calling app's name, package name, version name and icon as a JSON payload for IPC.
 * populateCommonAppFields fills these from a Context. The icon is kept as a Bitmap and also as PNG
 * bytes, and only the bytes are serialized. After deserialization the Bitmap field is empty, so
 * getAppIconBitmap rebuilds it lazily from those bytes.
 */
package com.misarel.sdk.androidlib.ipc.requests.impl;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.sdk.androidlib.ipc.MisarelIpcExceptions;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;

public final class AppStateInfoResponseData implements MisarelIpcIntentSerializable
{
    @JsonProperty
    public String globalMisarelUserKey;

    @JsonProperty
    public Integer addapptrTestAccountId;

    //region Application states.
    @JsonProperty
    private String appName;
    @JsonProperty
    private String appPackageName;
    @JsonProperty
    private String appVersionName;
    /**
     * Left out of both JSON and Java serialization; it only caches a decoded form of
     * appIconByteArray.
     */
    @JsonIgnore
    private transient Bitmap appIconBitmap;
    @JsonProperty
    private byte[] appIconByteArray;

    private void setAppIconBitmap(Bitmap appIconBitmap)
    {
        // The bytes are what travel, so they are rewritten whenever the Bitmap changes; a null
        // bitmap clears both fields together.
        this.appIconByteArray = (appIconBitmap == null) ? null : BitmapOps.compress(appIconBitmap, Bitmap.CompressFormat.PNG, 100);
        this.appIconBitmap = appIconBitmap;
    }

    public Bitmap getAppIconBitmap()
    {
        // Decoding runs only while the cache is empty and bytes exist, so a received instance
        // decodes on first access.
        if (appIconBitmap == null && (appIconByteArray != null))
            appIconBitmap = BitmapOps.decodeFrom(appIconByteArray);

        return appIconBitmap;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public String getAppVersionName()
    {
        return appVersionName;
    }

    public void populateCommonAppFields(Context context)
    {
        this.appName = ContextOps.getApplicationName(context);
        this.appPackageName = context.getPackageName();
        this.appVersionName = ContextOps.getVersionNameFrom(context);
        try
        {
            Bitmap appIconBitmap = BitmapOps.createFromVectorDrawableWithMaxDimensionSize(
                    context.getPackageManager().getApplicationIcon(context.getApplicationInfo()),
                    256
            );
            setAppIconBitmap(appIconBitmap);
        }
        catch (Exception exception)
        {
            // Any failure while loading or rasterizing the icon clears both icon fields instead of
            // keeping an icon from an earlier call; the name, package and version set above
            // remain.
            setAppIconBitmap(null);
            MisarelIpcExceptions.onExceptionCaught(exception);
        }
    }


    //endregion

    @NonNull
    @Override
    public String toString()
    {
        return new ToStringBuilder().setRepresentedClass(AppStateInfoResponseData.class)
                .appendProperty("appName", appName)
                .appendProperty("appPackageName", appPackageName)
                .appendProperty("appVersionName", appVersionName)
                .appendProperty("appIconByteArray.length", (appIconByteArray == null) ? "N/A" : appIconByteArray.length)
                .toString();
    }
}
