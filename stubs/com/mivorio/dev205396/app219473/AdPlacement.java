// Stand-in for the ad service's banner placement.
package com.mivorio.dev205396.app219473;

public final class AdPlacement {
	public enum Position { UP }
}
