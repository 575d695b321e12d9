/*
 * Lets the user set up the connected GNSS receiver as an RTK base or rover, then sends the
 * matching command list to it. onCreateView loads saved choices from the "SETTING" preferences,
 * builds the spinners, fills the fields and shows the base or rover panel. On apply, getSetting
 * computes the base latitude, longitude, height and antenna height into var_tmp, and saveVal
 * writes the raw inputs back to preferences. Base mode also stores the point through savedPT
 * before a background thread streams the model's commands. The spinner listeners and buttons share
 * the index and flag fields that saveVal persists.
 */
package com.brinenor.surveasy3.Main;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.Cs.Geoid;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Protocol.S1_Command;
import lib.Protocol.S5N_Command;
import lib.Protocol.S5_Command;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.var_stream;
import lib.var.var_tmp;
import lib.var.variable;

public class C1_Set_RTK extends Fragment {
    /**
     * protocol_rover and spProtocol use the same protocol list and both write idx_protocol, so the
     * base and rover protocol choices cannot differ.
     */
    Spinner protocol_rover, spProtocol, spFormat, spHz, spHzRover;
    EditText et_id, et_nx, et_ey, et_h, et_ant_h, et_plate_ln;
    TextView tv_nx, tv_ey, yv_h;
    Button btn_xyz, btn_slope, btn_base, btn_rover;
    LinearLayout ll_base, ll_rover;
    TableRow plate_length;
    Utillity util = new Utillity();
    String[] sItem_Protocol, sItem_format, sItem_Hz;
    /**
     * readSet replaces these starting values with the stored ones, and a missing key gives 0 for
     * every index.
     */
    int idx_protocol = 0, idx_format = 4, idx_hz = 0, idx_hz_rover = 0;
    DataFile_Proc con;
    /**
     * blnBase picks which panel apply acts on. mFrom is true when the fragment is opened with the
     * "FROM" argument, and the fields are then seeded from var_cur.cur_stakeoutpt.
     */
    boolean blnBase = true, mFrom = false;

    SharedPreferences.Editor editor;
    SharedPreferences setting;
    View v = null;
    /**
     * Raw field texts as last saved. savedPT compares the current fields against the ID, NX and EY
     * values to tell an unchanged base point from a new one.
     */
    String sID, sNX, sEY, sZ, AntH, sPlate;
    boolean blnSlope = false, blnXyz = true;

    /**
     * Filled in onCreateView from the app resources, then used by getSetting to add a geoid height
     * when input is in XYZ.
     */
    Geoid geoid = new Geoid();

    public C1_Set_RTK() {
        getActivity();
    }

