/*
 * Supplies a list view with member rows, each showing a name, a job title and a round avatar,
 * backed by an in-memory list of profiles. Callers either replace the whole list with
 * addAllMembers or append through addUniqueMembers and addMember, which skip profiles whose user
 * id is already present. None of these methods refresh the view, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.zenredor.util.communities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.base.NBaseAdapter;
import dk.taltaren.controllers.text.FontApplier;

import java.util.ArrayList;
import java.util.Collection;

public class MemberListAdapter extends NBaseAdapter {
	/**
	 * Rows follow insertion order; getCount, getMember and getView all read from this list.
	 */
	ArrayList<UserProfile> items = new ArrayList<>();
	
	public MemberListAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected void reloadData() {
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}
	
	public UserProfile getMember(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when the list has no row to reuse.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_nlistview, null);
			holder = new ViewHolder();
			//Set the view holders views
			holder.avatarView = (ImageView) convertView.findViewById(R.id.list_item_image_iv);
			holder.topTextView = (TextView) convertView.findViewById(R.id.list_item_top_tv);
			holder.bottomTextView = (TextView) convertView.findViewById(R.id.list_item_bottom_tv);

			//Set the fonts
			FontApplier.applyTypeface(App.fontRegular, new TextView[]{holder.topTextView, holder.bottomTextView});

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		//Load data into the views
		if (getMember(position) != null) {
			holder.topTextView.setText(getMember(position).getName());
			holder.bottomTextView.setText(getMember(position).getJobTitle());
		}
		// An avatar is loaded from the profile only when its picture URL is non-null and not a
		// single space. Otherwise a dark circle placeholder is drawn, which also replaces any
		// image left in a recycled row.
		if (getMember(position) != null && getMember(position).getPictureUrl() != null && !getMember(position).getPictureUrl().equalsIgnoreCase(" ")) {
			App.loadImage(holder.avatarView, getMember(position).getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.CIRCLE, true);
		}
		else {
			App.loadImage(holder.avatarView, R.drawable.shape_dark_circle, App.ImageTransform.CIRCLE, true);
		}
		
		return convertView;
	}

	public void addUniqueMembers(Collection<UserProfile> members) {
		// A null or empty collection adds nothing; each profile goes through addMember, so
		// duplicates by user id are dropped.
		if (members != null && members.size() > 0) {
			for (UserProfile i: members) {
				addMember(i);
			}
		}
	}
	
	public void addAllMembers(Collection<UserProfile> members) {
		// Callers pass the whole list to show, so it replaces the current items
		items.clear();
		// Clearing before adding means the adapter shows exactly the given collection; this.items
		// holds the same profile objects, not copies.
		items.addAll(members);
	}

	/**
	 * The parameter shadows the field, so this.items is the backing list; null profiles and
	 * profiles already present are ignored.
	 */
	public void addMember(UserProfile items) {
		if (items != null && !containsMember(items)) {
			this.items.add(items);
		}
	}

	public boolean containsMember(UserProfile items) {
		for (UserProfile i: this.items) {
			// Compares user ids with null-safe equality, so two profiles without ids count as the
			// same member; the scan is linear, so each add costs one pass over the list.
			if (items.getUserId() == null ? i.getUserId() == null : items.getUserId().equals(i.getUserId())) {
				return true;
			}
		}

		return false;
	}

	private class ViewHolder {
		ImageView avatarView;
		TextView topTextView;
		TextView bottomTextView;
	}
}
