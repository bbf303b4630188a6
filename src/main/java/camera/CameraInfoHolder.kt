package camera

import feature.CameraFeature

/** The feature combinations that the camera can run together. */
class CameraInfoHolder(@JvmField val supportedGroups: List<Set<CameraFeature>>)
