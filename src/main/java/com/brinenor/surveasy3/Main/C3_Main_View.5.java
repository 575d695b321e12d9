package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;
import lib.Cs.CustomMenu;
import lib.Cs.calc_properties;
import lib.Geometry.Point3D;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.variable;

/**
 * Fragment for the main map screen. The code here builds the stakeout distance panel and lays out
 * the survey and stakeout menu bars from shared state in the var_* classes.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {

    TextView stake_group;
    TextView stake_name;
    TextView stake_x;
    TextView stake_y;
    TextView stake_h;
    TextView tv_stake_fbrl;

    LinearLayout map_view_menu_stackout;
    LinearLayout map_view_menu_survey;
    LinearLayout map_view_menu_cross_line_survey;
    LinearLayout map_view_menu_road_stackout;
    LinearLayout map_view_menu_chain_navi;
    LinearLayout btn_prev;
    LinearLayout btn_next;
    LinearLayout btn_add;
    LinearLayout btn_list;
    LinearLayout btn_calc;
    LinearLayout btn_new;
    LinearLayout btn_draw;
    LinearLayout btn_eraser;

    LinearLayout btn_show_result;
    LinearLayout stake_pannel;
    LinearLayout btn_show_result_list;

    ImageView map_view_menu_show_img;

    calc_properties calcProp = new calc_properties();
    boolean blnFrom = false;

    LinearLayout map_view_record;
    LinearLayout btn_show_code_survey;

    LinearLayout map_view_code_btns;

    LinearLayout btn_sel_pt;
    LinearLayout btn_divide;
    LinearLayout ll_stakeout_divide_line;
    LinearLayout ll_stakeout_divide_offset;
    LinearLayout ll_add_tracept_yn;

    boolean blnShowAll; // 전체버튼 클릭시 화면 상태 flag


    LinearLayout btn_line_stakeout;
    LinearLayout btn_lines_Pts_stakeout;


    boolean isDrawing = false;

    Utillity util = new Utillity();


    Cs_Math math = new Cs_Math();


    public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];


    // Fills the stakeout panel with the target's list, name and coordinates, plus the offset from
    // the receiver to it. It needs recvData, cur_stakeoutpt and its PointName to be non-null.
    void set_stakeout_pannel() {
        // Horizontal (N/E) distance only; height is handled separately below. It is narrowed to
        // float before the components are split.
        float Dist = (float) math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX, var_cur.cur_stakeoutpt.EY);

        // Arguments are (ΔN, ΔE), so this is a math angle from the east axis, counter-clockwise,
        // not an azimuth. Both display modes below rely on that convention.
        var_System.targetDirection_Radian = Math.atan2(var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX, var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);

        // 나침반 설정에 따라 전방 방향각을 결정
        double dFrontDir_math = 0.0;

        // Only the GNSS-compass case reads the receiver's magnetic azimuth. Every other setting
        // uses var_cur.azimut.
        if (variable.use_compass) {
            if (variable.use_gnss_compass) {
                dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad));
            } else {
                dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
            }
        } else {
            dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
        }


        String tmp = "";
        if (variable.StakeoutGroup != null) {
            // Only the exact ".csv" and ".CSV" spellings are removed, and every occurrence is
            // removed, not just a trailing one.
            tmp = variable.StakeoutGroup.replace(".csv", "").replace(".CSV", "");
        }
        stake_group.setText(String.format("목록：%s", util.StringContraction(tmp, 30)));

        // In survey modes other than 1 and 3 the name label is not updated and keeps its previous
        // text.
        if (variable.SurveyMode == 1) {
            stake_name.setText(String.format("점명：%s", util.StringContraction(var_cur.cur_stakeoutpt.PointName, 30)));
        } else if (variable.SurveyMode == 3) {
            if (var_cur.nSelectedMenuIdx == 1
                    || var_cur.nSelectedMenuIdx == 2) {
                stake_name.setText(String.format("점명：%s", util.StringContraction(var_cur.cur_stakeoutpt.PointName, 30)));
            } else {
                // In mode 3, menus other than 1 and 2 append the station of nSelectedChain, which
                // must then be non-null.
                stake_name.setText(String.format("점명：%s", var_cur.cur_stakeoutpt.PointName + "-" + util.staFormat(var_cur.nSelectedChain.AS)));
            }
        }
        stake_x.setText(String.format("X：%.3f", var_cur.cur_stakeoutpt.NX));
        stake_y.setText(String.format("Y：%.3f", var_cur.cur_stakeoutpt.EY));
        stake_h.setText(String.format("Z：%.3f", var_cur.cur_stakeoutpt.Elev));

        String sMsg = "";

        if (var_show_mode.stakeout_fbrl) {
            // 전후좌우 표시: 전방 방향 기준 각도
            double dDirAng = 0;
            // The angle is the target's bearing measured from the facing direction, so cos gives
            // the part ahead (+) or behind and sin the part to the right (+) or left. For example,
            // facing north (math 90°) with the point due east (math 0°): dDirAng = 90, cos = 0,
            // sin = 1, so the whole distance shows as right.
            dDirAng = math.In360(dFrontDir_math - Math.toDegrees(var_System.targetDirection_Radian));


            float nDistX = (float) (Dist * Math.cos(Math.toRadians(dDirAng)));
            float nDistY = (float) (Dist * Math.sin(Math.toRadians(dDirAng)));
            // With no point name the distances print as 0.000, but the direction labels still come
            // from the computed signs. A component of exactly 0 always gets the second label (뒤,
            // 좌, 남, 서).
            if (var_cur.cur_stakeoutpt.PointName.equals("")) {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "앞" : "뒤"), 0.00,
                        String.format("%s", nDistY > 0 ? "우" : "좌"), 0.00);
            } else {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "앞" : "뒤"), Math.abs(nDistX),
                        String.format("%s", nDistY > 0 ? "우" : "좌"), Math.abs(nDistY));
            }


        } else {
            // 동서남북 표시: 북쪽 기준 각도
            double dDirAng = 0;
            // Converts the math angle (counter-clockwise from east) into a north-based clockwise
            // angle, so cos gives the north part and sin the east part. For example, a point 3 m
            // north and 4 m east: atan2(3, 4) = 36.87°, dDirAng = 53.13°, Dist = 5, so 북 3.000 and
            // 동 4.000.
            dDirAng = math.In360(90 - Math.toDegrees(var_System.targetDirection_Radian));


            float nDistX = (float) (Dist * Math.cos(Math.toRadians(dDirAng)));
            float nDistY = (float) (Dist * Math.sin(Math.toRadians(dDirAng)));
            if (var_cur.cur_stakeoutpt.PointName.equals("")) {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "북" : "남"), 0.00,
                        String.format("%s", nDistY > 0 ? "동" : "서"), 0.00);
            } else {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "북" : "남"), Math.abs(nDistX),
                        String.format("%s", nDistY > 0 ? "동" : "서"), Math.abs(nDistY));
            }


        }

        // Compares the design elevation with the receiver height after calcProp.calcH. A positive
        // value is labelled 성토 and zero or negative is labelled 절토. Unlike the horizontal parts,
        // the value is printed with its sign.
        float nDistH = (float) (var_cur.cur_stakeoutpt.Elev - calcProp.calcH(var_cur.recvData.Elev_Origin));

        sMsg += String.format("%s：%.3f", nDistH > 0 ? "성토" : "절토", nDistH);
        tv_stake_fbrl.setText(sMsg);
    }

    // Switches to the survey menu bar. With ShowAll every optional button follows its CustomMenu
    // flag. Otherwise all are hidden and only the one for nSelectedMenuIdx is shown again.
    void SurvMenu(boolean ShowAll) {
        map_view_menu_stackout.setVisibility(View.GONE);
        map_view_menu_survey.setVisibility(View.VISIBLE);
        map_view_menu_cross_line_survey.setVisibility(View.GONE);
        map_view_menu_road_stackout.setVisibility(View.GONE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);

        if (ShowAll) {

            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            // Because the index is forced to -1 here, the selection chain at the end of this
            // method falls through to its last branch, which resets the touch mode. The exception
            // is when nPT_Line is set.
            var_cur.nSelectedMenuIdx = -1;

            if (CustomMenu.show_code) {
                btn_show_code_survey.setVisibility(View.VISIBLE);
            } else {
                btn_show_code_survey.setVisibility(View.GONE);
            }
            if (CustomMenu.show_new) {
                btn_new.setVisibility(View.VISIBLE);
            } else {
                btn_new.setVisibility(View.GONE);
            }
            if (CustomMenu.show_draw) {
                btn_draw.setVisibility(View.VISIBLE);
            } else {
                btn_draw.setVisibility(View.GONE);
            }
            if (CustomMenu.show_eraser) {
                btn_eraser.setVisibility(View.VISIBLE);
            } else {
                btn_eraser.setVisibility(View.GONE);
            }

            if (CustomMenu.show_calc) {
                btn_calc.setVisibility(View.VISIBLE);
            } else {
                btn_calc.setVisibility(View.GONE);
            }

            if (CustomMenu.show_result_list) {
                btn_show_result.setVisibility(View.VISIBLE);
            } else {
                btn_show_result.setVisibility(View.GONE);
            }

            if (CustomMenu.show_result_select) {
                btn_show_result_list.setVisibility(View.VISIBLE);
            } else {
                btn_show_result_list.setVisibility(View.GONE);
            }

            // getActivity() is dereferenced, so this must run while the fragment is attached.
            btn_new.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_draw.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_eraser.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_calc.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result_list.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_code_survey.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));

            var_cur.last_pt = new Point3D();

            // The code-survey views are handled only when this container exists. In that case code
            // survey is turned off and the record bar replaces the stakeout panel.
            if (map_view_code_btns != null) {
                var_System.blnCodeSurvey = false;
                map_view_code_btns.setVisibility(View.GONE);
                map_view_record.setVisibility(View.VISIBLE);
                stake_pannel.setVisibility(View.GONE);
                this.map_view_code_btns.setVisibility(View.GONE);

            }

        } else {
            blnShowAll = false;
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);
            btn_new.setVisibility(View.GONE);
            btn_draw.setVisibility(View.GONE);
            btn_eraser.setVisibility(View.GONE);
            btn_calc.setVisibility(View.GONE);
            btn_show_result.setVisibility(View.GONE);
            btn_show_result_list.setVisibility(View.GONE);
            btn_show_code_survey.setVisibility(View.GONE);
            btn_new.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_draw.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_eraser.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_calc.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result_list.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_code_survey.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
        }

        // These selection markers are reset on every call, whether or not ShowAll is set.
        var_cur.dLastSelectedPt = new double[2];
        var_cur.blnShowMakedPt = false;

        // Leaving drawing also clears blnFrom, so the next drawing starts without a from-point.
        if (isDrawing) {
            blnFrom = false;
            isDrawing = false;
        }
        var_cur.lPProp.reset();

        // 점선택 or 라인일 경우 신규 메뉴 보이도록
        if (!var_System.nPT_Line) {
            // Order matters: btn_new is hidden first and then re-shown only for menu 1 or
            // nPT_Line. With ShowAll, btn_new therefore stays hidden when nPT_Line is false, even
            // if CustomMenu.show_new is set.
            btn_new.setVisibility(View.GONE);
        }
        // When nPT_Line is true this branch wins. The other menu buttons are not re-shown, and
        // nMap_Touch_Mode is left unchanged.
        if (var_cur.nSelectedMenuIdx == 1 || var_System.nPT_Line) {
            btn_new.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 2) {
            btn_draw.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 3) {
            btn_eraser.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 4) { // 계산기능
            btn_calc.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 7) {
            btn_show_result.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 8) {
            btn_show_result_list.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 9) {
            btn_show_code_survey.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 10) {
            btn_show_code_survey.setVisibility(View.VISIBLE);
        } else {
            var_cur.nMap_Touch_Mode = -1;
        }
    }

    // Switches to the stakeout menu bar and shows the stakeout panel. With ShowAll it also clears
    // the current stakeout target and selection before laying out the buttons from the CustomMenu
    // flags.
    void StakeMenu(boolean ShowAll) {

        map_view_menu_stackout.setVisibility(View.VISIBLE);
        map_view_menu_survey.setVisibility(View.GONE);
        map_view_menu_cross_line_survey.setVisibility(View.GONE);
        map_view_menu_road_stackout.setVisibility(View.GONE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);
        ll_add_tracept_yn.setVisibility(View.GONE);
        stake_pannel.setVisibility(View.VISIBLE);

        if (isDrawing) {
            isDrawing = false;
            blnFrom = false;
        }
        var_cur.lPProp.reset();

        // 점선택/분할 관련 초기화
        if (ShowAll) {
            var_cur.dLastSelectedPt = new double[2];
            var_cur.blnShowMakedPt = false;

            var_show_mode.show_Survey_Lines = false;
            var_show_mode.show_Survey_Arc = false;

            // ShowAll discards the whole stakeout selection: the point list, the current point,
            // line and arc, and the divide points.
            var_cur.stakeoutPts.clear();
            var_cur.cur_stakeoutpt = new Data().ResetKP();
            var_cur.cur_stakeoutLine = new Data().ResetKL();
            var_cur.cur_stakeoutARC = new Data().ResetARC();
            var_cur.dividepoint.clear();

            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            // This is a shared static array. Assigning a new zeroed array means any code still
            // holding the old reference keeps the old values.
            dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
            var_cur.nSelectedMenuIdx = -1;

            if (CustomMenu.show_add) {
                btn_add.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.GONE);
            }

            if (CustomMenu.show_list) {
                btn_list.setVisibility(View.VISIBLE);
            } else {
                btn_list.setVisibility(View.GONE);
            }

            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);

            if (CustomMenu.show_select_stackout_pt) {
                btn_sel_pt.setVisibility(View.VISIBLE);
            } else {
                btn_sel_pt.setVisibility(View.GONE);
            }

            if (CustomMenu.show_divide) {
                btn_divide.setVisibility(View.VISIBLE);
            } else {
                btn_divide.setVisibility(View.GONE);
            }

            if (CustomMenu.show_lines_stakeout) {
                btn_lines_Pts_stakeout.setVisibility(View.VISIBLE);
            } else {
                btn_lines_Pts_stakeout.setVisibility(View.GONE);
            }

            if (CustomMenu.show_line_stakeout) {
                btn_line_stakeout.setVisibility(View.VISIBLE);
            } else {
                btn_line_stakeout.setVisibility(View.GONE);
            }


            if (CustomMenu.show_s_select) {
                btn_show_result.setVisibility(View.VISIBLE);
            } else {
                btn_show_result.setVisibility(View.GONE);
            }

            btn_add.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_list.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_sel_pt.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_divide.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_lines_Pts_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_line_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));

        } else {
            blnShowAll = false;
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);
            btn_add.setVisibility(View.GONE);
            btn_list.setVisibility(View.GONE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_sel_pt.setVisibility(View.GONE);
            btn_divide.setVisibility(View.GONE);
            btn_lines_Pts_stakeout.setVisibility(View.GONE);
            btn_line_stakeout.setVisibility(View.GONE);
            btn_show_result.setVisibility(View.GONE);
            btn_show_result_list.setVisibility(View.GONE);
            btn_show_code_survey.setVisibility(View.GONE);
            btn_add.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_list.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_sel_pt.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_divide.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_lines_Pts_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_line_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
        }
        var_cur.dLastSelectedPt = new double[2];
        var_cur.blnShowMakedPt = false;

        // Stakeout points are shown by default. Only menu 9 turns them off again, together with
        // the survey lines and arcs.
        var_show_mode.show_Stakeout_Pts = true;

        var_cur.lPProp.reset();
        // 메뉴 상태에 따라 알맞게 보이도록 처리함
        if (var_cur.nSelectedMenuIdx == 1) {
            btn_add.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 2) {
            btn_list.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 3) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 4) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 5) {
            // Menus 5, 6, 9 and 10 turn center mode off before calling changeCenterMode.
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_sel_pt.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 6) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_divide.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 7) {
            // Result menus 7 and 8 hide prev/next; menus 1–6 and 10 show them.
            btn_show_result.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 8) {
            btn_show_result_list.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 9) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_line_stakeout.setVisibility(View.VISIBLE);
            var_show_mode.show_Stakeout_Pts = false;
            var_show_mode.show_Survey_Arc = false;
            var_show_mode.show_Survey_Lines = false;
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 10) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_lines_Pts_stakeout.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else {
            var_cur.nMap_Touch_Mode = -1;
        }
    }


}
