package lib.Draw;

import lib.Geometry.screenPos;
import lib.Method.Cs_Math;

import org.kabeja.math.Bounds;

public class DrawWin {
    /**
     * 스크린 높이 (픽셀)
     */
    public static int Pixel_Screen_H = 1;
    /**
     * 스크린 너비 (픽셀)
     */
    public static int Pixel_Screen_W = 1;
    /**
     * 스크린 중심좌표 x축
     */
    public static int Pixel_Screen_CenterX = 1;
    /**
     * 스크린 중심좌표 y축
     */
    public static int Pixel_Screen_CenterY = 1;
    /**
     * 스크린 중심의 실좌표 수평방향 (E) 값
     */
    public static double nAbsCen_x;
    /**
     * 스크린 중심의 실좌표 수직방향 (N) 값
     */
    public static double nAbsCen_y;
    /**
     * 실 좌표계에 스케일을 적용 스크린 출력용 스케일
     */
    public static float Scale = 5;
    /**
     * 사용자가 보고있는 스크린 영역의 실좌표 (좌, 하, 우, 상)
     */
    public static double[] AbsVisibleArea = new double[4];
    /**
     * 스크린 상에서의 실 1픽셀당 길이
     */
    public static double RealDist_Per_Pixel = 0;
    /**
     * 스케일 1 단위에 대응하는 픽셀 길이 -> 실좌표 distance 값을 픽셀좌표계로 변환 시 사용
     */
    public static float fPixel_GridDist = 1;
    /**
     * 실좌표 1m당 픽셀 길이 fPixel_GridDist / Scale
     */
    public static double fPixel_Per_RealDist_1m = 1;
    /**
     * 화면 스케일 원래 값으로 복원을 위한 변수
     */
    private float tmpScale = 5;
    Cs_Math math = new Cs_Math();

    boolean isLastInCircle = false;

    /**
     * 현재 스케일 값을 자릿수에 맞춰 반올림한다.
     */
    public static void setScale() {
        // The rounding is applied to Scale * 6, not to Scale itself, and the result is divided by
        // 6 again. For example, Scale 41.3 gives 247.8, which rounds to 250 and stores 41.67.
        // Values of 0.01 or less pass through unrounded.
        double tmpScale = Scale * 6;

        if (tmpScale > 100) {
            // Above 100 the value keeps two significant digits. For 247.8, base is 2 and factor is
            // 10, so the result is round(24.78) * 10 = 250.
            int base = (int) Math.log10(tmpScale);
            double factor = Math.pow(10, base - 1);
            tmpScale = (float) (Math.round(tmpScale / factor) * factor);
        } else if (tmpScale > 10) {
            tmpScale = Math.round(tmpScale);
        } else if (tmpScale > 1) {
            tmpScale = Math.round(tmpScale * 10f) / 10f;
        } else if (tmpScale > 0.1) {
            tmpScale = Math.round(tmpScale * 100f) / 100f;
        } else if (tmpScale > 0.01) {
            tmpScale = Math.round(tmpScale * 1000f) / 1000f;
        }

        Scale = (float) tmpScale / 6;

    }

    public static boolean checkDrawable(int nCur) {
        // Above scale 50 only even indices draw, so half of the items are skipped.
        if (Scale > 50)
            return nCur % 2 == 0;
        return true;
    }
    public static boolean checkSizeNDrawPoint(Bounds bound) {
        double dist;
        boolean blnDraw = false;
        // An infinite or NaN dist fails the check below, so it never draws.
        dist = Math.hypot(bound.getMaximumX() - bound.getMinimumX(), bound.getMaximumY() - bound.getMinimumY());
        if (dist < Double.MAX_VALUE ) {
            // Drawn only when the scaled size is more than 20 pixels on screen.
            if(fPixel_Per_RealDist_1m * dist >20) blnDraw = true;
        }
        return blnDraw;
    }

