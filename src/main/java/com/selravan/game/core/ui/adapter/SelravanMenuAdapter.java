/*
 * Adapter that renders SelravanMenuItem rows into the adapter_menu_list layout, each row holding an
 * icon and a title. getView inflates a row only when no recycled view of the item's kind is
 * offered. It caches the row's icon and title views in a ViewHolder stored as the view tag, then
 * fills in the icon and text for the current item on every call.
 */
package com.selravan.game.core.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.game.R;

import java.util.List;

public class SelravanMenuAdapter extends ArrayAdapter<SelravanMenuItem> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        boolean isSpecialWording;
    }

    public SelravanMenuAdapter(Context context, int resource, List<SelravanMenuItem> objects) {
        super(context, resource, objects);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelravanMenuItem item = getItem(position);
        ViewHolder holder;

        // Text color, gravity, typeface and icon width are set only when a row is inflated. A
        // recycled row built for the same kind of item keeps that styling and only receives a new
        // icon and title below; a row of the other kind is not reused.
        if (convertView == null || ((ViewHolder) convertView.getTag()).isSpecialWording != item.isSpecialWording) {
            convertView = mInflater.inflate(R.layout.adapter_menu_list, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
            holder.title = (TextView) convertView.findViewById(R.id.list_title);
            holder.isSpecialWording = item.isSpecialWording;
            if (!item.isSpecialWording) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
            } else {
                // For special-wording items, the icon's width and side margins are zeroed so the
                // title fills the row, shown centered in bold red monospace.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams();
                mlp.width = 0;
                mlp.setMargins(0, mlp.topMargin, 0, mlp.bottomMargin);
                holder.icon.setLayoutParams(mlp);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.title.setGravity(Gravity.CENTER);
                holder.title.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An iconId of 0 means no drawable. The icon is made INVISIBLE rather than GONE, so it
        // still takes up its space and titles stay aligned.
        if (item.iconId != 0) {
            holder.icon.setImageDrawable(getContext().getResources().getDrawable(item.iconId));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(item.title);

        return convertView;
    }
}
