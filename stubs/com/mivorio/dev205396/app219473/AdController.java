// Stand-in for the ad service's controller; the app only declares a field of this type.
package com.mivorio.dev205396.app219473;

public final class AdController {
}