    /**
     * The order matters. setting must exist before readSet, and readSet must run before the
     * spinner builders because they select the idx_* values. All spinners must be built before
     * init, which calls setSelection on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.c1_set_rtk, container, false);
        TextView subTitle = v.findViewById(R.id.subtitle_title);
        subTitle.setText("RTK 설정");

        setting = getActivity().getSharedPreferences("SETTING", 0);
        geoid.set_NGI_Geoid(getActivity().getResources());
        readSet();

        sItem_Protocol = getResources().getStringArray(R.array.rtk_protocol);
        sItem_format = getResources().getStringArray(R.array.rtk_format);
        sItem_Hz = getResources().getStringArray(R.array.rtk_hz);

        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments Bundle.
        mFrom = getArguments().getBoolean("FROM", false);
        boolean blnRov = getArguments().getBoolean("BTCON", false);

        ll_base = v.findViewById(R.id.ll_base);
        ll_rover = v.findViewById(R.id.ll_rover);

        btn_xyz = v.findViewById(R.id.btn_xyz);
        plate_length = v.findViewById(R.id.plate_length);
        btn_slope = v.findViewById(R.id.btn_slope);

        btn_base = v.findViewById(R.id.btn_base);
        btn_rover = v.findViewById(R.id.btn_rover);

        et_id = v.findViewById(R.id.et_pt_name);
        et_nx = v.findViewById(R.id.et_nx_base);
        et_ey = v.findViewById(R.id.et_ey_base);
        et_h = v.findViewById(R.id.et_h_base);
        et_ant_h = v.findViewById(R.id.et_ant_h);
        et_plate_ln = v.findViewById(R.id.et_plate_len);

        tv_nx = v.findViewById(R.id.tv_nx);
        tv_ey = v.findViewById(R.id.tv_ey);
        yv_h = v.findViewById(R.id.tv_h);

        // The stakeout point fills the name and coordinates here, and init skips its stored values
        // when mFrom is set, so these survive.
        if (mFrom) {
            et_id.setText(var_cur.cur_stakeoutpt.PointName);
            et_nx.setText(String.valueOf(var_cur.cur_stakeoutpt.NX));
            et_ey.setText(String.valueOf(var_cur.cur_stakeoutpt.EY));
            et_h.setText(String.valueOf(var_cur.cur_stakeoutpt.Elev));
        }

        con = new DataFile_Proc(getActivity());

        v.findViewById(R.id.rtk_cancel).setOnClickListener(ButtonEvent);

        v.findViewById(R.id.rtk_apply).setOnClickListener(ButtonEvent);

        v.findViewById(R.id.btn_find).setOnClickListener(ButtonEvent);

        v.findViewById(R.id.btn_measer).setOnClickListener(ButtonEvent);
        btn_xyz.setOnClickListener(ButtonEvent);
        btn_base.setOnClickListener(ButtonEvent);
        btn_rover.setOnClickListener(ButtonEvent);
        btn_slope.setOnClickListener(ButtonEvent);
        btn_xyz.setOnClickListener(ButtonEvent);

        inispProtocol();
        inispFormat();
        inispHz();
        inispHzRover();
        inispProtocol_rover();
        init();

        // Runs after init on purpose. init chose the panel from the stored blnBase, and a "BTCON"
        // argument overrides that to rover for this session.
        if (blnRov) {
            ll_base.setVisibility(View.GONE);
            ll_rover.setVisibility(View.VISIBLE);

            blnBase = false;
            btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
            btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
            btn_base.setTextColor(Color.WHITE);
            btn_rover.setTextColor(Color.WHITE);
        }

        return v;
    }

    /**
     * Loads the state that saveVal writes, key for key. Defaults apply when a key has never been
     * saved: base mode, vertical antenna, XYZ input and empty texts.
     */
    void readSet() {
        blnBase = setting.getBoolean("blnBase", true);
        blnSlope = setting.getBoolean("blnSlope", false);
        blnXyz = setting.getBoolean("blnXyz", true);

        idx_protocol = setting.getInt("idx_protocol", 0);
        idx_format = setting.getInt("idx_format", 0);
        idx_hz = setting.getInt("idx_hz", 0);

        idx_hz_rover = setting.getInt("idx_hz_rover", 0);

        sID = setting.getString("ID", "");
        sNX = setting.getString("NX", "");
        sEY = setting.getString("EY", "");
        sZ = setting.getString("Z", "");
        AntH = setting.getString("AntH", "");
        sPlate = setting.getString("Plate", "");
    }

    /**
     * The rover protocol spinner shares the protocol list and MyOnItemSelectedListener_Protocol
     * with the base spinner, so both start on idx_protocol.
     */
    public void inispProtocol_rover() {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sItem_Protocol);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        protocol_rover = (Spinner) v.findViewById(R.id.sp_rtk_protocol_rover);
        protocol_rover.setAdapter(adapter);

