/*
 * Adapts the summaries in an ItemCalibration's NewLocals list to list rows, each showing a select
 * mark, the name, the horizontal and vertical counts, and the creation date. A boolean array
 * parallel to NewLocals holds the check state: the constructor seeds it, setChecked toggles it,
 * and getView draws it. Each row's edit button sends its click to this adapter's onClick, which
 * reads the row position from the button tag and passes it to the listener given at construction.
 */
package lib.Cs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenor.surveasy3.R;

import lib.Method.ConvertClass;
import lib.var.var_tmp;
import lib.var.variable;

public class ListViewBtnAdapter extends BaseAdapter implements View.OnClickListener {

	ImageView imgSelect;
	int layout;
	int mSelected;
	LayoutInflater Inflater;
	ItemCalibration arSrc;
	/**
	 * Its length is fixed at construction, so NewLocals must not change size while this adapter is
	 * in use.
	 */
	private boolean[] isCheckedConfrim;
	
	// Adapter 내부에서 클릭이벤트를 처리하지 않고 외부에서 처리하려고, 인터페이스를 사용
	public interface ListBtnClickListener {
		public void onListBtnClick(int position);
	}
	private ListBtnClickListener listBtnClickListener;

	// 클릭하면 실행되는 함수
	@Override
	public void onClick(View v) {
		if (this.listBtnClickListener != null) {
			// Only the buttons set up in getView carry this Integer position tag.
			int position = (Integer) v.getTag();
			((ListBtnClickListener)this.listBtnClickListener).onListBtnClick(position);
		}
	}

	// 생성자	
	public ListViewBtnAdapter(Context context, int alayout, ItemCalibration aarSrc,
							  int intSelected, ListBtnClickListener clickListener) {
		
		Inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arSrc = aarSrc;
		layout = alayout;
		mSelected = intSelected;
		int intCnt = arSrc.NewLocals.size();
		this.isCheckedConfrim = new boolean[intCnt];
		// SubClass에서 구현한 클릭 리스너
		this.listBtnClickListener = clickListener;

		// With -1, the check state comes from the current job's local name; any other value is
		// only kept in mSelected, and every row starts unchecked.
		if(mSelected == -1) {
			for(int i = 0; i < intCnt; i++){
				ItemCalibration pro = arSrc.NewLocals.get(i);
				// A row is checked only when its name equals the job's local name and that name is
				// empty; each such row overwrites var_tmp.selectedLocal and mSelected, so the last
				// one is kept.
				if(pro.LocalName.equals(variable.CurJob.coord.Local_Name)) {
					if(variable.CurJob.coord.Local_Name.equals("")){

						//for select_from_cad
						var_tmp.selectedLocal = pro;

						isCheckedConfrim[i] = true;
						mSelected = i;
					}else{
						isCheckedConfrim[i] = false;
					}
				}else{
					isCheckedConfrim[i] = false;
				}

			}
		}
	}
	
	/**
	 * Clears every other row, then flips this one, so afterwards at most one row is checked;
	 * unchecking also clears var_tmp.selectedLocal, while checking does not set it.
	 */
	public void setChecked(int position){

		for (int i=0;i<isCheckedConfrim.length;i++){

			if (i!=position) isCheckedConfrim[i]=false;

		}

		if(isCheckedConfrim[position]){

			//for select_from_cad
			var_tmp.selectedLocal = null;

			isCheckedConfrim[position]=false;
		}
		else {
			isCheckedConfrim[position]=true;
		}

	}

	public boolean getChecked(int nSelected){
		return isCheckedConfrim[nSelected];
	}

	// 아이템 수
	public int getCount() {
		return arSrc.NewLocals.size();
	}
	
	public String getItem(int position) {
		String strRet = "";
		ItemCalibration pro = arSrc.NewLocals.get(position);
		strRet = pro.LocalName;
		return strRet;
	}
	
	// 아이템의 ID (position과 동일함)
	public long getItemId(int position) {
		return position;
	}
	
	// *** 중요 *** 
	// 각 컬럼 별로 데이터를 출력하는 함수
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemCalibration pro;
		
		// Rows are recycled, so every view below is set on each call to overwrite the previous
		// row's values.
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false); 
		}
		
		// Data Set(arSrc)에서 position번째 위치한 데이터 참조 획득
		pro = arSrc.NewLocals.get(position);
		
		// 아래와 같이 Data를 각 컬럼 View에 SET함
		imgSelect = (ImageView)convertView.findViewById(R.id.view_local_list_img_use);
		if(isCheckedConfrim[position]){

			imgSelect.setImageResource(R.drawable.bt_select);

		}else{
			imgSelect.setImageResource(R.drawable.bt_noselect);
		}

		TextView named = (TextView)convertView.findViewById(R.id.view_local_list_name);
		named.setText(pro.LocalName);

		TextView Field_Location = (TextView)convertView
				.findViewById(R.id.view_use_vh);
		Field_Location.setText(String.format("수평 (%d) , 수직 (%d)", pro.HCount, pro.VCount) );

		TextView regDate = (TextView) convertView
				.findViewById(R.id.view_local_list_regdate);
		String strRegDate = "생성일 : " + ConvertClass.LongToStringDate(pro.RegDate, false);
		regDate.setText(strRegDate);

		// 버튼 표시
		LinearLayout btn = (LinearLayout) convertView.findViewById(R.id.bt_edit);
		// 버튼과 position 매핑
		btn.setTag(position);
		// SubClass에서 구현한 Click Listner 설정, 클릭시 position 값 얻을 수 있음
		btn.setOnClickListener(this);
		return convertView;
	}

}
