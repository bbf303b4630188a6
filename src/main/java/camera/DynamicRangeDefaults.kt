package camera

object DynamicRangeDefaults {
    // Standard dynamic range.
    const val DEFAULT = 1
}
