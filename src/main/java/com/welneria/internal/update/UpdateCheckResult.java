/*
 * Immutable pair returned by a backend check: the possible update entry, null when there is none,
 * and a flag that UpdateManager reads as a major version being available.
 */
package com.welneria.internal.update;

import com.install4j.api.update.UpdateDescriptorEntry;

public class UpdateCheckResult {
	private final UpdateDescriptorEntry entry;
	private final boolean majorAvailable;

	public UpdateCheckResult(UpdateDescriptorEntry entry, boolean majorAvailable) {
		this.entry = entry;
		this.majorAvailable = majorAvailable;
	}

	public UpdateDescriptorEntry getEntry() {
		return entry;
	}

	public boolean isMajorAvailable() {
		return majorAvailable;
	}
}
