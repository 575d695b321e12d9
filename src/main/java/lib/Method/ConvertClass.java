package lib.Method;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 화면 표시용 변환: 좌표 소수 셋째 자리, 날짜, 도분초.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class ConvertClass {

    /** 좌표 표시, 예) 100 -> "100.000" */
    public static String DoubleToDoubleTypeForCoordinate(double val) {
        return String.format("%.3f", val);
    }

    /** String.valueOf(double) 로 받은 값을 같은 모양으로. 숫자가 아니면 그대로 돌려준다. */
    public static String StringToDoubleTypeForCoordinate(String val) {
        try {
            return DoubleToDoubleTypeForCoordinate(Double.parseDouble(val.trim()));
        } catch (Exception e) {
            return val;
        }
    }

    /** 밀리초 시각을 "yyyy-MM-dd HH:mm:ss" (withTime) 또는 "yyyy-MM-dd" 로 */
    public static String LongToStringDate(long time, boolean withTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /** 위도, 경도(도)를 도분초로, 예) 37.5 -> 37°30'00.00000" */
    public static String DMtoDMS_Angle(double deg) {
        return toDMS(deg, 5);
    }

    /** 방위각(도)을 도분초로, 예) 45.5 -> 45°30'00" */
    public static String AngleToDMS(double deg) {
        return toDMS(deg, 0);
    }

    // 초를 nDec 자리에서 반올림한 뒤 60 초, 60 분 올림을 처리한다.
    private static String toDMS(double deg, int nDec) {
        String sSign = deg < 0 ? "-" : "";
        double scale = Math.pow(10, nDec);
        long nUnits = Math.round(Math.abs(deg) * 3600 * scale);
        long nDeg = nUnits / (long) (3600 * scale);
        nUnits -= nDeg * (long) (3600 * scale);
        long nMin = nUnits / (long) (60 * scale);
        double dSec = (nUnits - nMin * (long) (60 * scale)) / scale;

        if (nDec == 0) return String.format("%s%d°%02d'%02d\"", sSign, nDeg, nMin, (long) dSec);
        return String.format("%s%d°%02d'%0" + (nDec + 3) + "." + nDec + "f\"", sSign, nDeg, nMin, dSec);
    }
}
