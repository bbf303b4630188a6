/*
 * A feature resolution either yields a group or is the single unresolved case.
 */
package resolution

import featuregroup.FeatureGroup

sealed class FeatureResult

class ResolvedGroup(@JvmField val group: FeatureGroup) : FeatureResult()

object UnresolvedGroup : FeatureResult()