        protocol_rover.setSelection(idx_protocol);
        protocol_rover.setOnItemSelectedListener(new MyOnItemSelectedListener_Protocol());
    }

    public void inispProtocol() {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sItem_Protocol);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spProtocol = (Spinner) v.findViewById(R.id.sp_rtk_protocol_base);
        spProtocol.setAdapter(adapter);

        spProtocol.setSelection(idx_protocol);
        spProtocol.setOnItemSelectedListener(new MyOnItemSelectedListener_Protocol());
    }

    public void inispFormat() {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sItem_format);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spFormat = (Spinner) v.findViewById(R.id.rtk_format);
        spFormat.setAdapter(adapter);

        spFormat.setSelection(idx_format);
        spFormat.setOnItemSelectedListener(new MyOnItemSelectedListener_Format());
    }

    public void inispHz() {
        ArrayAdapter<String> adapter_Hz;
        adapter_Hz = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sItem_Hz);
        adapter_Hz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spHz = (Spinner) v.findViewById(R.id.sp_rtk_base_hz);
        spHz.setAdapter(adapter_Hz);

        spHz.setSelection(idx_hz);
        spHz.setOnItemSelectedListener(new MyOnItemSelectedListener_Hz());
    }

    public void inispHzRover() {
        ArrayAdapter<String> adapter_Hz;
        adapter_Hz = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sItem_Hz);
        adapter_Hz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spHzRover = (Spinner) v.findViewById(R.id.sp_rtk_rover_hz);
        spHzRover.setAdapter(adapter_Hz);

        spHzRover.setSelection(idx_hz_rover);
        spHzRover.setOnItemSelectedListener(new MyOnItemSelectedListener_Hz_Rover());
    }

    /**
     * Turns the loaded state into the UI: spinner selections, antenna and plate texts, and the
     * stored point unless mFrom. It then sets the base/rover panel and the labels of the slope and
     * XYZ toggle buttons.
     */
    void init() {
        btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
        btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
        btn_base.setTextColor(Color.WHITE);
        btn_rover.setTextColor(Color.WHITE);
        setSlope();
        spProtocol.setSelection(idx_protocol);
        spFormat.setSelection(idx_format);
        spHz.setSelection(idx_hz);
        spHzRover.setSelection(idx_hz_rover);

        et_ant_h.setText(AntH);
        et_plate_ln.setText(sPlate);

        if (!mFrom) {
            et_id.setText(sID);
            et_nx.setText(sNX);
            et_ey.setText(sEY);
            et_h.setText(sZ);
        }

        if (blnBase) {
            btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
            btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
            ll_base.setVisibility(View.VISIBLE);
            ll_rover.setVisibility(View.GONE);
        } else {
            btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
            btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
            ll_base.setVisibility(View.GONE);
            ll_rover.setVisibility(View.VISIBLE);
        }

        if (blnSlope) {
            btn_slope.setText("경사");
        } else {
            btn_slope.setText("수직");
        }

        if (blnXyz) {
            btn_xyz.setText("XYZ");
        } else {
            btn_xyz.setText("위경도");
        }
        // setXYZ relabels the three coordinate fields to match blnXyz, so the labels agree with
        // the button text set above.
        setXYZ();
    }


    /**
     * One listener handles every button and branches on the view id. For example, apply in base
     * mode runs getSetting, saveVal, savedPT, the model's base command thread and then the rover
     * question dialog.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.rtk_apply) {
                getSetting();
                // getSetting has already read the fields into var_tmp. saveVal persists them, so
                // settings are kept even when savedPT rejects the point.
                saveVal();
                if (blnBase) {
                    // The base commands go out only if the point was stored or was unchanged.
                    // Otherwise a toast reports a duplicate name and no command is sent.
                    if (savedPT()) {
                        // Model names must match "S5", "S5N" or "S1" exactly. Any other model
                        // sends nothing, yet the rover dialog is still shown.
                        if (variable.Setup.AT.Model.equals("S5")) {
                            S5_Base_Start();
                        } else if (variable.Setup.AT.Model.equals("S5N")) {
                            S5N_Base_Start();
                        } else if (variable.Setup.AT.Model.equals("S1")) {
                            S1_Base_Start();
                        }
                        showDialgo_goto_rover();
                    } else {
                        Toast.makeText(getActivity(), "이름 중복", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (variable.Setup.AT.Model.equals("S5")) {
                        S5_Rover();
                    } else if (variable.Setup.AT.Model.equals("S1")) {
                        S1_Rover();
                    } else if (variable.Setup.AT.Model.equals("S5N")) {
                        S5N_Rover();
                    }
                    Utillity.showToast(getActivity(), null, "설정완료!");
                    ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
                }
            } else if (v.getId() == R.id.btn_base) {
                ll_base.setVisibility(View.VISIBLE);
                ll_rover.setVisibility(View.GONE);

                blnBase = true;
                btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
                btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
                btn_base.setTextColor(Color.WHITE);
                btn_rover.setTextColor(Color.WHITE);
            } else if (v.getId() == R.id.btn_rover) {
                ll_base.setVisibility(View.GONE);
                ll_rover.setVisibility(View.VISIBLE);

                blnBase = false;
                btn_base.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
                btn_rover.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
                btn_base.setTextColor(Color.WHITE);
                btn_rover.setTextColor(Color.WHITE);
            } else if (v.getId() == R.id.btn_find) {
                // Stores the current inputs first, because returning to this screen rebuilds it
                // from preferences through readSet.
                saveVal();
                ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_For_Base());
            } else if (v.getId() == R.id.btn_measer) {
                if (var_state.doBTConn) {
                    Data.PointClass recvData = var_cur.recvData;
                    // A latitude of 0 is treated as having no position yet, and the fields are
                    // left unchanged. Southern latitudes are negative and count as a position.
                    if (recvData.Lat == 0) {
                        showDialgo_wait();
                    } else {
                        // XYZ mode fills the plane coordinates to 3 decimals with the get_ell()
                        // height. Lat/lon mode gives 8 decimals for the degrees and uses get_H()
                        // for the height.
                        if (blnXyz) {
                            et_nx.setText(String.format("%.3f", recvData.NX));
                            et_ey.setText(String.format("%.3f", var_cur.recvData.EY));
                            et_h.setText(String.format("%.3f", var_cur.recvData.get_ell()));
                        } else {
                            et_nx.setText(String.format("%.8f", recvData.Lat));
                            et_ey.setText(String.format("%.8f", var_cur.recvData.Lon));
                            et_h.setText(String.format("%.3f", var_cur.recvData.get_H()));
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "연결되어 있지 않습니다.", Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.btn_slope) {
                // The assignment flips blnSlope and then tests the new value, so one click both
                // toggles the mode and picks the label. setSlope then shows or hides the plate
                // length row.
                if (blnSlope = !blnSlope) {
                    btn_slope.setText("경사");
                } else {
                    btn_slope.setText("수직");
                }
                setSlope();
            } else if (v.getId() == R.id.btn_xyz) {
                // Same toggle pattern as the slope button: blnXyz flips, the label follows the new
                // value, and setXYZ relabels the fields.
                if (blnXyz = !blnXyz) {
                    btn_xyz.setText("XYZ");
                } else {
                    btn_xyz.setText("위경도");
                }
                setXYZ();
            } else if (v.getId() == R.id.rtk_cancel) {
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        }
    };

    /**
     * Converts the inputs into what the base commands need and publishes them in var_tmp: point
     * ID, latitude, longitude, height and vertical antenna height.
     */
    void getSetting() {
        double Lat, Lon, h, AntH;

        var_tmp.base_pt_ID = et_id.getText().toString();

        // In XYZ mode the first field is passed as the first coordinate and the second as the
        // second to the job's coordinate system. The resulting latitude and longitude are then
        // read back from it.
        if (blnXyz) {
            Lon = util.doubleParser(et_nx.getText().toString());
            Lat = util.doubleParser(et_ey.getText().toString());
            h = util.doubleParser(et_h.getText().toString());

            variable.CurJob.coord.coord.DoConvertPointToLatLon(Lon, Lat);

            Lat = variable.CurJob.coord.coord.getLat();
            Lon = variable.CurJob.coord.coord.getLon();
            // The typed height gets the geoid height for that latitude and longitude added to it.
            // Lat/lon input is used as typed.
            h = h + geoid.getKNGeoidH(Lon, Lat);
        } else {
            Lat = util.doubleParser(et_nx.getText().toString());
            Lon = util.doubleParser(et_ey.getText().toString());

            h = util.doubleParser(et_h.getText().toString());
        }

        if (blnSlope) {
            double plate_length = util.doubleParser(et_plate_ln.getText().toString());
            AntH = util.doubleParser(et_ant_h.getText().toString());
            // Slant to vertical height by Pythagoras. For example, slant 1.5 and plate 0.9 give
            // sqrt(2.25 - 0.81) = 1.2. A plate longer than the slant gives NaN.
            AntH = Math.sqrt(Math.pow(AntH, 2) - Math.pow(plate_length, 2));
        } else {
            AntH = util.doubleParser(et_ant_h.getText().toString());
        }

        var_tmp.AntH = AntH;
        var_tmp.Lat = Lat;
        var_tmp.Lon = Lon;
        var_tmp.base_pt_h = h;
    }

    /**
     * Returns true when the base point needs no insert or the insert returns 0. Any other insert
     * result makes apply show the duplicate name toast.
     */
    boolean savedPT() {
        Data data = new Data();
        Data.KPClass Pt = data.ResetKP();

        Pt.PointName = et_id.getText().toString();
        Pt.NX = util.doubleParser(et_nx.getText().toString());
        Pt.EY = util.doubleParser(et_ey.getText().toString());
        Pt.Elev = util.doubleParser(et_h.getText().toString());

        //저장
        if (mFrom) {
            // The coordinates are compared as parsed doubles with exact equality, and the height
            // is not compared, so a point with only a new height is still treated as unchanged.
            if (var_cur.cur_stakeoutpt.PointName.equals(Pt.PointName) && var_cur.cur_stakeoutpt.NX == Pt.NX && var_cur.cur_stakeoutpt.EY == Pt.EY) {
                return true;
            }
        } else if (sID.equals(Pt.PointName) && et_nx.getText().toString().equals(sNX) && et_ey.getText().toString().equals(sEY)) {
            return true;
        }

        // For a fresh screen, unchanged means the same name and the same raw NX and EY text as
        // readSet loaded. saveVal does not refresh those fields, so the comparison is against
        // values from when the view was created.
        return con.Insert_Lib_Point("BASE", Pt) == 0;
    }

    /**
     * The answer comes back through handlerDeleteAll, which opens either instrument setup or the
     * job menu.
     */
    void showDialgo_goto_rover() {
        sDialog dlg = new sDialog();
        dlg.Dialog_OK_Cancel(handlerDeleteAll, getActivity(), "RTK BASE", getString(R.string.r_u_setrover));
    }

    void showDialgo_wait() {
        sDialog dlg = new sDialog();
        dlg.Dialog_OK(getActivity(), "RTK BASE", "베이스 정보에 필요한 위성을 확인 중입니다. \n위성이 확인된 후 측정 버튼을 클릭하세요.");
    }

    /**
     * The plate length row is only needed for slant antenna heights, so it is visible only while
     * blnSlope is true.
     */
    void setSlope() {
        if (blnSlope) {
            plate_length.setVisibility(View.VISIBLE);
        } else {
            plate_length.setVisibility(View.GONE);
        }
    }

    /**
     * Labels for the three coordinate fields: X, Y, Z in XYZ mode, and latitude, longitude and
     * ellipsoid height otherwise.
     */
    void setXYZ() {
        if (blnXyz) {
            tv_nx.setText("X");
            tv_ey.setText("Y");
            yv_h.setText("Z");
        } else {
            tv_nx.setText("위도");
            tv_ey.setText("경도");
            yv_h.setText("타원체고");
        }
    }

    /**
     * Writes the same keys readSet reads, with the field texts unparsed. commit writes
     * synchronously before returning, and VRS is always stored as false here and copied into
     * var_tmp.
     */
    void saveVal() {
        editor = setting.edit();
        boolean VRS = false;
        editor.putBoolean("VRS", false);
        editor.putBoolean("blnBase", blnBase);
        editor.putBoolean("blnSlope", blnSlope);
        editor.putBoolean("blnXyz", blnXyz);

        editor.putInt("idx_protocol", idx_protocol);
        editor.putInt("idx_format", idx_format);
        editor.putInt("idx_hz", idx_hz);
        editor.putInt("idx_hz_rover", idx_hz_rover);

        editor.putString("ID", et_id.getText().toString());
        editor.putString("NX", et_nx.getText().toString());
        editor.putString("EY", et_ey.getText().toString());
        editor.putString("Z", et_h.getText().toString());
        editor.putString("AntH", et_ant_h.getText().toString());
        editor.putString("Plate", et_plate_ln.getText().toString());

        editor.commit();               // 파일에 최종 반영함

        var_tmp.VRS = VRS;
    }

    /**
     * Each command sender builds the list for its type on a new thread and writes every command in
     * order to var_stream.mOutputStream. The UI thread carries on at once, so the dialog or screen
     * change can happen before sending ends.
     */
    void S5N_Base_Start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S5N_Command S5N = new S5N_Command(S5N_Command.Type.RTK_Base_Start);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5N.lst.size(); i++) {
                    S5N_Command.CMD cmd = S5N.lst.get(i);
                    S5N.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    void S5N_Rover() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S5N_Command S5N = new S5N_Command(S5N_Command.Type.RTK_Rover);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5N.lst.size(); i++) {
                    S5N_Command.CMD cmd = S5N.lst.get(i);
                    S5N.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    void S5_Base_Start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S5_Command S5 = new S5_Command(S5_Command.Type.RTK_Base_Start);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S5_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    void S1_Base_Start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S1_Command S5 = new S1_Command(S1_Command.Type.RTK_Base_Start);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S1_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    /**
     * This is the only sender that waits 100 ms after each command. The other senders write their
     * commands back to back.
     */
    void S5_Rover() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S5_Command S5 = new S5_Command(S5_Command.Type.RTK_Rover);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S5_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    void S1_Rover() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                S1_Command S5 = new S1_Command(S1_Command.Type.RTK_Rover);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S1_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    //Format 스피너
    public class MyOnItemSelectedListener_Format implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            idx_format = pos;
            var_tmp.format = sItem_format[pos];
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    //Protocol 스피너
    public class MyOnItemSelectedListener_Protocol implements AdapterView.OnItemSelectedListener {
        /**
         * The base and rover protocol spinners both use this listener, so the last one changed
         * sets idx_protocol and var_tmp.protocol.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            idx_protocol = pos;
            var_tmp.protocol = sItem_Protocol[pos];
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    //Hz 스피너
    public class MyOnItemSelectedListener_Hz implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            idx_hz = pos;
            var_tmp.hz = sItem_Hz[pos];
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    //Hz 스피너
    public class MyOnItemSelectedListener_Hz_Rover implements AdapterView.OnItemSelectedListener {
        /**
         * Keeps its own idx_hz_rover but writes the same var_tmp.hz as the base Hz listener, so
         * var_tmp.hz holds whichever Hz spinner fired last.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            idx_hz_rover = pos;
            var_tmp.hz = sItem_Hz[pos];
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Receives the result of the rover question dialog shown after a base start.
     */
    Handler handlerDeleteAll = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 opens instrument setup. Any other value returns to the job menu.
            if (msg.what == 1) {
                ((A1_MainActivity) getActivity()).replaceFragment(new C1_Set_Instrument());
            } else {
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        }
    };
}
