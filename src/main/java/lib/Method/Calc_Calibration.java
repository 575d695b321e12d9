package lib.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 현장 보정(Local calibration) 계산. Meas_Pt(측정 좌표)를 Known_Pt(기지 좌표)로 옮기는 변수를
 * 구한다. param 은 Calibration.setParm 이 읽는 형식이다: 점이 2개 이상이면 HelmertTrans 의
 * "scaleCos,scaleSin,X,Y" (NX 가 x, EY 가 y), 1개면 이동량 "dNX,dEY".
 * 잔차는 모두 기지값 - 변환된 측정값이다.
 */
public class Calc_Calibration {

    public String param = "";
    public int LocCount = 0;
    public int GeoidCount = 0;

    // 사용자 지오이드 경사면 a*nx + b*ey + c (Geoid.setGeoidParm 순서)
    double geoA = 0, geoB = 0, geoC = 0;

    public Calc_Calibration() {
    }

    /**
     * isUseH 인 점만으로 수평 변수를 구하고, 모든 점의 rN, rE, rH 를 채운 같은 목록을 돌려준다.
     * 점이 없으면 param 은 빈 문자열이고 잔차는 0 이다.
     */
    public ArrayList<Data.CalibrationClass> Calc_Data_local(ArrayList<Data.CalibrationClass> lstPts) {
        List<Double> meas_N = new ArrayList<>();
        List<Double> meas_E = new ArrayList<>();
        List<Double> known_N = new ArrayList<>();
        List<Double> known_E = new ArrayList<>();

        for (Data.CalibrationClass pt : lstPts) {
            if (pt.isUseH) {
                meas_N.add(pt.Meas_Pt.NX);
                meas_E.add(pt.Meas_Pt.EY);
                known_N.add(pt.Known_Pt.NX);
                known_E.add(pt.Known_Pt.EY);
            }
        }
        LocCount = meas_N.size();

        if (LocCount >= 2) {
            // 2점이면 회전, 축척, 이동이 정확히 정해진다.
            HelmertTrans helmert = new HelmertTrans();
            helmert.clacParam(meas_N, meas_E, known_N, known_E);
            param = helmert.getParam();

            for (Data.CalibrationClass pt : lstPts) {
                pt.rN = pt.Known_Pt.NX - helmert.calcX(pt.Meas_Pt.NX, pt.Meas_Pt.EY);
                pt.rE = pt.Known_Pt.EY - helmert.calcY(pt.Meas_Pt.NX, pt.Meas_Pt.EY);
                pt.rH = Math.hypot(pt.rN, pt.rE);
            }
        } else if (LocCount == 1) {
            double dN = known_N.get(0) - meas_N.get(0);
            double dE = known_E.get(0) - meas_E.get(0);
            param = String.format(Locale.US, "%.15f,%.15f", dN, dE);

            for (Data.CalibrationClass pt : lstPts) {
                pt.rN = pt.Known_Pt.NX - (pt.Meas_Pt.NX + dN);
                pt.rE = pt.Known_Pt.EY - (pt.Meas_Pt.EY + dE);
                pt.rH = Math.hypot(pt.rN, pt.rE);
            }
        } else {
            param = "";
            for (Data.CalibrationClass pt : lstPts) {
                pt.rN = 0;
                pt.rE = 0;
                pt.rH = 0;
            }
        }

        return lstPts;
    }

    /**
     * isUseV 인 점으로 지오이드 보정면을 구한다. 면의 값은 측정표고 - 기지표고이고 기지 NX, EY 에서
     * 잰다 (Geoid 는 보정된 NX, EY 로 a*nx + b*ey + c 를 지오이드고에 더한다).
     * 1점: 상수, 2점: 두 점을 잇는 방향으로만 기운 면, 3점 이상: 최소제곱 경사면.
     * 모든 점의 rV = 기지표고 - (측정표고 - 면) 를 채운다.
     */
    public ArrayList<Data.CalibrationClass> Calc_Data_user_geoid_inclined_Plane(ArrayList<Data.CalibrationClass> lstPts) {
        geoA = 0;
        geoB = 0;
        geoC = 0;
        GeoidCount = 0;

        double aveN = 0, aveE = 0, aveD = 0;
        for (Data.CalibrationClass pt : lstPts) {
            if (pt.isUseV) {
                aveN += pt.Known_Pt.NX;
                aveE += pt.Known_Pt.EY;
                aveD += pt.Meas_Pt.Elev - pt.Known_Pt.Elev;
                GeoidCount++;
            }
        }

        if (GeoidCount > 0) {
            aveN /= GeoidCount;
            aveE /= GeoidCount;
            aveD /= GeoidCount;

            // 평균점 기준 합계 (큰 좌표값으로 인한 정밀도 손실 방지)
            double sNN = 0, sEE = 0, sNE = 0, sND = 0, sED = 0;
            for (Data.CalibrationClass pt : lstPts) {
                if (pt.isUseV) {
                    double n = pt.Known_Pt.NX - aveN;
                    double e = pt.Known_Pt.EY - aveE;
                    double d = pt.Meas_Pt.Elev - pt.Known_Pt.Elev - aveD;
                    sNN += n * n;
                    sEE += e * e;
                    sNE += n * e;
                    sND += n * d;
                    sED += e * d;
                }
            }

            double sum = sNN + sEE;
            double det = sNN * sEE - sNE * sNE;
            if (GeoidCount >= 3 && det > 1e-12 * sum * sum) {
                geoA = (sND * sEE - sED * sNE) / det;
                geoB = (sED * sNN - sND * sNE) / det;
            } else if (GeoidCount >= 2 && sum > 0) {
                // 2점 또는 일직선 위의 점: 점들을 잇는 방향의 기울기만 쓴다.
                geoA = sND / sum;
                geoB = sED / sum;
            }
            geoC = aveD - geoA * aveN - geoB * aveE;
        }

        for (Data.CalibrationClass pt : lstPts) {
            if (GeoidCount > 0) {
                double plane = geoA * pt.Known_Pt.NX + geoB * pt.Known_Pt.EY + geoC;
                pt.rV = pt.Known_Pt.Elev - (pt.Meas_Pt.Elev - plane);
            } else {
                pt.rV = 0;
            }
        }

        return lstPts;
    }

    /** Geoid.setGeoidParm 형식 "a,b,c" (a*nx + b*ey + c). 점이 없으면 0,0,0. */
    public String getGeoidPram() {
        return String.format("%.15f,%.15f,%.15f", geoA, geoB, geoC);
    }
}
