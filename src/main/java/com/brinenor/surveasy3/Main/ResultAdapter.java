/*
 * Binds a list of survey points to row views and keeps one boolean selection flag per row, so the
 * caller can toggle rows and read back the selected indexes. Survey_Point_Adapter owns the flag
 * array. The constructor sizes it to the list, getCount widens it when the list has grown,
 * setChecked flips one flag and redraws the select image, and getChecked collects the set indexes.
 * getView fills each row with name, code, date, coordinates, target height and epoch. For stakeout
 * points it also shows the difference between reference and measured values in parentheses.
 */
package com.brinenor.surveasy3.Main;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.calc_properties;
import lib.Method.ConvertClass;
import lib.Method.Data;

public class ResultAdapter {

    /**
     * Used by the inner adapter to compute the elevation shown on each row.
     */
    calc_properties calcProp = new calc_properties();

    /**
     * List adapter for survey points with one checked flag per point. The flags are sized to the
     * list in the constructor and grow in getCount when rows are appended.
     */
    public class Survey_Point_Adapter extends BaseAdapter {
        LayoutInflater Inflater;
        ArrayList<Data.PointClass> arSrc;
        int layout;
        Resources res;

        /**
         * One flag per list position; index i is true when row i is selected. getView and
         * getChecked read it, and setChecked flips it.
         */
        private boolean[] isCheckedConfrim;
        /**
         * Assigned on every getView call, so it holds the select image of the last row bound.
         */
        ImageView imgSelect;
        calc_properties cal_Prop = new calc_properties();
        /**
         * Last position passed to setChecked; -1 until then.
         */
        int mSelected = -1;

        public Survey_Point_Adapter(Context context, int alayout, ArrayList<Data.PointClass> aarSrc, Resources res) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arSrc = aarSrc;
            layout = alayout;
            this.res = res;

            // Flags start sized to the list. Since mSelected is still -1 here and no index equals
            // -1, every flag is set false.
            int intCnt = arSrc.size();
            isCheckedConfrim = new boolean[intCnt];

            if (mSelected == -1) {

                for (int i = 0; i < intCnt; i++) {
                    if (mSelected == i) {
                        isCheckedConfrim[i] = true;
                        mSelected = i;
                    } else {
                        isCheckedConfrim[i] = false;
                    }
                }
            }

        }

        /**
         * Toggles the flag for one position and repaints imgSelect to match. getView must have run
         * first, because imgSelect is only assigned there. A position outside the flag array
         * throws.
         */
        public void setChecked(int position) {
            mSelected = position;
            isCheckedConfrim[position] = !isCheckedConfrim[position];

            if (isCheckedConfrim[position]) {
                imgSelect.setImageResource(R.drawable.bt_select);
            } else {
                imgSelect.setImageResource(R.drawable.bt_noselect);
            }
        }

        /**
         * Returns the selected positions in ascending order, e.g. flags {false,true,true} give [1,
         * 2]; returns an empty list when nothing is selected.
         */
        public ArrayList<Integer> getChecked() {
            int tempSize = isCheckedConfrim.length;
            ArrayList<Integer> mArrayList = new ArrayList<Integer>();

            for (int b = 0; b < tempSize; b++) {
                if (isCheckedConfrim[b] == true) {
                    mArrayList.add(b);

                }
            }

            return mArrayList;
        }

        /**
         * Arrays.copyOf keeps the existing flags and pads new slots with false. For example, 50
         * flags and 100 points give 100 flags with the last 50 unselected. The array is never
         * shrunk when the list gets shorter.
         */
        @Override
        public int getCount() {
            // 다음 50개가 목록에 붙으면 선택 표시도 그만큼 늘린다
            if (isCheckedConfrim.length < arSrc.size()) isCheckedConfrim = java.util.Arrays.copyOf(isCheckedConfrim, arSrc.size());
            return arSrc.size();
        }

        @Override
        public Data.PointClass getItem(int position) {
            return arSrc.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in; the child views are looked up again on
            // every bind.
            if (convertView == null) {
                convertView = Inflater.inflate(layout, parent, false);
            }

            imgSelect = (ImageView) convertView.findViewById(R.id.view_select_img);

            // Redraws the select image from the flag, so a recycled row does not keep another
            // row's selection look.
            if (isCheckedConfrim[position]) {
                imgSelect.setImageResource(R.drawable.bt_select);
            } else {
                imgSelect.setImageResource(R.drawable.bt_noselect);

            }
            Data.PointClass pt = arSrc.get(position);


            TextView tvPointName = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_name);

            // SurType 0 shows the plain name. Any other value is treated as stakeout and appends
            // the reference name, e.g. P12(R3).
            if (pt.SurType == 0) {//normal type
                tvPointName.setText(pt.PointName);
            } else { //Stakeout type
                tvPointName.setText(pt.PointName + "(" + pt.RefName + ")");
            }

            TextView tvCode = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_code);

            String strCode = pt.PCode;

            if (pt.CodeMemo.equals("")) {
                strCode = pt.PCode;
            }

            tvCode.setText(res.getString(R.string.code) + " : " + strCode);


            TextView tvRegDate = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_regdate);

            String RegDate = ConvertClass.LongToStringDate(pt.RegDate, true);

            tvRegDate.setText(res.getString(R.string.surv_date) + " : " + RegDate);


            TextView tvNX = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_nx);

            if (pt.SurType == 0) {//일반 측량점
                tvNX.setText(res.getString(R.string.nx) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.NX));
            } else {//일반 측량점 - 스테이크 아웃
                // Deviation is reference minus measured, e.g. RefNX 100.50 and NX 100.20 give
                // about 0.30. It is formatted by converting the double to a string first.
                double ErrorDist = pt.RefNX - pt.NX;
                tvNX.setText(res.getString(R.string.nx) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.NX) +
                        " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrorDist)) + " )");
            }


            TextView tvEY = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_ey);
            if (pt.SurType == 0) {//일반 측량점

                tvEY.setText(res.getString(R.string.ey) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.EY));
            } else {//일반 측량점 - 스테이크 아웃
                double ErrorDist = pt.RefEY - pt.EY;
                tvEY.setText(res.getString(R.string.ey) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.EY) +
                        " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrorDist)) + " )");
            }

            TextView tvElev = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_elev);
            if (pt.SurType == 0) { //일반 측량점
                tvElev.setText(res.getString(R.string.elev) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(calcProp.calcEliv(pt)));
            } else {//일반 측량점 - 스테이크 아웃
                // Elevation comes from calcEliv rather than a stored field, and the stakeout
                // deviation is the reference elevation minus that computed value.
                double ErrorDist = pt.RefElev - cal_Prop.calcEliv(pt);
                tvElev.setText(res.getString(R.string.elev) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(calcProp.calcEliv(pt)) +
                        " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrorDist)) + " )");
            }

            TextView tvTargetH = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_targeth);

            TextView tvEpoch = (TextView) convertView.findViewById(R.id.view_result_survey_point_tv_epoch);
            tvTargetH.setText(res.getString(R.string.target_h) + " : " + pt.Input_Pole_H);

            // The epoch view is made visible on every bind, so a recycled row always shows it.
            tvEpoch.setVisibility(View.VISIBLE);
            tvEpoch.setText(res.getString(R.string.gps_set_epoch) + " : " + pt.Epoch);

            return convertView;
        }
    }
}
