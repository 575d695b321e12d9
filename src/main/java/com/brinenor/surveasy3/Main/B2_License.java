/*
 * Lets the user type a license serial, or load one from storage through FileIO, and shows it
 * grouped in dashed blocks of four while keeping the plain 16-character form in the shared
 * var_cur.sNO. Registering writes the serial with makeLs and returns RESULT_OK to the caller;
 * input of any other length only shows a format error.
 */
package com.brinenor.surveasy3.Main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenor.surveasy3.R;

import lib.Cs.FileIO;
import lib.Utill.Utillity;
import lib.var.var_cur;

public class B2_License extends Activity {

	EditText ev_sn;
	FileIO fio;
	boolean blnMask = false;

	View.OnClickListener ButtonEvent = new View.OnClickListener(){
		public void onClick(View v){
			if(v.getId() == R.id.regist){
				getSN();
				if(var_cur.sNO.length()==16){
					fio.makeLs(var_cur.sNO);
					setResult(RESULT_OK);
					finish();

				}else{
					Utillity.showToast(B2_License.this, null, getString(R.string.serialNo_format_error));
				}

			}else if(v.getId()==R.id.search_license){
				var_cur.sNO = fio.readLs();
				ev_sn.setText(var_cur.sNO);
			}
		}
	};





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.b2_license);
		TextView subtitle = (TextView)findViewById(R.id.subtitle_title);
		subtitle.setText("라이센스");

		fio = new FileIO(this);
		
		ev_sn = (EditText)findViewById(R.id.sn);
		ev_sn.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// blnMask stops the setText below from re-entering this listener without end.
				// Dashes are stripped and re-inserted after every fourth character except the
				// last: ABCDEFGHI becomes ABCD-EFGH-I, and a full 16 characters give four blocks
				// with no trailing dash. The cursor is then moved to the end.
				if(!blnMask){
					String mask = "";

					String tmp = ev_sn.getText().toString().replace("-", "").trim();

					for(int i=0;i<tmp.length();i++){
						mask += tmp.substring(i,i+1);
						if(i != 0 && (i+1)%4 == 0 && i != tmp.length()-1){
							mask += "-";
						}
					}

					blnMask = true;
					ev_sn.setText(mask);
					ev_sn.setSelection(mask.length());
					blnMask = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Prefilling goes through the watcher above, so a stored serial appears with its dashes
		// already in place.
		ev_sn.setText(var_cur.sNO);

		findViewById(R.id.search_license).setOnClickListener(ButtonEvent);
		findViewById(R.id.regist).setOnClickListener(ButtonEvent);
	}

	public void getSN(){
		var_cur.sNO = ev_sn.getText().toString().replace("-", "").trim();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
