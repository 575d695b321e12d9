/*
 * Lists the stored road alignments, lets the user pick one row, and then binds it to the current
 * job, deletes it, or opens it for editing. Show_Road_List reloads the roads from DataFile_Proc
 * and builds a RoadDataAdapter. The adapter keeps a checked flag per row, while intSelectedIndex
 * holds the fragment's own copy of the choice. When no index is chosen yet, the adapter preselects
 * the row whose name matches variable.Road, and that index is read back into the fragment. Save,
 * cancel and edit then move the choice into variable.Road, var_tmp.Road or the job's RoadName, and
 * switch to the job menu or the alignment editor.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.DB.DataFile_Proc;
import lib.Method.ConvertClass;
import lib.Road.ROAD;
import lib.Utill.Utillity;
import lib.var.var_tmp;
import lib.var.variable;

public class C5_RoadList extends Fragment  {
    DataFile_Proc con;     //디비처리용 변수

    public C5_RoadList() {
        getActivity();
        con = new DataFile_Proc(getActivity());
    }
    /**
     * Rows shown in the list. Show_Road_List replaces this list with a fresh one from the store,
     * so positions index into it only until the next reload.
     */
    public ArrayList<ROAD> roads = new ArrayList<>();


    /**
     * Position of the chosen row in roads, or -1 for none. A second click on the same row, a
     * delete, or cancel sets it back to -1.
     */
    int intSelectedIndex = -1;
    View v = null;
    ListView lv_Roads;
    RoadDataAdapter pAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_road_list,container, false);
        TextView tv_ActivityTitle = (TextView)v.findViewById(R.id.subtitle_title);
        tv_ActivityTitle.setText("도로선형 선택 및 관리");

        lv_Roads = v.findViewById(R.id.lv_road);

        lv_Roads.setOnItemClickListener(ItemClickListener_Road);     //리스트 클릭 이벤트 적용

        v.findViewById(R.id.save_road).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.delete_road).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.edit_road).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.cancel_road).setOnClickListener(ButtonEvent);
        // Runs after the click handlers are attached, and syncs intSelectedIndex with the road
        // already bound to the job.
        Show_Road_List();
        return v;
    }



    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.save_road) {
                DoSave();
            } else if (v.getId() == R.id.cancel_road) {
                // Cancel drops the choice and unbinds any road from the job before going back to
                // the menu.
                intSelectedIndex = -1;
                variable.Road = null;							// 도로 선형이 없을 경우 null 처리
                variable.CurJob.RoadName = "";					// 저장 값 확인용 null 처리
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());

            } else if (v.getId() == R.id.delete_road) {
                deleteItem();

            } else if (v.getId() == R.id.edit_road) {
                // Edit passes the chosen row to the editor through var_tmp.Road. With no row
                // chosen, whatever var_tmp.Road already holds is checked instead, and a null or
                // unnamed road only shows the no-selection toast.
                if(intSelectedIndex >= 0)
                {
                    var_tmp.Road = roads.get(intSelectedIndex) ;
                }
                if(var_tmp.Road == null || "".equals(var_tmp.Road.Name)){
                    Utillity.showToast(getActivity(), null,getString(R.string.no_selected));
                }
                else {
                    ((A1_MainActivity) getActivity()).replaceFragment(new D9_RoadSpec());

                }
            } else if (v.getId() == R.id.btn_home) {
                Intent intent = new Intent();
                intent.putExtra("HOME", true);
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        }
    };
    //리스트 선택 클릭 이벤트 처리 로직
    AdapterView.OnItemClickListener ItemClickListener_Road = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Clicking a new row selects it, and clicking the selected row again clears the choice
            // to -1. The adapter's setChecked toggles its own flag the same way, so the two stay
            // in step.
            if(intSelectedIndex != position) {
                intSelectedIndex = position;
                var_tmp.Road = roads.get(position) ;
            }
            else intSelectedIndex = -1;

            var_tmp.Road = null;
            pAdapter.setChecked(position);
            pAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Asks for confirmation, showing the road's name, before deleting. Only the apply button calls
     * DoDelete; the cancel button does nothing.
     */
    void deleteItem(){
        if(intSelectedIndex >= 0){
            String strMsg = roads.get(intSelectedIndex).Name + "\n\n" + "선택된 도로선형을 삭제하시겠습니까?";
            AlertDialog alert_confirm = new AlertDialog.Builder(getActivity()).setMessage(strMsg).setPositiveButton(R.string.apply,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DoDelete();
                        }
                    }).setNeutralButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

        }
        else{
            Utillity.showToast(getActivity(), null,getString(R.string.no_selected));
        }

    }
    void DoDelete(){
        //db에서 삭제.
        con.Delete_Road(roads.get(intSelectedIndex).Name);
        // The store delete above reads the name before this removal, because afterwards
        // intSelectedIndex would point at the following row.
        roads.remove(intSelectedIndex);
        // Cleared before the reload, so the new adapter falls back to matching variable.Road by
        // name when it sets its checks.
        intSelectedIndex = -1;
        Show_Road_List();
    }
    void DoSave() {
        // The bounds check rejects an index left over from a list that has since shrunk. With no
        // valid row, the dialog offers to go on without a road, and apply then clears both the
        // bound road and the job's RoadName.
        if(intSelectedIndex > -1 && intSelectedIndex < roads.size())
        {
            variable.Road = roads.get(intSelectedIndex);

            variable.CurJob.RoadName = variable.Road.Name;
            ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
        }
        else {
            AlertDialog alert_confirm = new AlertDialog.Builder(getActivity()).setMessage(R.string.no_road_selectd).setPositiveButton(R.string.apply,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            variable.Road = null;							// 도로 선형이 없을 경우 null 처리
                            variable.CurJob.RoadName = "";					// 저장 값 확인용 null 처리
                            ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
                        }
                    }).setNeutralButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        return;
    }

    private void Show_Road_List(){

        // Each reload replaces roads with a new list, and a new adapter is built on it below.
        roads = con.Load_Roads();
        pAdapter = new RoadDataAdapter(getActivity(),
                R.layout.item_calibration_list, roads,intSelectedIndex);
        lv_Roads.setAdapter(pAdapter);
        lv_Roads.setDivider(new ColorDrawable(Color.BLACK));            //리스트 구분선 색상 적용
        lv_Roads.setDividerHeight(1);                                   //리스트 구분선 두께 적용
        lv_Roads.setOverScrollMode(View.OVER_SCROLL_NEVER);             //리스트 스크롤 방지용

        lv_Roads.setSelection(intSelectedIndex);

        // Reads back the index the adapter settled on: the passed index if it was not -1,
        // otherwise the row matching variable.Road, otherwise -1. Example: with no choice and
        // variable.Road named like row 2, intSelectedIndex becomes 2.
        intSelectedIndex = pAdapter.getSelectedIndex();
    }

    /**
     * Adapter over the road list. isCheckedConfrim holds one checked flag per row, and getView
     * draws the select or no-select image from it.
     */
    public class RoadDataAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        ArrayList<ROAD> roads;
        int layout;

        public int getSelectedIndex(){
            return mSelected;
        }

        int mSelected;
        private boolean[] isCheckedConfrim;

        /**
         * Unchecks every other row, then toggles the given one, so at most one row stays checked.
         * Example: flags [true,false,false] become all false after setChecked(0), and
         * [false,true,false] after setChecked(1).
         */
        public void setChecked(int position) {

            for(int i=0; i< isCheckedConfrim.length; i++)
            {
                if(i != position) isCheckedConfrim[i] = false;
            }

            if(isCheckedConfrim[position]) {
                var_tmp.selectedLocal = null;
                isCheckedConfrim[position] = false;
            }
            else {
                isCheckedConfrim[position] = true;
            }

            boolean IsCheck = isCheckedConfrim[position];
            if(IsCheck == true) { imgSelect.setImageResource(R.drawable.bt_select); }
            else{ imgSelect.setImageResource(R.drawable.bt_noselect); }

        }

        public RoadDataAdapter(Context context, int alayout, ArrayList<ROAD>p,int intSelected) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            roads = p;
            layout = alayout;

            // A non-negative index passed in is kept as it is, and all flags stay false. Only -1
            // starts the name match below.
            mSelected = intSelected;

            int intCnt = p.size();
            isCheckedConfrim = new boolean[intCnt];
            if(mSelected == -1)
            {
                for (int i = 0; i < intCnt; i++) {
                    ROAD local = p.get(i);
                    // The match is by Name. Every matching row is checked, and the last match sets
                    // mSelected and var_tmp.Road.
                    if (variable.Road != null && local.Name.equals(variable.Road.Name)) {
                        var_tmp.Road = local;
                        isCheckedConfrim[i] = true;
                        mSelected = i;
                    } else {
                        isCheckedConfrim[i] = false;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return roads.size();
        }

        @Override
        public String getItem(int position) {
            return roads.get(position).Name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the image of the most recently bound row; setChecked also updates this image.
         */
        ImageView imgSelect;
        @Override
        public View getView(int position, View view, ViewGroup parent) // position:해당 인덱스 위치, view:항목을 구성하는 뷰, parent:항목 뷰를 가지고 있는 부모 컨테이너
        {
            // Reuses a recycled row view when the list passes one in, and inflates a new one only
            // when it is null.
            if (view == null)
            {
                view = Inflater.inflate(layout, parent, false);
            }
            final ROAD oi = roads.get(position);
            imgSelect = (ImageView) view.findViewById(R.id.view_local_list_img_use);//선택만
            boolean IsCheck = isCheckedConfrim[position];
            if(IsCheck) { imgSelect.setImageResource(R.drawable.bt_select); }
            else{ imgSelect.setImageResource(R.drawable.bt_noselect); }


            TextView tvName = view.findViewById(R.id.view_local_list_name);//이름
            tvName.setText(oi.Name);

            TextView tvFieldLocation = view.findViewById(R.id.view_use_vh);
            // The row summary shows the sizes of the road's IPS and VIPS lists.
            tvFieldLocation.setText(String.format("중심선형(%d), 종단선형(%d)", oi.IPS.size(), oi.VIPS.size()));

            TextView tvRegDate = view.findViewById(R.id.view_local_list_regdate);//생성일
            // RegDate is stored as a long and turned into text by ConvertClass.LongToStringDate.
            String RegDate = getString(R.string.make_date) + " : " + ConvertClass.LongToStringDate(oi.RegDate,false);
            tvRegDate.setText(RegDate);

            return view;
        }
    }
}
