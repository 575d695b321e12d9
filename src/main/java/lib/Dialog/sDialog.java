/*
 * Builds modal AlertDialogs from inflated layouts and reports each choice to the caller's Handler
 * as a message instead of returning a value. Each method inflates a layout, wires listeners that
 * close the dialog and then send a message, and stores the shown dialog in the shared dialog field
 * so that those listeners can close it. Most dialogs send -1 for Cancel or back, and 1 or a list
 * position for OK; extra data travels in obj, arg1 and arg2, or a Bundle. The list dialogs share
 * selectIdx, and the two-point dialog keeps typed text in static fields of var_tmp between
 * openings. Only Dialog_Progress returns its Dialog and leaves the field alone.
 */
package lib.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinenor.surveasy3.R;

import lib.Utill.Utillity;
import lib.var.var_tmp;

public class sDialog {
	/**
	 * Holds the dialog most recently shown by any method of this instance except Dialog_Progress.
	 * Listeners read this field when they are clicked, not when they are created, so each dismiss
	 * closes whichever dialog was shown last through this field.
	 */
	Dialog dialog;

	/**
	 * Shared by all list dialogs of this instance. The search dialog resets it to 0 when it opens or
	 * filters, and the two dialogs given a preselected index start from that index. OK sends the
	 * last tapped position, or that starting value if nothing has been tapped yet.
	 */
	int selectIdx = 0;
	/**
	 * Turns entered text into the int and double values that the integer and two-point dialogs
	 * send.
	 */
	Utillity util = new Utillity();
	