    /**
     * 스케일 값 및 화면 영역 계산
     */
    public void setScale(boolean isShowCircle,double Dist_to_Target, double dblCrircle_Radius) {
        // The order matters. Scale is settled first, then both pixel ratios are derived from it,
        // and the visible area uses RealDist_Per_Pixel last.
        if (isShowCircle) {
            setScale_CircleView(dblCrircle_Radius);
            isLastInCircle = true;
        } else {
            // The saved scale is restored only on the first call after leaving circle view.
            if (isLastInCircle) Scale = tmpScale;
            isLastInCircle = false;
        }
        calc_RealDist_Per_Pixel();//실좌표당 픽셀길이 미터 값 갱신
        calc_Pixel_Per_RealDist_1km();//픽셀길이 실좌표당 미터 값 1m당 픽셀길이 체크
        setRealArea_in_Screen();
    }

    /**
     * 원형 보기 반경이 화면에 들어오도록 스케일값 계산 함수
     *
     * @param dblCircleRadius 원의 반경
     */
    public void setScale_CircleView(double dblCircleRadius) {
        // Only a call made outside circle view saves the Scale in effect at that moment.
        if (!isLastInCircle) tmpScale = Scale;

        // Pixel_Screen_W cancels out, so the result is radius * 2.2 / 6 whatever the screen size.
        // For example, radius 30 gives Scale 11.
        Scale = (float) ((Pixel_Screen_W * dblCircleRadius) / (Pixel_Screen_W / 2.2) / 6);

    }

    /**
     * 전체를 보여주기 위한 스케일 값 계산
     *
     * @param W 좌표 상에서의 가로길이
     * @param H 좌표 상에서의 세로길이
     */
    public void setScale(double W, double H) {
        // The height/width ratios of the data and the screen decide which side limits the fit. W =
        // 0 with H > 0 gives an infinite ratio and takes the height branch.
        double tmp = H / W;
        double tmp_ = Pixel_Screen_H / (double) Pixel_Screen_W;

        float Scale_tmp;
        //세로가 긴 경우
        if (tmp > tmp_) {
            // Example: on a 1000x500 screen with fPixel_GridDist 1, a 200x200 area takes this
            // branch and gets Scale 200 / 500 = 0.4.
            Scale_tmp = (float) (H / (Pixel_Screen_H / fPixel_GridDist));
        }
        //가로가 긴 경우
        else {
            Scale_tmp = (float) (W / (Pixel_Screen_W / fPixel_GridDist));
        }
        Scale = Scale_tmp;
    }


    /**
     * 터치를 이용한 화면 이동 기능
     *
     * @param x_pxl : Pixel x 좌표
     * @param y_pxl : Pixel y 좌표
     */
    public void PanPxl(int x_pxl, int y_pxl) {

        // Screen y grows downward while N grows upward, so the y sign is opposite to the x sign.
        nAbsCen_x -= x_pxl * RealDist_Per_Pixel;
        nAbsCen_y += y_pxl * RealDist_Per_Pixel;
        setRealArea_in_Screen();
    }

    public void PanByRealDist(float nx, float ny) {

        nAbsCen_x += nx;
        // ny is negated for the same screen-to-N axis inversion.
        nAbsCen_y += -ny;
        setRealArea_in_Screen();
    }

    //픽셀 길이 실좌표 미터 값
    public void calc_RealDist_Per_Pixel() {
        RealDist_Per_Pixel = Scale / fPixel_GridDist;
    }

    //픽셀길이 실좌표 미터 값 1m당 픽셀길이 체크 실좌표 1m당 픽셀 대응 값
    public void calc_Pixel_Per_RealDist_1km() {
        fPixel_Per_RealDist_1m = fPixel_GridDist / Scale;
    }

    /**
     * @param dNx 실좌표 x
     * @param dEy  실좌표 y
     */
    public void setRealPos_in_ScreenCenter(double dNx, double dEy) {
        // N is the vertical axis and E the horizontal one, so dNx sets the y center and dEy sets
        // the x center.
        nAbsCen_y = dNx;
        nAbsCen_x = dEy;
        setRealArea_in_Screen();
    }

    public void setRealPos_in_ScreenCenter_circleview(double dNx, double dEy) {
        // Rounded to 0.001. For example, 123.45678 becomes 123.457.
        nAbsCen_y = Math.round(dNx * 1000d) / 1000d;
        nAbsCen_x = Math.round(dEy * 1000d) / 1000d;
        setRealArea_in_Screen();
    }

