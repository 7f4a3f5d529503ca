/*
 * A Spinner whose click opens a SelectDialog instead of the platform popup. The dialog shows text
 * as a title above a ListView backed by the spinner's own adapter. Picking a row sets the
 * spinner's selection and dismisses the dialog. dataList is only stored for callers.
 */
package com.tordalix.ZZHX;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpinner extends Spinner implements AdapterView.OnItemClickListener
{
	private BaseAdapter adapter;
	private ArrayList<HashMap<String, String>> dataList;
	public String text;
	/**
	 * This spinner's open dialog, held by the spinner alone so that it goes with its screen.
	 * Selecting an item dismisses it.
	 */
	public SelectDialog dialog = null;

	public MySpinner(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	/**
	 * 当下拉框时触发
	 */
	@Override
	public boolean performClick()
	{
		// Each click builds a fresh layout and dialog, replacing any earlier dialog reference.
		Context context = getContext();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.my_spinner, null);
		TextView textTitle = (TextView) view
				.findViewById(R.id.label);
		textTitle.setText(text);
		ListView listview = (ListView) view
				.findViewById(R.id.formcustomspinner_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		dialog = new SelectDialog(context, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Touching outside cancels the dialog; its content fills it on both axes.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(view, params);
		// super.performClick is never called, so the platform popup does not open; true reports
		// the click as handled.
		return true;
	}

	/**
	 * 当第一次加载数据时触发
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter)
	{
		// The adapter must be a BaseAdapter, or this cast throws ClassCastException; the same
		// adapter then feeds both the spinner and the dialog list.
		this.adapter = (BaseAdapter) adapter;
		super.setAdapter(adapter);
	}

	/**
	 * 用于触发ListView中的子项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id)
	{
		// The list position is the adapter position, since both views share one adapter.
		this.setSelection(position);
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	public ArrayList<HashMap<String, String>> getList()
	{
		return dataList;
	}

	public void setList(ArrayList<HashMap<String, String>> list)
	{
		this.dataList = list;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
}
