/*
 * Shows an array of strings in a grid, drawing the entry at lastPosition with a red circle
 * background and white text and every other entry in grey. setData supplies the strings and the
 * initial selection; setSeclection moves the highlight, which appears as rows are next bound.
 */
package com.melvoto.baselibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvoto.baselibrary.R;

public class MyGridViewAdapter extends BaseAdapter {
    private String[] data = null;
    private Context mContext;
    private int lastPosition;


    public MyGridViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(String[] strings, int position){
        this.data = strings;
        this.lastPosition = position;
    }

    public void setSeclection(int position){

        this.lastPosition = position;
    }

    @Override
    public int getCount() {
        // Reads data directly, so setData must run before the grid asks for its count.
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // 用来导入布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_gridview, null);
            // 初始化布局的控件
            holder.text = (TextView) convertView.findViewById(R.id.tv_district);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Appending an empty string turns a null entry into the text "null".
        holder.text.setText(data[position] + "");

        //给被选中的区域设置背景并更改字体颜色
        if (lastPosition == position) {
            holder.text.setBackgroundResource(R.drawable.circlered);
            holder.text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.text.setBackgroundResource(R.drawable.circlegray);
            holder.text.setTextColor(Color.parseColor("#444444"));
        }

        return convertView;
    }


    public class ViewHolder{

        private TextView text;
    }
}