	public sDialog() {
		
	}
	/**
	 * Offers three share targets as radio buttons. OK sends what 1, 2 or 3 for the checked target,
	 * and Cancel, back or an outside touch send -1.
	 */
	public void Dialog_Share_Job(final Handler mhand, Context cont, String title,
			String msg) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_shere_job, null);
		final RadioButton email =(RadioButton)View_dialog.findViewById(R.id.email);
		final RadioButton kakao =(RadioButton)View_dialog.findViewById(R.id.kakao);
		final RadioButton make_file =(RadioButton)View_dialog.findViewById(R.id.make_file);
		LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		// The buttons are tested in the order email, the second button, then make_file, so the
		// first checked one decides. If none is checked, the dialog still closes and no message is
		// sent.
		_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if(email.isChecked()){
					mhand.sendEmptyMessage(1);
				}else if(kakao.isChecked()){
					mhand.sendEmptyMessage(2);
				}else if(make_file.isChecked()){
					mhand.sendEmptyMessage(3);
				}
			}
		});
		_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		// show() builds and displays the dialog and returns it. Storing it here before any click
		// can arrive lets the listeners above find it through the field.
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The parameter named dialog hides the field, so this closes the dialog
						// being cancelled. Back or an outside touch reports -1, the same as the
						// Cancel button.
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	
	
	/**
	 * Plain notice that has no handler. OK, back and an outside touch only close it.
	 */
	public void Dialog_OK(final Context cont, String title, String msg) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_ok, null);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * OK sends 1. Back or an outside touch only close the dialog, so the handler hears about OK
	 * alone.
	 */
	public void Dialog_OK(final Handler mhand, Context cont, String title,
			String msg) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_ok, null);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Yes/no prompt. OK sends 1, while Cancel, back and an outside touch all send -1.
	 */
	public void Dialog_OK_Cancel(final Handler mhand, Context cont,
			String title, String msg) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi
				.inflate(R.layout.dialog_buttons_ok_cancel, null);

		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	
	/**
	 * Integer prompt prefilled with Val. OK sends the parsed number itself as the message what,
	 * with no payload. Cancel, back and an outside touch send -1.
	 */
	public void Dialog_Int_Input(final Handler mhand, Context cont,
			String title, String msg,String Val) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_input_decimal, null);
		final EditText et_Number = (EditText)View_dialog.findViewById(R.id.et_number);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		// Val is set first so that selectAll covers it.
		et_Number.setText(Val);
		et_Number.selectAll();
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The text is trimmed so that leading or trailing spaces never reach intParser.
				String mm = et_Number.getText().toString().trim();
				mhand.sendEmptyMessage(util.intParser( mm));
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}

	/**
	 * Single-choice list over the caller's adapter. OK sends the selected position as what, and
	 * Cancel, back or an outside touch send -1.
	 */
	public void Dialog_BtList_OK_Cancel(final Handler mhand, Context cont,
			String title, ArrayAdapter adapter) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_bt_list_ok_cancel,
				null);
		ListView btlist = (ListView) View_dialog.findViewById(R.id.bt_list);
		btlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				selectIdx = position;
			}
		});
		// Single choice mode makes the ListView keep one row marked. The value that OK sends still
		// comes from selectIdx, not from the ListView's checked item.
		btlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		btlist.setAdapter(adapter);

		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		// selectIdx is not reset when this dialog opens. OK without a tap therefore sends whatever
		// the last list dialog of this instance left there, which is 0 on a new instance.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(selectIdx);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
		.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	
	/**
	 * Same layout, wiring and results as Dialog_BtList_OK_Cancel, and selectIdx is likewise not
	 * reset on opening.
	 */
	public void Dialog_ReceiverList_OK_Cancel(final Handler mhand, Context cont,
			String title, ArrayAdapter adapter) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_bt_list_ok_cancel,
				null);
		ListView btlist = (ListView) View_dialog.findViewById(R.id.bt_list);
		btlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				selectIdx = position;
			}
		});
		btlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		btlist.setAdapter(adapter);

		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(selectIdx);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	/**
	 * Exit confirmation. OK sends 1 when chk_turnoff is checked and 2 when it is not. Cancel, back
	 * and an outside touch send -1.
	 */
	public void Dialog_Exit_OK_Cancel(final Handler mhand, Context cont,
			String title) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_app_exit,
				null);
		final CheckBox chk_turnoff = (CheckBox)View_dialog.findViewById(R.id.chk_turnoff);

		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				if(chk_turnoff.isChecked()){
					mhand.sendEmptyMessage(1);
				}else{
					mhand.sendEmptyMessage(2);
				}
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	

	/**
	 * Progress notice whose Dialog is returned to the caller. The caller is responsible for
	 * closing it, because OK here does not dismiss it.
	 */
	public Dialog Dialog_Progress(final Handler mHandler, Context cont,
			String title, String msg) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_progress, null);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		// Only reports -1 and leaves the dialog on screen, so the handler must react and close the
		// returned Dialog.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.sendEmptyMessage(-1);
			}
		});
		// This local hides the field, so dialogs opened later from this instance never replace it,
		// and their listeners never close it.
		Dialog dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The framework already closes a cancelled dialog. Sending -1 here gives
						// the handler the same code as the OK button.
						mHandler.sendEmptyMessage(-1);
					}
				}).show();
		return dialog;
	}

	/**
	 * Two-way choice with no title and no cancel listener. normal_code sends 0 and std_code sends
	 * 1. Back or an outside touch close it without a message.
	 */
	public void Dialog_Sel_CodeType(final Handler mhand, Context cont){
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_sel_code_type,	null);
		LinearLayout ll_std = (LinearLayout)View_dialog.findViewById(R.id.std_code);
		LinearLayout  ll_nor= (LinearLayout)View_dialog.findViewById(R.id.normal_code);
		ll_nor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				mhand.sendEmptyMessage(0);
			}
		});
		ll_std.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				mhand.sendEmptyMessage(1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog).show();
		
	}
	
	/**
	 * Three-way choice: select_line sends 0, select_2pt sends 1 and input_line sends 2. Closing it
	 * in any other way sends nothing.
	 */
	public void Dialog_line_stake_Type(final Handler mhand, Context cont){
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_line_stake_type,	null);
		LinearLayout select_line = (LinearLayout)View_dialog.findViewById(R.id.select_line);
		LinearLayout select_2pt = (LinearLayout)View_dialog.findViewById(R.id.select_2pt);
		LinearLayout input_line = (LinearLayout)View_dialog.findViewById(R.id.input_line);
		
		select_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				mhand.sendEmptyMessage(0);
			}
		});
		select_2pt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				mhand.sendEmptyMessage(1);
			}
		});
		input_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				mhand.sendEmptyMessage(2);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog).show();
		
	}

	/**
	 * Six fields hold two points as x, y, z. OK sends them as doubles. start_pt and end_pt save
	 * the typed text in var_tmp and send 10 or 11 so that the handler can take a point. When this
	 * method runs again with Sel_pt_for_Line set, the fields are refilled from the var_tmp
	 * strings.
	 */
	public void Dialog_input_line(final Handler mhand, Context cont){
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_input_2pt,	null);
		LinearLayout cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout start_pt = (LinearLayout) View_dialog.findViewById(R.id.start_pt);
		LinearLayout end_pt = (LinearLayout) View_dialog.findViewById(R.id.end_pt);
		
		
		final EditText p1_x =(EditText)View_dialog.findViewById(R.id.p1_x);
		final EditText p2_x =(EditText)View_dialog.findViewById(R.id.p2_x);
		final EditText p1_y =(EditText)View_dialog.findViewById(R.id.p1_y);
		final EditText p2_y =(EditText)View_dialog.findViewById(R.id.p2_y);
		final EditText p1_z =(EditText)View_dialog.findViewById(R.id.p1_z);
		final EditText p2_z =(EditText)View_dialog.findViewById(R.id.p2_z);
		
		// The fields are refilled only when the previous opening ended through start_pt or end_pt,
		// because those two buttons are what set this flag.
		if(var_tmp.Sel_pt_for_Line){
			p1_x.setText(var_tmp.p1_x);
			p1_y.setText(var_tmp.p1_y);
			p1_z.setText(var_tmp.p1_z);
			p2_x.setText(var_tmp.p2_x);
			p2_y.setText(var_tmp.p2_y);
			p2_z.setText(var_tmp.p2_z);
		}
		// The flag is cleared at once, so the saved strings refill one opening only. Any later
		// opening starts without them until a point button sets the flag again.
		var_tmp.Sel_pt_for_Line = false;
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				
				
				Bundle bl = new Bundle();
				// Each field goes through doubleParser into a Bundle key that matches the field
				// name. The handler reads the Bundle from getData() of a message whose what is 1.
				bl.putDouble("p1_x",util.doubleParser(p1_x.getText().toString()));
				bl.putDouble("p2_x",util.doubleParser(p2_x.getText().toString()));
				bl.putDouble("p1_y",util.doubleParser(p1_y.getText().toString()));
				bl.putDouble("p2_y",util.doubleParser(p2_y.getText().toString()));
				bl.putDouble("p1_z",util.doubleParser(p1_z.getText().toString()));
				bl.putDouble("p2_z",util.doubleParser(p2_z.getText().toString()));
				Message msg = new Message();
				msg.setData(bl);
				msg.what =1;
				mhand.sendMessage(msg);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				// Cancel here sends 0 instead of the usual -1. Back or an outside touch send
				// nothing, because this builder sets no cancel listener.
				mhand.sendEmptyMessage(0);
			}
		});
		// The typed values are kept in var_tmp, so the dialog reopens with them after a point pick.
		final Runnable keepTyped = new Runnable() {
			@Override
			public void run() {
				var_tmp.p1_x = p1_x.getText().toString();
				var_tmp.p1_y = p1_y.getText().toString();
				var_tmp.p1_z = p1_z.getText().toString();
				var_tmp.p2_x = p2_x.getText().toString();
				var_tmp.p2_y = p2_y.getText().toString();
				var_tmp.p2_z = p2_z.getText().toString();
			}
		};
		start_pt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				// The text is saved before the flags are set, so var_tmp already holds the typed
				// values when the handler acts on message 10.
				keepTyped.run();
				var_tmp.Sel_pt_for_Line = true;
				// True for start_pt and false for end_pt. Code reading var_tmp can use it to tell
				// the two requests apart.
				var_tmp.Sel_pt_for_Line_Start = true;
				mhand.sendEmptyMessage(10);
			}
		});
		end_pt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Same steps as start_pt, except that Sel_pt_for_Line_Start is cleared and the
				// message sent is 11.
				dialog.dismiss();
				keepTyped.run();
				var_tmp.Sel_pt_for_Line = true;
				var_tmp.Sel_pt_for_Line_Start = false;
				mhand.sendEmptyMessage(11);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog).show();
		
	}
	
	/**
	 * Edits three connection settings prefilled from addr, pw and port. OK sends what 1 with obj
	 * set to a String[3] holding the trimmed texts in that order. Cancel sends -1, and back or an
	 * outside touch only close the dialog.
	 */
	public void Dialog_Ntrip_Set(final Handler mhand, Context cont, String addr,
			String pw, String port) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_ntrip_set, null);

		final EditText et_addr = (EditText) View_dialog
				.findViewById(R.id.et_addr_);
		final EditText et_pw = (EditText) View_dialog
				.findViewById(R.id.et_pw_);
		final EditText et_port = (EditText) View_dialog
				.findViewById(R.id.et_port_);

		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		et_addr.setText(addr);
		et_pw.setText(pw);
		et_port.setText(port);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				String m[] = new String[] {
						et_addr.getText().toString().trim(),
						et_pw.getText().toString().trim(),
						et_port.getText().toString().trim() };
				Message msg = new Message();
				msg.what = 1;
				msg.obj = m;
				mhand.sendMessage(msg);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		// A fixed message is shown here instead of a title.
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setMessage("위성기준점 서비스").setOnCancelListener(

				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Text prompt prefilled with Val and fully selected so that typing replaces it. OK sends what
	 * 1 with the trimmed String in obj. Cancel sends -1, and back only closes the dialog.
	 */
	public void Dialog_Text_Input(final Handler mhand, Context cont,
			String title, String msg,String Val) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_input_text, null);
		final EditText et_txt = (EditText) View_dialog.findViewById(R.id.et_text);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		final LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		et_txt.setText(Val);
		et_txt.selectAll();
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				String mm = et_txt.getText().toString().trim();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mm;
				mhand.sendMessage(msg);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Works like Dialog_BtList_OK_Cancel, but the list opens at selectedIdx and OK without a tap
	 * sends that index. Example: with selectedIdx 3 and no tap, OK sends what 3.
	 */
	public void Dialog_List_OK_Cancel(final Handler mhand, Context cont,
			String title, ArrayAdapter<String> adapter, int selectedIdx) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_bt_list_ok_cancel,
				null);
		ListView btlist = (ListView) View_dialog.findViewById(R.id.bt_list);
		btlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				selectIdx = position;
			}
		});
		btlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		btlist.setAdapter(adapter);
		// setSelection only positions the list at selectedIdx, so selectIdx is set to it too. OK
		// without a tap sends the preselected item.
		btlist.setSelection(selectedIdx);
		selectIdx = selectedIdx;
		
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(selectIdx);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	
	/**
	 * Preselected list whose second button takes the place of Cancel. OK sends the position,
	 * new_group sends -99, and back or an outside touch send -1.
	 */
	public void Dialog_List_new_OK_(final Handler mhand, Context cont,
			String title, ArrayAdapter<String> adapter, int selectedIdx) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_bt_list_new_ok,
				null);
		ListView btlist = (ListView) View_dialog.findViewById(R.id.bt_list);
		btlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				selectIdx = position;
			}
		});
		btlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		btlist.setAdapter(adapter);
		// As above, OK without a tap sends the preselected item.
		btlist.setSelection(selectedIdx);
		selectIdx = selectedIdx;
		
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout new_group = (LinearLayout) View_dialog
				.findViewById(R.id.new_group);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(selectIdx);
			}
		});
		new_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-99);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}

	/**
	 * Same flow as Dialog_Text_Input but with the double layout, and back also sends -1. obj
	 * carries the trimmed text without parsing, so the handler does the conversion.
	 */
	public void Dialog_Double_Input(final Handler mhand, Context cont,
			String title, String msg,String Val) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_input_double, null);
		final EditText et_Number = (EditText) View_dialog
				.findViewById(R.id.et_number);
		final LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		final LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		et_Number.setText(Val);
		et_Number.selectAll();
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				String mm = et_Number.getText().toString().trim();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mm;
				mhand.sendMessage(msg);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();

	}
	
	/**
	 * Filterable list over stdlist. OK reports the chosen entry by its index in stdlist, not by
	 * its row in the filtered list. The message has what 0, arg1 set to codeIdx unchanged and arg2
	 * set to that index. OK on an empty filter result sends -2, and Cancel or back send -1.
	 */
	public void Dialog_Sellect_search_stdlayer_OK_Cancel(final Handler mhand, Context cont,
			String title, final String[] stdlist,final int codeIdx) {
		
		 // Uses a single-choice row layout from the platform and starts with every entry of
		 // stdlist, so the list opens unfiltered.
		 final ArrayAdapter<String> adapter = new ArrayAdapter<String>(cont,
		            android.R.layout.select_dialog_singlechoice);
		 for (int i = 0; i < stdlist.length; i++) {
	            adapter.add(stdlist[i]);
		 }
		 
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_select_search_pcode,
				null);
		ListView btlist = (ListView) View_dialog.findViewById(R.id.stdlayer_list);
		// Reset because this dialog shows its own list. A position left over from another list
		// dialog would point into different data.
		selectIdx = 0;
		final EditText etText = (EditText) View_dialog.findViewById(R.id.et_text);
		Button btn_search = (Button) View_dialog.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each search rebuilds the list from stdlist instead of narrowing the current
				// list, so a shorter term widens the result again. Matching is a case-sensitive
				// substring test, and an empty term keeps every entry because contains("") is
				// true.
				adapter.clear();
				// The old position may be past the end of the new list, so it goes back to the
				// first row.
				selectIdx = 0;
				String et = etText.getText().toString();
				for (int i = 0; i < stdlist.length; i++) {
					if (stdlist[i].contains(et)){
						adapter.add(stdlist[i]);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		
		btlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				selectIdx = position;
			}
		});
		btlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		btlist.setAdapter(adapter);
		
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				// With an empty filter result there is no entry to report, so -2 is sent instead
				// of an index message.
				if(adapter.getCount()>0){
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = codeIdx;
					
					//검색한 코드의 인덱스를 원 리스트에서 찾아 보낸다.
					String mm = adapter.getItem(selectIdx);
					// Example: stdlist {"A1","B2","A3"} searched with "A" leaves {"A1","A3"}.
					// Tapping row 1 gives "A3", which is found at i=2, so arg2 is 2. If stdlist
					// holds equal entries, the first match is reported.
					for(int i=0;i<stdlist.length;i++){
						if(stdlist[i].equals(mm)){
							selectIdx = i;
							break;
						}
					}
					msg.arg2 = selectIdx;  
					mhand.sendMessage(msg);
				}else{
					dialog.dismiss();
					mhand.sendEmptyMessage(-2);
				}
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});

		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();
	}
	
	/**
	 * One-button notice with a checkbox. Note that the parameters come in the order context, then
	 * handler. OK sends what 0, with arg1 0 when blnShow is checked and 1 when it is not. Back or
	 * an outside touch send -1.
	 */
	public void Dialog_News(Context cont,final Handler mhand) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.dialog_show_news, null);
		final CheckBox blnShow = (CheckBox)View_dialog.findViewById(R.id.blnShow);
		LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.btn_ok);
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 0;
				// The checkbox state is inverted into arg1. Example: ticked gives 0, unticked
				// gives 1.
				msg.arg1 = (blnShow.isChecked())?0:1; 
				mhand.sendMessage(msg);
				
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mhand.sendEmptyMessage(-1);
					}
				}).show();
	}
	
	
	
	
	/**
	 * File name prompt. msg is shown in tv_path rather than as the dialog message, and Val is
	 * prefilled and selected. OK sends what 1 with the trimmed name in obj, Cancel sends -1, and
	 * back only closes the dialog.
	 */
	public void Dialog_Result_File_name_Input(final Handler mhand, Context cont,
			String title, String msg,String Val) {
		LayoutInflater vi = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = vi.inflate(R.layout.input_file_name, null);
		final EditText et_txt = (EditText) View_dialog.findViewById(R.id.et_text);
		final TextView tv_path = (TextView)View_dialog.findViewById(R.id.tv_path);
		final LinearLayout ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		final LinearLayout cancel = (LinearLayout) View_dialog
				.findViewById(R.id.cancel);
		tv_path.setText(msg);
		et_txt.setText(Val);
		et_txt.selectAll();
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The name is trimmed before it is sent, so leading or trailing spaces typed by
				// the user never reach the handler.
				String mm = et_txt.getText().toString().trim();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mm;
				mhand.sendMessage(msg);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mhand.sendEmptyMessage(-1);
			}
		});
		dialog = new android.app.AlertDialog.Builder(cont).setView(View_dialog)
				.setTitle(title)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}
	
	
	
}
