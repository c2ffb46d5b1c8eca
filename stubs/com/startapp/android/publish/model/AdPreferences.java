// Stand-in for the StartApp ad SDK's ad preferences: it keeps nothing.
package com.startapp.android.publish.model;

public class AdPreferences {

	public AdPreferences setLatitude(double latitude) {
		return this;
	}

	public AdPreferences setLongitude(double longitude) {
		return this;
	}

}
