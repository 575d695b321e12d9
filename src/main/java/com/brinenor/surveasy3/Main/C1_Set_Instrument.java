/*
 * Fragment where the user picks a paired Bluetooth device and a GNSS receiver model, edits them in
 * temporary fields, and writes them into the shared setup when the connect button is pressed.
 * setTemp copies the current setup in and remembers the original values. The two list dialogs
 * report choices back through handlers that update the temporary fields and the labels. getValue
 * then writes everything back, saves it through DataFile_Proc and flags whether a reconnect is
 * needed. Paired devices are read on a worker thread, and its completion is posted to a
 * main-thread handler that opens the device list.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

import lib.Cs.Recever;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Method.Data.BluetoothDeviceClass;
import lib.Protocol.Mountpoint;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_state;
import lib.var.variable;

public class C1_Set_Instrument extends Fragment {
    Context context;
    Utillity u = new Utillity();
    BluetoothAdapter bluetooth ;
    ArrayList<BluetoothDeviceClass> lstBT = new ArrayList<BluetoothDeviceClass>();
    BluetoothDeviceClass SelectedBT;
    Recever receiver;
    /**
     * Position in receiver.Ant_List, not the stored antenna id; setTemp and getValue convert
     * between the two.
     */
    int tmp_gnss_idx = 0;
    String tmp_BT_MAC = "";
    String tmp_BT_NAME = "";
    /**
     * Set by getValue when the device, the antenna or the connection state calls for a fresh
     * Bluetooth connection.
     */
    boolean blnNeedReCon = false;
    String BT_Mac_Origin = "";
    int Ant_Origin = 0;
    TextView tv_bt_name;
    TextView tv_gnss_name;
    DataFile_Proc con;
    View rootView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.c1_set_instrument, container, false);
        tv_bt_name = rootView.findViewById(R.id.tv_bt_name);
        tv_gnss_name = rootView.findViewById(R.id.tv_gnss_name);
        // The receiver catalogue has to exist before setTemp and iniGPSType, because both look up
        // antennas in it.
        receiver = new Recever();

        TextView subtitle = rootView.findViewById(R.id.subtitle_title);
        subtitle.setText("GNSS 수신기 연결 및 관리");
        setTemp();
        con = new DataFile_Proc(getActivity());
        iniGPSType();


        rootView.findViewById(R.id.bt_con).setOnClickListener(ButtonEvent);
        rootView.findViewById(R.id.bt_find).setOnClickListener(ButtonEvent);
        rootView.findViewById(R.id.btn_set_bt).setOnClickListener(ButtonEvent);
        rootView.findViewById(R.id.btn_set_gnss).setOnClickListener(ButtonEvent);

        // Switches Bluetooth on directly when it is off, instead of prompting the user.
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (!bluetooth.isEnabled()){
            bluetooth.enable();
        }


        setBTName();

        return rootView ;
    }

    public C1_Set_Instrument(){
        context = getActivity();
    }

    Handler handlerSelectBT =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is used as a position in lstBT, whose order matches the list built by
            // Show_BTList. A negative value or an empty list leaves the choice unchanged.
            if(msg.what>-1 && lstBT.size()>0){

                SelectedBT = lstBT.get(msg.what);
                tmp_BT_NAME = SelectedBT.Device_Name;
                tmp_BT_MAC = SelectedBT.Device_MacAddr;

                setBTName();
            }
        }
    };

    Handler handlerSelectReceiver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int s_idx = msg.what;

            // The chosen row number is used directly as a position in receiver.Ant_List, and its
            // Model becomes the label.
            if(s_idx>-1 && s_idx>-1){
                tmp_gnss_idx = s_idx;
                Log.i("ANTIDX", "handlerSelectReceiver : " + String.valueOf( tmp_gnss_idx));
                tv_gnss_name.setText(receiver.Ant_List.get(tmp_gnss_idx).Model);
            }

        }
    };

    /**
     * Seeds the editable copies from variable.Setup and records the original antenna id and MAC
     * for the change check in getValue. Any exception is swallowed; if the antenna lookup fails,
     * the other fields keep their defaults of empty strings and index 0.
     */
    void setTemp(){
        try{
            Log.i("ANTIDX", "setTemp 1: " + String.valueOf(variable.Setup.ANT_Idx));
            tmp_gnss_idx = receiver.getAntOrderIdx(variable.Setup.ANT_Idx);
            Log.i("ANTIDX", "setTemp 2: " + String.valueOf(tmp_gnss_idx));
            tmp_BT_MAC = variable.Setup.BT_Mac;
            tmp_BT_NAME = variable.Setup.BT_Name;

            Ant_Origin = variable.Setup.ANT_Idx;
            BT_Mac_Origin = tmp_BT_MAC;
            Log.i("ANTIDX", "setTemp 3: " + String.valueOf(variable.Setup.ANT_Idx));

        }catch (Exception e){}
    }

    /**
     * Commits the temporary choices. The list position is mapped back to the antenna's nIdx, and
     * from that id the antenna type, inner offset and GPS maker are derived before the setup,
     * condition and BT device records are saved. A reconnect is flagged if the MAC differs from
     * the original, if the antenna id differs, or if var_state.doBTConn is false; the same device
     * and antenna with no current connection still sets it. Always returns true.
     */
    public boolean getValue(){
        Log.i("ANTIDX", "getValue 1: " + String.valueOf(tmp_gnss_idx));
        variable.Setup.ANT_Idx = receiver.Ant_List.get(tmp_gnss_idx).nIdx;
        Log.i("ANTIDX", "getValue 2: " + String.valueOf(variable.Setup.ANT_Idx));
        variable.Setup.AT = receiver.getAnt(variable.Setup.ANT_Idx);
        variable.Setup.BT_Mac = tmp_BT_MAC;
        variable.Setup.BT_Name = tmp_BT_NAME;
        variable.Setup.Ant_Offset = receiver.getInnerOffset(variable.Setup.ANT_Idx);
        var_System.GPS_Maker = receiver.getTypeNo(variable.Setup.ANT_Idx);

        con.Setup_Update_setup();
        con.Setup_Update_condition();

        con.Setup_Update_BT_Device();

        if(!BT_Mac_Origin.equals(variable.Setup.BT_Mac)) blnNeedReCon = true;
        if(!blnNeedReCon &&  Ant_Origin != variable.Setup.ANT_Idx) blnNeedReCon = true;
        if(!blnNeedReCon && !var_state.doBTConn) blnNeedReCon = true;

        Log.i("ANTIDX", "getValue 3: " + String.valueOf(variable.Setup.ANT_Idx));

        return true;
    }

    void Show_BTList() {
        // ListBT and the adapter are filled in lstBT order, so a chosen row number maps straight
        // back to lstBT in handlerSelectBT.
        String[] ListBT = new String[lstBT.size()];

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < lstBT.size(); i++) {
            BluetoothDeviceClass JCs = lstBT.get(i);
            adapter.add(JCs.Device_Name);
            ListBT[i] = JCs.Device_Name;

            if (ListBT[i].equals(tmp_BT_NAME)){
            }
        }
        sDialog dlg = new sDialog();
        dlg.Dialog_BtList_OK_Cancel(handlerSelectBT , getActivity(),getString(R.string.gps_recever), adapter);
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {

            if (v.getId() == R.id.btn_set_gnss) {
                Show_GNSS_List();

            } else if (v.getId() == R.id.btn_set_bt) {
                Load_Pairing_BT_Devices();

            } else if (v.getId() == R.id.bt_con) {
                // The choices are written to the shared setup before the service is restarted, and
                // then the previous fragment receives BTCON=true.
                getValue();
                ((A1_MainActivity) getActivity()).reStartService();
                // 원래 화면으로 돌아가기
                Bundle bndExtra = new Bundle(1);

                bndExtra.putBoolean("BTCON", true);
                ((A1_MainActivity) getActivity()).replacePrevFragment(bndExtra);
            } else if (v.getId() == R.id.bt_find) {
                // Opens the system Bluetooth settings so a new device can be paired. Coming back
                // here does not reload the list until the device button is pressed again.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        }
    };

    /**
     * 설치된 GPS받기 !
     */
    void Show_GNSS_List() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.bt);
        alertBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Uses the same receiver.getList as iniGPSType, so the dialog rows line up with the label
        // lookup.
        String[] ListBT = receiver.getList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);

        for (int i = 0; i < ListBT.length; i++) {
            adapter.add(ListBT[i]);
            if (ListBT[i].equals(tmp_BT_NAME)){
            }
        }

        sDialog dlg = new sDialog();
        dlg.Dialog_ReceiverList_OK_Cancel(handlerSelectReceiver, getActivity(), getString(R.string.bt), adapter);

    }

    ProgressDialog progDlg;

    /**
     * Runs on the main thread after the pairing scan. It closes the progress dialog and either
     * opens the device list or reports that no device is paired.
     */
    Handler Load_Pairing_BT_End_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progDlg!=null){
                progDlg.dismiss();
                progDlg = null;
            }
            if(lstBT.size()>0){
                Show_BTList();
            }else{
                u.showToast(getActivity(), null, getString(R.string.msg_error_no_pairinglist));
            }
        }
    };

    void Load_Pairing_BT_Devices(){
        // The list is replaced rather than cleared, and the worker below replaces it again before
        // filling it, so the dialog shows only devices from this scan.
        lstBT = new ArrayList<BluetoothDeviceClass>();

        // Shows a cancelable, indeterminate progress dialog while the worker reads the bonded
        // devices.
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.equip_device_list),getString(R.string.prog_msg_equip_list_begin), true, true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                lstBT = new ArrayList<BluetoothDeviceClass>();
                String sBTName = "";
                String sBT_Mac = "";

                // getBondedDevices lists only devices already paired in the system settings; no
                // discovery is done here.
                Set<BluetoothDevice> pairedDev = bluetooth.getBondedDevices();
                if (pairedDev.size() > 0) {
                    for (BluetoothDevice btDev : pairedDev) {
                        BluetoothDeviceClass dev = new Data().ResetBluetoothDeviceClass();

                        sBTName = btDev.getName();
                        dev.Device_Name = sBTName;
                        sBT_Mac = btDev.getAddress();
                        dev.Device_MacAddr = sBT_Mac;

                        // SelectedBT is preselected only when variable.BT_DEV is set and both the
                        // MAC and the name match the current temporary choice.
                        if(variable.BT_DEV != null){
                            if(tmp_BT_MAC.equals(sBT_Mac) && tmp_BT_NAME.equals(dev.Device_Name)){
                                SelectedBT = dev;
                            }
                        }
                        lstBT.add(dev);
                    }
                }

                // The empty message is only a signal; the handler reads the results from lstBT.
                Load_Pairing_BT_End_Handler.sendEmptyMessage(0);

            }
        });

        thread.start();

    }

    public void setBTName() {
        tv_bt_name.setText(tmp_BT_NAME);
    }

    /**
     * Shows the model name for the current list position, and skips it when the position is not
     * below the list size, for example index 5 with only 3 receivers.
     */
    public void iniGPSType(){

        String[] listGNSS = receiver.getList();
        int nCnt = receiver.Ant_List.size();
        if(nCnt > tmp_gnss_idx){
            tv_gnss_name.setText(listGNSS[tmp_gnss_idx]);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Orders mountpoints by ascending getDist, returning -1, 0 or 1 from direct comparisons, so
     * the nearest comes first when sorting.
     */
    static class NoAscCompare implements Comparator<Mountpoint>
    {
        @Override
        public int compare(Mountpoint arg0, Mountpoint arg1)
        {
            return arg0.getDist() < arg1.getDist() ? -1
                    : arg0.getDist() > arg1.getDist() ? 1 : 0;
        }
    }
}
