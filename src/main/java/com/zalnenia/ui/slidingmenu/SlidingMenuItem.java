/*
 * Holds the display state of one sliding-menu entry and reports changes to observers through the
 * inherited notifyChanged. Each setter compares the new value with the current one and notifies
 * only on a real change, so calling it again with the same value triggers nothing. Getters run
 * ItemAccessGuard.check on the item before returning a field. Title and icon are fixed after
 * construction.
 */
package com.zalnenia.ui.slidingmenu;

import com.google.common.base.Optional;
import com.zalnenia.access.ItemAccessGuard;
import com.zalnenia.data.observable.base.ObservableItem;
import com.zalnenia.util.StringEquality;

public final class SlidingMenuItem extends ObservableItem {

	/**
	 * The three-argument constructor sets this to -1.
	 */
	public final int index;
	/**
	 * Assigning this field or highlighted directly skips notifyChanged, so observers see the
	 * change only when it goes through setVisible or setHighlighted.
	 */
	public boolean visible = true;
	/**
	 * A null icon given to the constructor is stored as absent.
	 */
	private Optional<Integer> iconRes = Optional.absent();
	private String title;
	private String subtitle;
	/**
	 * The constructor does not set collapsed, so it starts false.
	 */
	private boolean collapsed;
	private boolean checked;
	public boolean highlighted;
	private boolean enabled;

	public SlidingMenuItem(Integer iconRes, String title, String subtitle) {
		this(-1, iconRes, title, subtitle);
	}

	public SlidingMenuItem(int index, Integer iconRes, String title,
		String subtitle) {

		this.index = index;
		this.iconRes = Optional.fromNullable(iconRes);
		this.title = title;
		this.subtitle = subtitle;
		checked = false;
		enabled = true;
		highlighted = false;
	}

	public final Optional<Integer> getIconRes() {
		ItemAccessGuard.check(this);
		return iconRes;
	}

	public final String getTitle() {
		ItemAccessGuard.check(this);
		return title;
	}

	public final void setSubtitle(String subtitle) {
		// The subtitle is stored and observers notified only when StringEquality.equal reports
		// that the old and new values differ.
		if (!StringEquality.equal(this.subtitle, subtitle)) {
			this.subtitle = subtitle;
			notifyChanged();
		}
	}

	public final String getSubtitle() {
		ItemAccessGuard.check(this);
		return subtitle;
	}

	public final void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			notifyChanged();
		}
	}

	public final boolean isChecked() {
		ItemAccessGuard.check(this);
		return checked;
	}

	public final void setHighlighted(boolean highlighted) {
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			notifyChanged();
		}
	}

	public final void setCollapsed(boolean collapsed) {
		if (this.collapsed != collapsed) {
			this.collapsed = collapsed;
			notifyChanged();
		}
	}

	public final boolean isCollapsed() {
		ItemAccessGuard.check(this);
		return collapsed;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			notifyChanged();
		}
	}

	public final boolean isEnabled() {
		ItemAccessGuard.check(this);
		return enabled;
	}

	public final void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			notifyChanged();
		}
	}
}