    /**
     * 기본 도면 좌표계를 화면 좌표계로 변환시 사용할 화면 값을 계산 한다.
     */
    public void setRealArea_in_Screen() {
        // RealDist_Per_Pixel must already be current. For example, center x 100, width 1000 and
        // 0.5 per pixel give left -150 and right 350.
        AbsVisibleArea[0] = nAbsCen_x - (Pixel_Screen_W / 2d * RealDist_Per_Pixel);
        AbsVisibleArea[2] = nAbsCen_x + (Pixel_Screen_W / 2d * RealDist_Per_Pixel);

        AbsVisibleArea[1] = nAbsCen_y - (Pixel_Screen_H / 2d * RealDist_Per_Pixel);
        AbsVisibleArea[3] = nAbsCen_y + (Pixel_Screen_H / 2d * RealDist_Per_Pixel);
    }

    /**
     * 현재 설정된 스케일을 바탕으로 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     *
     * @param Nx 실좌표 N 값
     * @param Ey 실좌표 E 값
     * @return screenPos 형식으로 x,y, 화면 안 여부 정보를 포함하고있다.
     */
    public screenPos calPos_in_Screen(double Nx, double Ey) {
        // Nx maps to the screen y and Ey to the screen x. A point off screen still gets
        // coordinates, with inScreen false.
        screenPos sPos = new screenPos();
        sPos.setInScreen(isInScreen(Nx, Ey));
        sPos.setX((Ey - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m);
        sPos.setY(flop_Y((Nx - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m));

        return sPos;
    }

    /**
     * 현재 설정된 스케일을 바탕으로 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     * 1개 Point 를 변환하는 함수이다.
     *
     * @param xy 실좌표 x, y 순서
     * @return screenPos 형식으로 x,y, 화면 안 여부 정보를 포함하고있다.
     */
    public screenPos calPos_in_Screen(double[] xy) {
        screenPos sPos = new screenPos();
        // The array is ordered E, N, while isInScreen takes N first.
        sPos.setInScreen(isInScreen(xy[1], xy[0]));
        sPos.setX((xy[0] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m);
        sPos.setY(flop_Y((xy[1] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m));
        return sPos;
    }


    /**
     * 현재 설정된 스케일을 바탕으로 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     * 2개 Point 를 변환하는 함수이다. 두 점 모두 화면 밖이면 0 으로 채운 배열을 반환한다.
     *
     * @param xy 실좌표 순서는 명칭과 동일하게 사용
     * @return double 4개 형식의 배열 key point 순서로 좌표값 담는다.
     */
    public double[] calPos_in_Screen_2p(double[] xy) {

        double[] xyxy = new double[4];
        // Only the endpoints are tested, so a segment with both ends outside is returned as all
        // zeros.
        if (isInScreen(xy[1], xy[0]) || isInScreen(xy[3], xy[2])) {
            xyxy = new double[4];
            xyxy[0] = (xy[0] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
            xyxy[1] = flop_Y((xy[1] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);
            xyxy[2] = (xy[2] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
            xyxy[3] = flop_Y((xy[3] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);
        }
        return xyxy;
    }

    /**
     * 현재 설정된 스케일을 바탕으로 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     * 2개 Point 를 변환하는 함수이다.
     * parameter에 있는 실좌표계의 정보를 그대로 영역계산 없이 반환함 ( 위의 calPos_in_Screen_2p 와 차이라고 보면된다.)
     *
     * @param xy 실좌표 순서는 명칭과 동일하게 사용
     * @return double 4개 형식의 배열 key point 순서로 좌표값 담는다.
     */
    public double[] calPos_in_Screen_2p_(double[] xy) {
        double[] xyxy = new double[4];
        xyxy[0] = (xy[0] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[1] = flop_Y((xy[1] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);
        xyxy[2] = (xy[2] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[3] = flop_Y((xy[3] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);
        return xyxy;
    }

    /**
     * 현재 설정된 스케일을 바탕으로 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     * 4개 Point 를 변환하는 함수이다.
     *
     * @param xy 실좌표 순서는 명칭과 동일하게 사용
     * @return double 8개 형식의 배열 key point 순서로 좌표값 담는다.
     */
    public double[] calPos_in_Screen_4p(double[] xy) {
        // There is no visibility test here. The corners are in lt, rt, RB, LB order, as marked
        // below.
        double[] xyxy = new double[8];
        xyxy[0] = (xy[0] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[1] = flop_Y((xy[1] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);//lt

        xyxy[2] = (xy[2] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[3] = flop_Y((xy[3] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);//rt

        xyxy[4] = (xy[4] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[5] = flop_Y((xy[5] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);//RB

        xyxy[6] = (xy[6] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m;
        xyxy[7] = flop_Y((xy[7] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);//LB

        return xyxy;
    }

    /**
     * @param dist 실좌표계에서의 길이
     * @param scale Scale 대신 적용할 스케일 값
     * @return dist에 대한 주어진 스케일 적용시 스크린에 출력될 픽셀 길이
     */
    public float calDist_in_Screan(double dist, double scale) {
        // Example: with fPixel_GridDist 1 and scale 5, a dist of 100 gives 20 pixels.
        double fPixel_Per_RealDist = fPixel_GridDist / scale;
        return (float) (dist * fPixel_Per_RealDist);
    }

    /**
     * @param dist 실좌표계에서의 길이
     * @return dist에 대한 현재 설정된 스케일 적용시 스크린에 출력될 픽셀 길이
     */
    public float calDist_in_Screan(double dist) {
        return (float) (dist * fPixel_Per_RealDist_1m);
    }

    /**
     * @param dist_pxl 픽셀계에서의 길이
     * @return dist_pxl에 대한 현재 설정된 스케일 적용시 실좌표계에 적용될 길이
     */
    public float calDist_in_Screan_by_pxl(double dist_pxl) {
        return (float) (RealDist_Per_Pixel * dist_pxl);
    }

    /**
     * @param dist_pxl 픽셀계에서의 길이
     * @param scale Scale 대신 적용할 스케일 값
     * @return dist_pxl에 대한 주어진 스케일 적용시 실좌표계에 적용될 길이
     */
    public float calDist_in_Screan_Pxl(double dist_pxl, float scale) {
        double real_per_pxl;

        // The result works out to dist_pxl * scale / fPixel_GridDist.
        real_per_pxl = fPixel_GridDist / scale;

        return (float) (dist_pxl / real_per_pxl);
    }

    /**
     * @param  x 픽셀값
     * @param  y 픽셀값
     * @return 수직축이 반전된 실좌표
     */
    public double[] calc_AbsPos_Math_xy(int x, int y) {
        double[] dblMat_xy = new double[2];

        // This is the inverse of the screen conversion: pixels are divided by the pixel ratio,
        // then the visible area's left and bottom are added back.
        dblMat_xy[0] = (double) (x / fPixel_Per_RealDist_1m) + AbsVisibleArea[0];
        dblMat_xy[1] = (double) (flop_Y(y) / fPixel_Per_RealDist_1m) + AbsVisibleArea[1];

        return dblMat_xy;
    }

    /**
     * 실좌표계의 좌표를 화면 좌표계로 변환 한다.
     * flopping y axis
     * 2point scr pos calc
     **/
    public float[] calPos_in_Screen_2pt_MathXY(double[] pts) {
        float[] pos = new float[4];

        pos[0] = (float)((pts[0] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m);
        pos[1] = (float)flop_Y((pts[1] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);

        pos[2] = (float)((pts[2] - AbsVisibleArea[0]) * fPixel_Per_RealDist_1m);
        pos[3] = (float)flop_Y((pts[3] - AbsVisibleArea[1]) * fPixel_Per_RealDist_1m);

        return pos;
    }

    /**
     *  두 점으로 이루어진 사각형의 꼭짓점 중 하나라도 화면 픽셀 범위 안에 존재하는지 체크 한다
     **/
    public boolean is_in_Screen_2p_pixl_Math_xyxy(double [] xyxy) {
        return isInScreenPxl(xyxy[0], xyxy[1]) || isInScreenPxl(xyxy[2], xyxy[3]) || isInScreenPxl(xyxy[0], xyxy[3]) || isInScreenPxl(xyxy[2], xyxy[1]);
    }

    /**
     *  픽셀 좌표가 화면 픽셀 범위 안에 존재하는지 체크 한다
     **/
    public boolean isInScreenPxl(double math_x, double math_y) {
        boolean blnIsInScreen = false;
        // Bounds are inclusive, so pixels on the edge count as on screen.
        if (0f <= math_x && Pixel_Screen_W >= math_x) {
            if (0f <= math_y && Pixel_Screen_H >= math_y) {
                blnIsInScreen = true;
            }
        }
        return blnIsInScreen;
    }

    /**
     * @param Nx 실좌표계의 x값
     * @param Ey 실좌표계의 y값
     * @return 실좌표계 좌표가 화면 좌표계 범위 안에 존재하는지 체크 한다.
     */
    public boolean isInScreen(double Nx, double Ey) {
        boolean blnIsInScreen = false;
        // Bounds are inclusive. E is checked against left/right and N against bottom/top.
        if (AbsVisibleArea[0] <= Ey && AbsVisibleArea[2] >= Ey) {
            if (AbsVisibleArea[1] <= Nx && AbsVisibleArea[3] >= Nx) {
                blnIsInScreen = true;
            }
        }
        return blnIsInScreen;
    }

    public boolean isinTheScreen(Bounds baundary, double offsetX, double offsetY, double scaleX, double scaleY, double rotationAng) {
        double[] pos = new double[4];

        // All four corners are transformed: scaled first, then rotated, then offset.
        double p1x = baundary.getMinimumX() * scaleX;
        double p1y = baundary.getMinimumY() * scaleY;
        double p2x = baundary.getMaximumX() * scaleX;
        double p2y = baundary.getMaximumY() * scaleY;

        pos[0] = Math.min(Math.min(math.rotateX(p1x, p1y, rotationAng), math.rotateX(p2x, p2y, rotationAng)), Math.min(math.rotateX(p1x, p2y, rotationAng), math.rotateX(p2x, p1y, rotationAng))) + offsetX;
        pos[1] = Math.min(Math.min(math.rotateY(p1x, p1y, rotationAng), math.rotateY(p2x, p2y, rotationAng)), Math.min(math.rotateY(p1x, p2y, rotationAng), math.rotateY(p2x, p1y, rotationAng))) + offsetY;
        pos[2] = Math.max(Math.max(math.rotateX(p1x, p1y, rotationAng), math.rotateX(p2x, p2y, rotationAng)), Math.max(math.rotateX(p1x, p2y, rotationAng), math.rotateX(p2x, p1y, rotationAng))) + offsetX;
        pos[3] = Math.max(Math.max(math.rotateY(p1x, p1y, rotationAng), math.rotateY(p2x, p2y, rotationAng)), Math.max(math.rotateY(p1x, p2y, rotationAng), math.rotateY(p2x, p1y, rotationAng))) + offsetY;

        double tmp;
        // After rotation the corners may be reversed, so they are swapped into L <= R and B <= T
        // before the overlap test.
        if (pos[0] > pos[2]) {
            tmp = pos[0];
            pos[0] = pos[2];
            pos[2] = tmp;
        }
        if (pos[1] > pos[3]) {
            tmp = pos[1];
            pos[1] = pos[3];
            pos[3] = tmp;
        }
        isinTheScreen(pos[0], pos[1], pos[2], pos[3]);
        return isinTheScreen(pos[0], pos[1], pos[2], pos[3]);
    }

    public boolean isinTheScreen(Bounds baundary) {
        return isinTheScreen(baundary.getMinimumX(), baundary.getMinimumY(), baundary.getMaximumX(), baundary.getMaximumY());
    }

    /**
     * @param L baundary left 값
     * @param B baundary bot 값
     * @param R baundary right 값
     * @param T baundary top 값
     * @return true:  baundary 가 화면 좌표계 범위와 겹친다.
     */
    public boolean isinTheScreen(double L, double B, double R, double T) {
        // 바운더리가 화면 영역의 어느 한쪽 바깥에 완전히 있으면 false
        if (R < AbsVisibleArea[0]) return false;//좌측
        else if (T < AbsVisibleArea[1]) return false;//아래
        else if (L > AbsVisibleArea[2]) return false;//우측
        else if (B > AbsVisibleArea[3]) {
            // Strict comparisons mean a boundary that only touches an edge still counts as
            // overlapping.
            return false;// 위
        } else return true;
    }

    /**
     * @param y : 변환 y 좌표
     * @return 수직축 반전 y 좌표
     */
    public double flop_Y(double y) {
        // Converts between a y measured up from the bottom and one measured down from the top. For
        // example, with H 800, y 100 becomes 700. Applying it twice returns the input.
        double i = Pixel_Screen_H - y;
        return i;
    }

}
