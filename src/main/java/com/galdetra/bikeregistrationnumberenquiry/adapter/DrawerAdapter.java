/*
 * Binds a list of NavigationItem values to drawer rows inflated from row_drawer, each showing the
 * item's icon resource and title. The list is the caller's own and is read at bind time, so its
 * order fixes the position each item takes in the drawer.
 */
package com.galdetra.bikeregistrationnumberenquiry.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.util.NavigationItem;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

	private final List<NavigationItem> navigationItems;

	public DrawerAdapter(List<NavigationItem> navigationItems) {
		this.navigationItems = navigationItems;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Takes the inflater from the parent's context, so no Activity is needed; attachToRoot is
		// false because RecyclerView adds the row itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_drawer, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Position indexes straight into the list, so it must stay within getItemCount(), which
		// reads the same list.
		NavigationItem item = navigationItems.get(position);
		holder.icon.setImageResource(item.getIcon());
		holder.title.setText(item.getTitle());
	}

	@Override
	public int getItemCount() {
		return navigationItems.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;

		ViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.drawer_icon);
			title = itemView.findViewById(R.id.drawer_title);
		}
	}
}
