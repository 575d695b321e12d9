package lib.Service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

/**
 * 전화기 자체의 위치(LocationManager). 수신기 자료(GPS_Service)와는 별개이다.
 * 생성할 때 GPS, 네트워크 제공자의 마지막 위치 중 최근 것을 읽는다.
 */
public class Gps_State_Info {

    private final Context mContext;
    private boolean isGetLocation = false;
    private double latitude = 0;
    private double longitude = 0;

    public Gps_State_Info(Context context) {
        mContext = context;
        getLocation();
    }

    @SuppressWarnings("MissingPermission")
    private void getLocation() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) return;

            Location best = null;
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                if (!lm.isProviderEnabled(provider)) continue;
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) best = loc;
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
                isGetLocation = true;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermission(String permission) {
        return mContext.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGetLocation() {
        return isGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 위치를 얻지 못했을 때 위치 설정 화면을 열지 묻는다.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("위치 사용")
                .setMessage("현재 위치를 알 수 없습니다. 위치 설정을 여시겠습니까?")
                .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
