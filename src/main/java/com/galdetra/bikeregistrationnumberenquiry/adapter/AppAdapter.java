/*
 * Adapts a list of AppListResponse.AppItem entries to RecyclerView rows inflated from row_app,
 * each showing only the entry's app name. The list is kept by reference, not copied, so changes
 * the caller makes to it later show in the rows once the adapter is notified.
 */
package com.galdetra.bikeregistrationnumberenquiry.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.rest.AppListResponse;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<AppListResponse.AppItem> apps;

	public AppAdapter(Activity activity, ArrayList<AppListResponse.AppItem> apps) {
		this.activity = activity;
		this.apps = apps;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false gives the row the RecyclerView's layout params
		// without adding it, since RecyclerView attaches rows itself.
		return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_app, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.appName.setText(apps.get(position).getAppName());
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView appName;

		ViewHolder(View itemView) {
			super(itemView);
			appName = itemView.findViewById(R.id.app_name);
		}
	}
}
